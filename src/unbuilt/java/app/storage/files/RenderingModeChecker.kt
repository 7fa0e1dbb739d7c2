/*
 * Clears a stored blueprint-style rendering mode for users who are not power users, and leaves
 * every other case alone.
 */
package app.storage.files

import com.smartlook.sdk.smartlook.util.annotations.LogAspect

internal object RenderingModeChecker {
    private fun isBlueprintMode(mode: String?): Boolean {
        // A null or unrecognised mode never counts as blueprint.
        return mode == "wireframe" || mode == "blueprint" || mode == "icon_blueprint"
    }

    fun enforcePowerRendering(isPower: Boolean) {
        val renderingMode = SettingsStore.getInternalRenderingMode()
        if (!isPower && isBlueprintMode(renderingMode)) {
            Logger.warn(LogAspect.PUBLIC, "RenderingMode", "Only POWER users can change rendering mode!")
            // Resetting to null removes the forbidden mode from the stored settings.
            SettingsStore.setInternalRenderingMode(null)
        }
    }
}
