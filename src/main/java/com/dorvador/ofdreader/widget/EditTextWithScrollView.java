/*
 * Shares vertical drags between this edit text and a scrolling parent. Each measure pass records
 * whether the text overflows the view. While it does and no edge has been reached, touches ask the
 * parent not to intercept. When scrolling reaches the top or bottom, the parent is released and
 * the rest of the gesture is delivered as ACTION_CANCEL until the next ACTION_DOWN.
 */
package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextWithScrollView extends AppCompatEditText {
   /**
    * Example: a layout 800 px tall in a view 300 px tall with compound paddings of 20 and 20 gives
    * 800 - 260 = 540.
    */
   private int scrollRange;

   private boolean scrollAtEdge = false;

   private boolean canScrollInside;

   private boolean isScrollable() {
      //scrollY:表示向上滑动的距离，大于0时，可以继续向上滑动，小于等于0时，无法继续向上滑动
      int currentY = getScrollY();
      // 表示向下滑动的距离，scrollRange-1，大于0时，可以继续向下滑动，小于等于0时，无法继续向下滑动
      scrollRange = getLayout().getHeight() - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
      if (scrollRange == 0) {
         return false;
      }

      return (currentY > 0) || (currentY < (scrollRange - 1));
   }


   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         scrollAtEdge = false;
      }

      if (scrollAtEdge) {
         // The event is cancelled rather than dropped, so the superclass still sees the gesture
         // end.
         event.setAction(MotionEvent.ACTION_CANCEL);
      }

      return super.dispatchTouchEvent(event);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      canScrollInside = isScrollable();
   }

   @Override
   protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
      super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
      // Only an exact 0 or scrollRange counts as an edge.
      if (vert == scrollRange || vert == 0) {
         getParent().requestDisallowInterceptTouchEvent(false);
         scrollAtEdge = true;
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      boolean scrollResult =  super.onTouchEvent(event);

      if (canScrollInside) {
         if (!scrollAtEdge) {
            getParent().requestDisallowInterceptTouchEvent(true);
         }
      } else {
         // Text that fits never blocks the parent.
         getParent().requestDisallowInterceptTouchEvent(false);
      }
      return scrollResult;
   }


   public EditTextWithScrollView(Context context) {
      super(context);
      initView();
   }

   public EditTextWithScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView();
   }

   public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initView();
   }

   private void initView() { }
}
