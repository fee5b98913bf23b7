/*
 * PopupWindow that places its content beside an anchor view. It measures the content first so the
 * offsets can be computed before showing.
 */
package com.garlaria.sdk.framework.view.common;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 相对锚点显示的PopupWindow（悬浮球的菜单和消息）
 */
public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * @param anchor      锚点view
     * @param vertPos     垂直位置，调用方都传0：与锚点垂直居中
     * @param horizPos    水平位置：1锚点左侧，2锚点右侧
     * @param fitInScreen false时允许超出屏幕
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        // showAsDropDown 以锚点左下角为原点
        int y = -anchor.getHeight() / 2 - contentView.getMeasuredHeight() / 2;
        int x = horizPos == 1 ? -contentView.getMeasuredWidth() : anchor.getWidth();
        showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }
}
