package com.syrino.ecs_c04.ui.meet.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 相对锚点显示的弹出窗口。
 * Positions: vertical 1 = above the anchor (else below it), horizontal 4 = right edges aligned
 * (else left edges aligned); the app asks for these two.
 */
public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(View contentView) {
        super(contentView);
    }

    /**
     * Shows the window at the given place next to anchor, moved by x and y. Unless fitInScreen,
     * it may reach past the screen edges.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View content = getContentView();
        content.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // showAsDropDown puts the window's top left corner at the anchor's bottom left corner.
        if (vertPos == 1) y -= anchor.getHeight() + height;
        if (horizPos == 4) x += anchor.getWidth() - width;
        showAsDropDown(anchor, x, y);
    }

    private static int measureSpec(int size) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT || size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
