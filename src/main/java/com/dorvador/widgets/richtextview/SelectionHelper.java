/*
 * Manages the floating popups around an XEditText: an operation menu, a drop-shaped cursor handle
 * and two selection handles. Each popup is created on its first show and afterwards only moved
 * with update(); dismissing sets the field to null, so the next show builds a fresh one. Handle
 * drags convert screen touches into editor-local coordinates, ask the editor for the matching text
 * point, and pass it through updateSelection. That method reorders the ends when one crosses the
 * other and swaps the handle roles. refreshPopups re-lays out everything after scrolling or edits,
 * showing or dismissing each popup by editor flags and where its anchor now lies.
 */
package com.dorvador.widgets.richtextview;

import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import richtext.Line;

/**
 * 【弹窗管理器】
 */
public class SelectionHelper {
    public static final String TAG = "PopuManager";

    /**
     * Every position is read from this editor, using getLocationOnScreen plus getCharPosition and
     * the current scroll offsets.
     */
    private XEditText editor;
    /**
     * 编辑框选中菜单键
     */
    private OperateLayout menuLayout;
    /**
     * 选中【起点引导点】和【终点引导点】即【滴水引导点】
     * handles[0]是【起点】，handles[1]是【终点】
     */
    private WaterView[] handles = new WaterView[2];
    /**
     * 【起点引导点】和【终点引导点】的弹窗
     * handlePopups[0]是【起点】，handlePopups[1]是【终点】
     */
    private PopupWindow[] handlePopups = new PopupWindow[2];
    /**
     * 当前【光标引导点】，即【滴水引导点】
     */
    private WaterView cursorWater;
    /**
     * 菜单弹窗
     * 【菜单框】按钮组
     */
    private PopupWindow menuPopup;
    /**
     * 【光标引导点】弹窗
     */
    private PopupWindow cursorPopup;
    /**
     * 【引导点】弹窗宽高
     */
    private int handleSize;
    /**
     * 菜单框宽度
     */
    private int menuWidth;
    /**
     * 菜单框高度
     */
    private int menuHeight;
    /**
     * 菜单框与编辑框间距，不是跟屏幕间距
     */
    private int menuMargin = 16;

    public SelectionHelper(XEditText editor) {
        this.editor = editor;
        // Handle popups are square at 22 dp. menuMargin, by contrast, is used as raw pixels.
        handleSize = EditorUtils.dp2px(editor.getContext(), 22);

        // 创建编辑框选中菜单键
        createMenuLayout();
        // 创建当前【光标引导点】
        createCursorWater();
        // 创建【起点引导点】和【终点引导点】
        createSelectHandles();
    }

    /**
     * Mode 2 moves the start and mode 3 moves the end. Any other mode gives dragFlag 0, which
     * still queries getCursorPoints but changes nothing. The touch is shifted up by half the
     * cursor height so the drop, which hangs below the text, points at the line above it. Example:
     * editor at screen y 200, touch y 500 and cursor height 40 give local y 280.
     */
    private void dragSelection(int mode, float x, float y) {
        int[] location = new int[2];
        editor.getLocationOnScreen(location);
        // 2是【起点引导点】，3是【终点引导点】，其余为0
        int dragFlag = 0;
        if (mode == 2) {
            dragFlag = 2;
        } else if (mode == 3) {
            dragFlag = 3;
        }
        float cursorHeight = editor.getCursor().getHeight();
        float yPointerOffset = cursorHeight / 2f;
        Point[] points = editor.getCursorPoints(dragFlag, x - location[0], y - location[1] - yPointerOffset);
        if (points != null && points.length > 0) {
            if (dragFlag == 2) {
                updateSelection(points[0], editor.getSelectEndPoint());
            } else if (dragFlag == 3) {
                updateSelection(editor.getSelectStartPoint(), points[0]);
            }
        }
    }

    /**
     * 创建编辑框选中菜单键
     */
    private void createMenuLayout() {
        menuLayout = new OperateLayout(editor.getContext());
    }

