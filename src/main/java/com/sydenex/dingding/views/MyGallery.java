/*
 * Gallery that moves exactly one item per fling by sending left or right arrow-key presses to
 * itself. It also takes over a touch sequence only when the Gallery itself would intercept it and
 * the gesture detector judges the motion horizontal. The canScroll flag is shared between
 * onInterceptTouchEvent, which resets it on each finger lift, and XScrollDetector, which sets it
 * from the scroll direction.
 */
package com.sydenex.dingding.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	/**
	 * Sees events only after super.onInterceptTouchEvent returns true, because the && in
	 * onInterceptTouchEvent stops before it otherwise.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(new XScrollDetector());

	// 每次up事件产生，都会重置这个标识为true，只有在例如一个down, n个move事件中第一个move事件被触发的时候，这个标志会被设置，代表是否此次滑动手势过程是水平方向的或是垂直方向的
	private boolean canScroll;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 禁止显示边界光晕
        setOverScrollMode(OVER_SCROLL_NEVER); 
        
		canScroll = true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// comply with (velocityX > 0): go left, (velocityX < 0): go right.
		if (velocityX > 0) {
			// A positive velocityX means the finger moved right, so the previous item is shown;
			// the fling speed never changes the one-item step.
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 如果是停止触摸事件，就置标志为true,以便下一次点击能够响应
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// Both checks must agree before the Gallery takes the touch sequence away from its
		// children.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class XScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// 如果此次滑动过程已经确定了不是水平滑动的手势，就直接返回false，终止dispatch
			if (canScroll == false)
				return false;
			// 计算绝对值，看用户手势更像水平滑动还是垂直滑动
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				// Example: distanceX 10 and distanceY 4 counts as horizontal. Equal distances,
				// such as 3 and 3, fall to the else branch and count as vertical.
				canScroll = true;
			} else {
				// Once false, the flag stays false for the rest of the gesture until the next
				// ACTION_UP.
				canScroll = false;
			}
			return canScroll;
		}
	}
}
