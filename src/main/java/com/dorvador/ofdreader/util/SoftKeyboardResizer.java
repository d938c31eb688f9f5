/*
 * Shrinks an activity's content view to end at the bottom of the window's visible area, keeping
 * content above an on-screen keyboard reachable. assist attaches a global-layout listener that
 * recomputes the visible bottom on each layout pass and changes the height only when that value
 * moves; the listener keeps the helper alive.
 */
package com.dorvador.ofdreader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {

    private int initialHeight;
    private int visibleBottom;// 可视区域底部
    private View contentView;// 内容容器
    private ViewGroup.LayoutParams contentParams;// 内容容器布局参数

    private SoftKeyboardResizer(final Activity activity) {
        // 获取内容容器
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is taken, so assist must be called after
        // setContentView.
        contentView = frameLayout.getChildAt(0);
        // 设置布局变化监听器
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight(activity);
            }
        });
        // 记录布局参数
        contentParams = contentView.getLayoutParams();
    }

    /**
     * 设置软件盘适配
     *
     * @param activity 软件盘事件处理Activity
     */
    public static void assist(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    /**
     * 计算可视区域底部
     *
     * @param context Context
     * @return 可视区域底部相对内容顶部的距离
     */
    private int computeVisibleBottom(Context context) {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        // Bottom of the visible frame in screen coordinates minus the view's top on screen; with
        // the keyboard up, 1200 - 80 gives a height of 1120.
        return rect.bottom - location[1];
    }

    /**
     * 调整内容高度
     *
     * @param context Context
     */
    private void adjustContentHeight(Context context) {
        // 获取当前可视底部
        int bottom = computeVisibleBottom(context);
        // visibleBottom starts at 0, so the first layout sets an explicit height; unchanged values
        // skip requestLayout, which would otherwise start another layout pass and another
        // callback.
        if (bottom != visibleBottom) {
            // 可视底部有变化时
            // 重新设置内容容器的高度
            contentParams.height = bottom;
            contentView.requestLayout();
            // 记录可视底部
            visibleBottom = bottom;
        }
    }

}