    /**
     * 创建【起点引导点】和【终点引导点】
     */
    private void createSelectHandles() {
        // 【起点引导点】
        handles[0] = new WaterView(editor.getContext());
        handles[0].setSelectUpLogo();
        // onDown returns true so this handle keeps receiving the rest of the gesture. Each drag
        // step recomputes the selection and then flags it as changed by a handle drag.
        handles[0].setWaterListener(new WaterView.WaterListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDragMove(int mode, float x, float y) {
                // 滴水拖动过程刷新选区效果
                dragSelection(mode, x, y);
                // 滴水拖动过程刷新选区效果标记变量
                editor.notifyWaterSelectChanged(true);
                return true;
            }

            @Override
            public boolean onScrollEnd() {
                return false;
            }
        });
        // 【终点引导点】
        handles[1] = new WaterView(editor.getContext());
        handles[1].setSelectDownLogo();
        handles[1].setWaterListener(new WaterView.WaterListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDragMove(int mode, float x, float y) {
                // 滴水拖动过程刷新选区效果
                dragSelection(mode, x, y);
                // 滴水拖动过程刷新选区效果标记变量
                editor.notifyWaterSelectChanged(true);
                return true;
            }

            @Override
            public boolean onScrollEnd() {
                return false;
            }
        });
    }


    /**
     * 创建当前【光标引导点】
     */
    private void createCursorWater() {
        cursorWater = new WaterView(editor.getContext());
        cursorWater.setDropDownLogo();
        // A tap enables the operate-button setting. A drag moves the cursor and hides the menu.
        // When scrolling ends, the menu returns only if the editor allows operate buttons.
        cursorWater.setWaterListener(new WaterView.WaterListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTap(MotionEvent e) {
                editor.setShowOperateButtonConfig(true);
                return true;
            }

            @Override
            public boolean onDragMove(int mode, float x, float y) {
                int[] location = new int[2];
                editor.getLocationOnScreen(location);
                // 光标引导点y坐标做出偏移调整，是数据上的，偏移后引导点在屏幕中指向光标
                editor.handleDrag(x - location[0], y - location[1] - editor.getCursor().getHeight() / 2f);
                editor.getCursor().reset();
                dismissMenu();
                return true;
            }

            @Override
            public boolean onScrollEnd() {
                if (editor.canShowOperateButton()) {
                    showMenu();
                }
                return false;
            }
        });
    }

    /**
     * 【复制】按钮
     */
    OperateView createCopyButton() {
        OperateView button = new OperateView(editor.getContext());
        button.setText("复制");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.getRawText();
            }
        });
        return button;
    }

    /**
     * 【粘贴】按钮
     */
    OperateView createPasteButton() {
        OperateView button = new OperateView(editor.getContext());
        button.setText("粘贴");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.paste();
            }
        });
        return button;
    }

    /**
     * 【全选】按钮
     */
    OperateView createSelectAllButton() {
        OperateView button = new OperateView(editor.getContext());
        button.setText("全选");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.selectAll();
            }
        });
        return button;
    }

    /**
     * 改变选中区域
     */
    void updateSelection(Point startPoint, Point endPoint) {
        // Copies both points so the adjustments in swapSelection never alter the Point objects
        // passed in, such as those from getSelectStartPoint. Points are ordered by line (y), then
        // column (x). Equal points leave the selection unchanged. When the start lies after the
        // end, swapSelection reorders them and swaps the handle roles.
        if (startPoint == null || endPoint == null) {
            return;
        }
        startPoint = new Point(startPoint);
        endPoint = new Point(endPoint);
        if (startPoint.y == endPoint.y) {
            if (startPoint.x < endPoint.x) {
                editor.setSelectPoints(new Point[]{startPoint, endPoint});
            } else if (startPoint.x > endPoint.x) {
                swapSelection(startPoint, endPoint);
            }
        } else if (startPoint.y < endPoint.y) {
            editor.setSelectPoints(new Point[]{startPoint, endPoint});
        } else {
            swapSelection(startPoint, endPoint);
        }
    }

    void swapSelection(Point startPoint, Point endPoint) {
        if(startPoint.x == 0 && startPoint.y > 0){
            Line startLine = editor.getTextManager().findRun(startPoint.y - 1);
            startPoint.y -= 1;
            startPoint.x = startLine.getCharCount();
        }
        Line endLine = editor.getTextManager().findRun(endPoint.y);
        if(endPoint.x == endLine.getCharCount() && endPoint.y < editor.getTextManager().getLastLineEnd()){
            endPoint.x = 0;
            endPoint.y += 1;
        }
        editor.setSelectPoints(new Point[]{endPoint, startPoint});
        // Swapping the popup slots and flipping each handle's logo (a mode-2 handle gets the down
        // logo, any other gets the up logo) exchanges the start and end roles of the two handles
        // mid-drag.
        PopupWindow popup = handlePopups[0];
        handlePopups[0] = handlePopups[1];
        handlePopups[1] = popup;
        if (handles[0].getMode() == 2) {
            handles[0].setSelectDownLogo();
        } else {
            handles[0].setSelectUpLogo();
        }
        if (handles[1].getMode() == 2) {
            handles[1].setSelectDownLogo();
        } else {
            handles[1].setSelectUpLogo();
        }
    }

    /**
     * 展示操作菜单
     */
    void showMenu() {
        // Does nothing unless the editor reports it is selecting.
        if (!editor.isSelecting()) {
            return;
        }
        // The buttons are chosen only when no menu popup exists, that is on the first show after a
        // dismiss. Paste needs clipboard text, select-all needs canUndo() to be false, and copy
        // needs canPaste(). The layout is then measured unconstrained, and later calls reuse that
        // size.
        if (menuPopup == null) {
            menuLayout.removeAllViews();
            // 【粘贴】按钮
            if (!TextUtils.isEmpty(EditorUtils.getClipboardText(editor.getContext()))) {
                menuLayout.addView(createPasteButton());
            }
            // 【全选】按钮
            if (!editor.canUndo()) {
                menuLayout.addView(createSelectAllButton());
            }
            // 【复制】按钮
            if (editor.canPaste()) {
                menuLayout.addView(createCopyButton());
            }

            menuLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            menuWidth = menuLayout.getMeasuredWidth();
            menuHeight = menuLayout.getMeasuredHeight();
        }
        int[] location = new int[2];
        editor.getLocationOnScreen(location);
        int x = 0;
        int y = 0;
        // With canPaste() true, x sits midway between the selection start and end characters, and
        // y is the top of the start character. Otherwise both come from the current cursor
        // character. Editor-local positions get the scroll offsets and the editor's screen
        // location added.
        if (editor.canPaste()) {
            Point selectStartPoint = editor.getSelectStartPoint();
            Point selectEndPoint = editor.getSelectEndPoint();
            if (selectStartPoint != null && selectEndPoint != null) {
                float[] startPosition = editor.getCharPosition(selectStartPoint.y, selectStartPoint.x);
                float[] endPosition = editor.getCharPosition(selectEndPoint.y, selectEndPoint.x);
                x = (int) (location[0] + (startPosition[0] + endPosition[0]) / 2f + editor.getCurrentXOffset());
                y = (int) (location[1] + startPosition[1] + editor.getCurrentYOffset());
            }
        } else {
            float[] cursorPosition = editor.getCharPosition(editor.getCurrentLine(), editor.getCurrentIndex());
            x = (int) (location[0] + cursorPosition[0] + editor.getCurrentXOffset());
            y = (int) (location[1] + cursorPosition[1] + editor.getCurrentYOffset());
        }
        RectF rectF = new RectF(location[0], location[1],
                location[0] + editor.getMeasuredWidth(),
                location[1] + editor.getMeasuredHeight());
        // The menu is centred on x, placed menuMargin above y, and then clamped to the editor's
        // screen rectangle. left is limited to [left edge, right edge minus menuWidth], top to no
        // higher than menuHeight + menuMargin above the editor top, and top must stay above the
        // bottom edge. Example: editor spanning 0..1080, menuWidth 400 and x 100 give left -100,
        // clamped to 0.
        int left = (int) (x - menuWidth / 2f);
        int top = y - menuHeight - menuMargin;
        if (left > rectF.left) {
        } else {
            left = (int) rectF.left;
        }
        if (left + menuWidth < rectF.right) {
        } else {
            left = (int) (rectF.right - menuWidth);
        }
        if (top > rectF.top - menuHeight - menuMargin) {
        } else {
            top = (int) (rectF.top - menuHeight - menuMargin);
        }
        if (top < rectF.bottom) {
        } else {
            top = (int) (rectF.bottom - menuHeight);
        }

        // The popup is not focusable, so the editor keeps focus and input. Clipping is off, so it
        // may extend past the screen edges. Elevation is set only on Lollipop and newer, where
        // PopupWindow supports it. Later calls just reposition the popup.
        if (menuPopup == null) {
            menuPopup = new PopupWindow(menuLayout);
            menuPopup.setWidth(menuWidth);
            menuPopup.setHeight(menuHeight);
            menuPopup.setFocusable(false);
            // 设置PopupWindow弹出窗体可超出屏幕
            menuPopup.setClippingEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                menuPopup.setElevation(8);
            }
            menuPopup.showAtLocation(editor, Gravity.NO_GRAVITY, left, top);
        } else {
            menuPopup.update(left, top, menuWidth, menuHeight, true);
        }
    }

    /**
     * 展示【起点引导点】和【终点引导点】
     */
    void showHandles() {
        showHandle(handles[0]);
        showHandle(handles[1]);
    }

    /**
     * 展示当前【光标引导点】
     */
    void showCursorWater() {
        // The drop is centred horizontally under the cursor, shifted left by half handleSize. Its
        // y adds the third value of getCharPosition to the character top, so it hangs below the
        // text. Returns without change when no position is available.
        int[] location = new int[2];
        editor.getLocationOnScreen(location);
        int index = editor.getCurrentIndex();
        int line = editor.getCurrentLine();
        // 更新【光标引导点】位置
        float[] cursorPosition = editor.getCharPosition(line, index);
        if (cursorPosition == null) {
            return;
        }
        int x = (int) (location[0] + cursorPosition[0] + editor.getCurrentXOffset() - handleSize / 2f);
        int y = (int) (location[1] + cursorPosition[1] + editor.getCurrentYOffset() + cursorPosition[2]);
        if (cursorPopup == null) {
            cursorPopup = new PopupWindow(cursorWater);
            cursorPopup.setWidth(handleSize);
            cursorPopup.setHeight(handleSize);
            cursorPopup.setFocusable(false);
            // 设置PopupWindow弹出窗体背景色
            ColorDrawable colorDrawable = new ColorDrawable(0x00ff0000);
            // 设置PopupWindow弹出窗体可超出屏幕
            cursorPopup.setClippingEnabled(false);

            cursorPopup.setBackgroundDrawable(colorDrawable);
            cursorPopup.showAtLocation(editor, Gravity.NO_GRAVITY, x, y);
        } else {
            cursorPopup.update(x, y, handleSize, handleSize, true);
        }
    }

    /**
     * 展示【起点引导点】或【终点引导点】
     *
     * @param handle WaterView
     */
    void showHandle(WaterView handle){
        int[] location = new int[2];
        editor.getLocationOnScreen(location);
        Point point = null;
        if(handle.getMode() == 2){
            point = editor.getSelectStartPoint();
        } else if(handle.getMode() == 3){
            point = editor.getSelectEndPoint();
        }
        if (point != null) {
            int index = 0;
            int line = point.y;
            // 更新【起点引导点】和【终点引导点】位置
            float[] cursorPosition = editor.getCharPosition(line, point.x);
            int x = (int) (location[0] + cursorPosition[0] + editor.getCurrentXOffset());
            if(handle.getMode() == 2){
                index = 0;
                x = (int) (location[0] + cursorPosition[0] + editor.getCurrentXOffset() - handleSize);
            } else if(handle.getMode() == 3){
                index = 1;
                x = (int) (location[0] + cursorPosition[0] + editor.getCurrentXOffset());
            }
            int y = (int) (location[1] + cursorPosition[1] + cursorPosition[2] + editor.getCurrentYOffset());

            if (handlePopups[index] == null) {
                handlePopups[index] = new PopupWindow(handle);
                handlePopups[index].setWidth(handleSize);
                handlePopups[index].setHeight(handleSize);
                handlePopups[index].setFocusable(false);
                // 设置PopupWindow弹出窗体背景色
                ColorDrawable colorDrawable = new ColorDrawable(0x00ff0000);
                // 设置PopupWindow弹出窗体可超出屏幕
                handlePopups[index].setClippingEnabled(false);

                handlePopups[index].setBackgroundDrawable(colorDrawable);
                handlePopups[index].showAtLocation(editor, Gravity.NO_GRAVITY, x, y);
            } else {
                handlePopups[index].update(x, y, handleSize, handleSize, true);
            }
        }
    }

    /**
     * 更新【滴水引导点】
     */
    void refreshPopups() {
        // The cursor handle is hidden once the cursor view's y is more than its own height above
        // the editor, or lower than the editor height minus the cursor height. Otherwise it is
        // repositioned.
        if (editor.isWaterDropDownVisible()) {
            if (editor.getCursor().getY() < editor.getCursor().getMeasuredHeight() * (-1)) {
                // 光标超出编辑框上边缘，则【光标引导点】不显示
                dismissCursorPopup();
            } else if (editor.getCursor().getY() > editor.getMeasuredHeight() - editor.getCursor().getMeasuredHeight()) {
                // 光标超出编辑框下边缘，则【光标引导点】不显示
                dismissCursorPopup();
            } else {
                showCursorWater();
            }
        }
        // top is tested against the same limits that showMenu clamps to. More than menuHeight +
        // menuMargin above the editor top, or below its bottom, dismisses the menu. Otherwise
        // showMenu recomputes and clamps the final position.
        if (editor.canShowOperateButton()) {
            int[] location = new int[2];
            editor.getLocationOnScreen(location);
            int x = 0;
            int y = 0;
            if (editor.canPaste()) {
                Point selectStartPoint = editor.getSelectStartPoint();
                Point selectEndPoint = editor.getSelectEndPoint();
                if (selectStartPoint != null && selectEndPoint != null) {
                    float[] startPosition = editor.getCharPosition(selectStartPoint.y, selectStartPoint.x);
                    float[] endPosition = editor.getCharPosition(selectEndPoint.y, selectEndPoint.x);
                    x = (int) (startPosition[0] + endPosition[0] + editor.getCurrentXOffset());
                    y = (int) (location[1] + startPosition[1] + editor.getCurrentYOffset());
                }
            } else {
                float[] cursorPosition = editor.getCharPosition(editor.getCurrentLine(), editor.getCurrentIndex());
                x = (int) (cursorPosition[0] + editor.getCurrentXOffset());
                y = (int) (location[1] + cursorPosition[1] + editor.getCurrentYOffset());
            }

            RectF rectF = new RectF(location[0], location[1],
                    location[0] + editor.getMeasuredWidth(),
                    location[1] + editor.getMeasuredHeight());
            int top = y - menuHeight - menuMargin;

            if (top < rectF.top - menuHeight - menuMargin) {
                //  当【更多菜单框】在编辑框上方且跟编辑框超出一定距离时，【更多菜单框】移除
                dismissMenu();
            } else if (top > rectF.bottom) {
                //  当【更多菜单框】在编辑框下部时，【更多菜单框】移除
                dismissMenu();
            } else {
                showMenu();
            }
        }

        // These Y values are editor-local (no screen location added) and point below the text.
        // Each handle is shown only while its value lies within 0..editor height, and the two ends
        // are checked independently.
        if (editor.isWaterSelectVisible()) {
            // 以下代码用于刷新【起点引导点】和【终点引导点】位置
            Point selectStartPoint = editor.getSelectStartPoint();
            Point selectEndPoint = editor.getSelectEndPoint();
            if (selectStartPoint != null && selectEndPoint != null) {
                float[] selectStartPosition = editor.getCharPosition(selectStartPoint.y, selectStartPoint.x);
                float[] selectEndPosition = editor.getCharPosition(selectEndPoint.y, selectEndPoint.x);
                int translationStartY = (int) (selectStartPosition[1] + selectStartPosition[2] + editor.getCurrentYOffset());
                int translationEndY = (int) (selectEndPosition[1] + selectEndPosition[2] + editor.getCurrentYOffset());
                if (translationStartY < 0) {
                    // 如果向屏幕上边滑动超过【引导点】显示区域，则【起点引导点】移除
                    dismissStartHandle();
                } else if (translationStartY > editor.getMeasuredHeight()) {
                    // 如果向屏幕下边滑动超过【引导点】显示区域，则【起点引导点】移除
                    dismissStartHandle();
                } else {
                    showHandle(handles[0]);
                }
                if (translationEndY < 0) {
                    // 如果向屏幕上边滑动超过【引导点】显示区域，则【终点引导点】移除
                    dismissEndHandle();
                } else if (translationEndY > editor.getMeasuredHeight()) {
                    // 如果向屏幕下边滑动超过【引导点】显示区域，则【终点引导点】移除
                    dismissEndHandle();
                } else {
                    showHandle(handles[1]);
                }
            }
        }
    }

    /**
     * Nulling after dismiss makes the next showMenu rebuild the buttons from the current clipboard
     * and editor state, and create a new popup.
     */
    void dismissMenu() {
        if (menuPopup == null) {
            return;
        }
        menuPopup.dismiss();
        menuPopup = null;
    }

    /**
     * Setting the field to null makes the next showCursorWater create and show a new popup instead
     * of updating a dismissed one.
     */
    void dismissCursorPopup() {
        if (cursorPopup == null) {
            return;
        }
        cursorPopup.dismiss();
        cursorPopup = null;
    }

    /**
     * 移除【终点引导点】
     */
    void dismissEndHandle() {
        // Clears slot 1 so the next showHandle for the end creates a new popup there.
        if (handlePopups[1] != null) {
            handlePopups[1].dismiss();
            handlePopups[1] = null;
        }
    }

    /**
     * 移除【起点引导点】
     */
    void dismissStartHandle() {
        if (handlePopups[0] != null) {
            handlePopups[0].dismiss();
            handlePopups[0] = null;
        }
    }
}
