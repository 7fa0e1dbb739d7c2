/*
 * Holds one summary of rendered frames: the total and janky frame counts, the janky share as a
 * percentage, and five per-stage durations. The counts and the percentage are fixed at
 * construction, while the durations can be overwritten through setters. copy and copyWith build
 * new instances, and copyWith's mask chooses per field between the current value and the argument.
 * Equality and hashing cover every field, and toString renders a multi-line report with two
 * decimal places per float.
 */
package app.analytics.performance.frames;

import common.StringBuilderFactory;

import java.util.Arrays;

public final class FrameStats {
    public final int frames;
    public final int jankyFrames;
    /**
     * Stored exactly as given and never checked against jankyFrames and frames, so a caller with
     * 10 frames and 1 janky frame must supply 10.0 itself.
     */
    public final float jankPercent;
    public float renderDuration;
    public float layoutDuration;
    public float drawDuration;
    public float gpuDuration;
    public float animationDuration;


    /**
     * No validation happens here, so negative counts or NaN durations are kept as passed.
     */
    public FrameStats(int frames, int jankyFrames, float jankPercent, float renderDuration, float layoutDuration, float drawDuration, float gpuDuration, float animationDuration) {
        this.frames = frames;
        this.jankyFrames = jankyFrames;
        this.jankPercent = jankPercent;
        this.renderDuration = renderDuration;
        this.layoutDuration = layoutDuration;
        this.drawDuration = drawDuration;
        this.gpuDuration = gpuDuration;
        this.animationDuration = animationDuration;
    }

    // Each bit of the mask selects the current field value instead of the given argument.
    public static FrameStats copyWith(FrameStats frameStats, int frames, int jankyFrames, float jankPercent, float renderDuration, float layoutDuration, float drawDuration, float gpuDuration, float animationDuration, int mask, Object marker) {
        // For example, mask 9 (bits 1 and 8) keeps frames and renderDuration from frameStats and
        // takes every other field from the arguments; mask 0 uses only the arguments, and mask 255
        // reproduces frameStats field for field.
        return frameStats.copy((mask & 1) != 0 ? frameStats.frames : frames, (mask & 2) != 0 ? frameStats.jankyFrames : jankyFrames, (mask & 4) != 0 ? frameStats.jankPercent : jankPercent, (mask & 8) != 0 ? frameStats.renderDuration : renderDuration, (mask & 16) != 0 ? frameStats.layoutDuration : layoutDuration, (mask & 32) != 0 ? frameStats.drawDuration : drawDuration, (mask & 64) != 0 ? frameStats.gpuDuration : gpuDuration, (mask & 128) != 0 ? frameStats.animationDuration : animationDuration);
    }

    /**
     * component1 to component8 return the fields in constructor parameter order, so component4 is
     * renderDuration and component8 is animationDuration.
     */
    public final int component1() {
        return this.frames;
    }

    public final int component2() {
        return this.jankyFrames;
    }

    public final float component3() {
        return this.jankPercent;
    }

    public final float component4() {
        return this.renderDuration;
    }

    public final float component5() {
        return this.layoutDuration;
    }

    public final float component6() {
        return this.drawDuration;
    }

    public final float component7() {
        return this.gpuDuration;
    }

    public final float component8() {
        return this.animationDuration;
    }

    /**
     * Always allocates a new instance and leaves the receiver unchanged, which matters because its
     * durations are mutable.
     */
    public final FrameStats copy(int frames, int jankyFrames, float jankPercent, float renderDuration, float layoutDuration, float drawDuration, float gpuDuration, float animationDuration) {
        return new FrameStats(frames, jankyFrames, jankPercent, renderDuration, layoutDuration, drawDuration, gpuDuration, animationDuration);
    }

    public final float getAnimationDuration() {
        return this.animationDuration;
    }

    public final float getDrawDuration() {
        return this.drawDuration;
    }

    public final float getGpuDuration() {
        return this.gpuDuration;
    }

    public final float getLayoutDuration() {
        return this.layoutDuration;
    }

    public final float getRenderDuration() {
        return this.renderDuration;
    }

    public final float getJankPercent() {
        return this.jankPercent;
    }

    public final int getJankyFrames() {
        return this.jankyFrames;
    }

    public final int getFrames() {
        return this.frames;
    }

    /**
     * Only the durations have setters, and equals and hashCode read these fields, so changing a
     * duration on an instance held in a hash-based collection changes its hash.
     */
    public final void setAnimationDuration(float animationDuration) {
        this.animationDuration = animationDuration;
    }

    public final void setDrawDuration(float drawDuration) {
        this.drawDuration = drawDuration;
    }

    public final void setGpuDuration(float gpuDuration) {
        this.gpuDuration = gpuDuration;
    }

    public final void setLayoutDuration(float layoutDuration) {
        this.layoutDuration = layoutDuration;
    }

    public final void setRenderDuration(float renderDuration) {
        this.renderDuration = renderDuration;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FrameStats) {
                FrameStats frameStats = (FrameStats) obj;
                // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which
                // matches the floatToIntBits values hashCode uses, so equal objects hash alike.
                if (this.frames == frameStats.frames && this.jankyFrames == frameStats.jankyFrames && Float.compare(this.jankPercent, frameStats.jankPercent) == 0 && Float.compare(this.renderDuration, frameStats.renderDuration) == 0 && Float.compare(this.layoutDuration, frameStats.layoutDuration) == 0 && Float.compare(this.drawDuration, frameStats.drawDuration) == 0 && Float.compare(this.gpuDuration, frameStats.gpuDuration) == 0 && Float.compare(this.animationDuration, frameStats.animationDuration) == 0) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with a multiplier of 31 and lets int overflow
        // wrap; for example, frames 2 and jankyFrames 1 give 2*31+1 = 63, which is then multiplied
        // by 31 before jankPercent's bits are added.
        int floatToIntBits = ((((((((((((this.frames * 31) + this.jankyFrames) * 31) + Float.floatToIntBits(this.jankPercent)) * 31) + Float.floatToIntBits(this.renderDuration)) * 31) + Float.floatToIntBits(this.layoutDuration)) * 31) + Float.floatToIntBits(this.drawDuration)) * 31) + Float.floatToIntBits(this.gpuDuration)) * 31;
        return floatToIntBits + Float.floatToIntBits(this.animationDuration);
    }

    @Override
    public String toString() {
        // Each float goes through String.format "%.2f" with the default locale, so 12.5 prints as
        // 12.50 and the decimal separator may be a comma; each one-element Object array supplies
        // the format arguments.
        return StringBuilderFactory.create("frames rendered: ").append(this.frames).append('\n').append("janky frames: ").append(this.jankyFrames).append(" (").append(String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(this.jankPercent)}, 1))).append("% of all frames)\n").append("average render duration: ").append(String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(this.renderDuration)}, 1))).append(" ms\n").append("average layout measure duration: ").append(String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(this.layoutDuration)}, 1))).append(" ms\n").append("average draw duration: ").append(String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(this.drawDuration)}, 1))).append(" ms\n").append("average GPU commands duration: ").append(String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(this.gpuDuration)}, 1))).append(" ms\n").append("average animation duration: ").append(String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(this.animationDuration)}, 1))).append(" ms\n").toString();
    }
}
