package com.garlaria.sdk.framework.view.common;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 相对锚点显示的PopupWindow
 * 垂直位置：0居中 1上方 2下方 3顶部对齐 4底部对齐；水平位置：0居中 1左侧 2右侧 3左对齐 4右对齐
 */
public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * @param anchor      锚点view
     * @param vertPos     垂直位置
     * @param horizPos    水平位置
     * @param fitInScreen false时允许超出屏幕
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        int measuredW = contentView.getMeasuredWidth();
        int measuredH = contentView.getMeasuredHeight();
        // showAsDropDown 以锚点左下角为原点
        int y;
        switch (vertPos) {
            case 1:
                y = -anchor.getHeight() - measuredH;
                break;
            case 3:
                y = -anchor.getHeight();
                break;
            case 4:
                y = -measuredH;
                break;
            case 0:
                y = -anchor.getHeight() / 2 - measuredH / 2;
                break;
            default:
                y = 0;
                break;
        }
        int x;
        switch (horizPos) {
            case 1:
                x = -measuredW;
                break;
            case 2:
                x = anchor.getWidth();
                break;
            case 4:
                x = anchor.getWidth() - measuredW;
                break;
            case 0:
                x = anchor.getWidth() / 2 - measuredW / 2;
                break;
            default:
                x = 0;
                break;
        }
        showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }
}
