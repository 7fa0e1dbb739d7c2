package com.allalio.goliazapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public class ToolbarTextView extends  FontTextView {

    private Toolbar toolbar;

    public ToolbarTextView(Context context) {
        super(context);
    }

    public ToolbarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Resizes the title so that it stays centered in the toolbar.
     *
     * @param w new width of this view.
     * @param h  new height of this view.
     * @param oldw old width of this view.
     * @param oldh old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        resizeTitle();
    }

    /**
     * Width becomes twice the smaller distance from this view's edges to the toolbar's center.
     * With toolbar 400, l = 50, r = 300: left 150, right 100, width 200.
     */
    private void resizeTitle() {
        // Does nothing until enableResize supplies a toolbar.
        if(this.toolbar == null)
            return;

        int l = getLeft();
        int r = getRight();
        int tLayW = toolbar.getWidth();

        int leftFreeSpace = (tLayW / 2) - l;
        int rightFreeSpace = r - (tLayW / 2);
        int freeSpace = (leftFreeSpace < rightFreeSpace) ? leftFreeSpace : rightFreeSpace;
        if (freeSpace < 0)
            return;

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = 2 * freeSpace;
        setLayoutParams(params);

        requestLayout();
        invalidate();

    }






    /**
     * Must be called before the view is sized for onSizeChanged to resize the title.
     */
    public void enableResize(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public interface IListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
