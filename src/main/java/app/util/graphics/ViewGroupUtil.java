/*
 * forEachChild runs an action on each direct child in index order, and clipsChildren reports
 * whether the group clips its children.
 */
package app.util.graphics;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class ViewGroupUtil {
    public static final void forEachChild(ViewGroup viewGroup, Function1<? super View, ? extends Object> action) {
        Iterable<Integer> indices = RangesKt.until(0, viewGroup.getChildCount());
        // Children are copied into a list before any action runs, so the action sees every child
        // present at the start even if it adds or removes views.
        List<View> children = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
        for (Integer index : indices) {
            children.add(viewGroup.getChildAt(index.intValue()));
        }
        for (View view : children) {
            action.invoke(view);
        }
    }

    public static final boolean clipsChildren(ViewGroup viewGroup) {
        // getClipChildren exists only from API 18; older versions report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return viewGroup.getClipChildren();
        }
        return true;
    }
}
