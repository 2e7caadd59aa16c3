/*
 * Turns horizontal flings into page-change callbacks on a registered OnFlingListener. A fling
 * counts only when horizontal speed is at least 200 px/s and sideways travel exceeds 100 px;
 * vertical movement is never checked.
 */
package com.brinolio.web.ui.more;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * MyViewFlipper的手势识别：向左滑翻到下一页，向右滑翻到上一页
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int FLING_MIN_DISTANCE = 100;// 最短水平滑动距离
	private static final int FLING_MIN_VELOCITY = 200;// 最小水平速度

	private OnFlingListener mOnFlingListener = null;

	public void setOnFlingListener(OnFlingListener onFlingListener) {
		this.mOnFlingListener = onFlingListener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Either event may be null. Without a listener or events, false leaves the fling
		// unconsumed.
		if (mOnFlingListener == null || e1 == null || e2 == null) {
			return false;
		}
		float distanceX = e2.getX() - e1.getX();
		if (Math.abs(velocityX) < FLING_MIN_VELOCITY) {
			return false;
		}
		// Example: x goes from 300 to 150, so distanceX is -150, which is below -100 and calls
		// flingToNext. A travel of exactly ±100 triggers nothing.
		if (distanceX < -FLING_MIN_DISTANCE) {
			// 向左滑
			mOnFlingListener.flingToNext();
			return true;
		} else if (distanceX > FLING_MIN_DISTANCE) {
			// 向右滑
			mOnFlingListener.flingToPrevious();
			return true;
		}
		return false;
	}

	public interface OnFlingListener {
		public void flingToNext();

		public void flingToPrevious();
	}
}
