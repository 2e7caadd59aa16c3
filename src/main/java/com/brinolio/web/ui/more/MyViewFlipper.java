/*
 * Turns pages of a ViewFlipper on fling gestures, adding pages on demand and keeping at most 100
 * children. setOnViewFlipperListener must be called first: it stores the listener and builds the
 * GestureDetector that onInterceptTouchEvent feeds, with this flipper registered as the fling
 * listener. The listener owns the current page index. flingToNext and flingToPrevious read and
 * change that index and pass it to setDisplayedChild, so it must stay a valid child index.
 */
package com.brinolio.web.ui.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brinolio.web.ui.R;

public class MyViewFlipper extends ViewFlipper implements MyGestureListener.OnFlingListener {

	/**
	 * Null until setOnViewFlipperListener runs; while it is null, touches are handled as a plain
	 * ViewFlipper would handle them.
	 */
	private GestureDetector mGestureDetector = null;
	private OnViewFlipperListener mOnViewFlipperListener = null;

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewFlipper(Context context) {
		super(context);
	}

	public void setOnViewFlipperListener(
			OnViewFlipperListener onViewFlipperListener) {
		// 设置底层OnViewFlipperListener引用
		this.mOnViewFlipperListener = onViewFlipperListener;

		// 创建MyViewFlipper手势识别器
		MyGestureListener myGestureListener = new MyGestureListener();
		myGestureListener.setOnFlingListener(this);
		mGestureDetector = new GestureDetector(myGestureListener);
	}

	/**
	 * 设置了手势识别器时，由手势识别器处理事件并决定是否拦截；否则按默认方式处理。
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mGestureDetector != null ? mGestureDetector.onTouchEvent(ev)
				: super.onInterceptTouchEvent(ev);
	}

	public void flingToNext() {
		if (mOnViewFlipperListener != null) {
			// Read before any view is added or removed, so every later test uses the count from
			// the start of this call. Example: a current index of 2 with 3 children becomes 3,
			// which is not below 3, so a new page goes in at index 3 and is shown.
			int childCnt = this.getChildCount();

			// 将当前页定位
			mOnViewFlipperListener
					.setCurrentNumber(mOnViewFlipperListener.getCurrentNumber() + 1);

			// 翻到下一页时，如果下边没有屏幕了，则再拼一页
			if (mOnViewFlipperListener.getCurrentNumber() >= childCnt) {
				addView(mOnViewFlipperListener.getNextView(), childCnt);
			}

			// 最多显示100页，如果总页数是100，则删除第一页
			if (childCnt == 100) {
				// childCnt was read before addView, so this checks the count from before the new
				// page. Removing index 0 moves every remaining child down one index, and the
				// current number with them.
				removeViewAt(0);
				mOnViewFlipperListener
						.setCurrentNumber(mOnViewFlipperListener.getCurrentNumber() - 1);
			}

			// 如果有页存在
			if (childCnt != 0) {
				// When the flipper started empty, the first page is added but is not displayed or
				// animated here.
				this.setInAnimation(getContext(), R.anim.in_rightleft);
				this.setOutAnimation(getContext(), R.anim.out_rightleft);
				this.setDisplayedChild(mOnViewFlipperListener
						.getCurrentNumber());
			}

		}
	}

	public void flingToPrevious() {
		if (mOnViewFlipperListener != null) {

			// 最多显示100页，如果总页数是100，则删除第一页
			if (this.getChildCount() == 100) {
				removeViewAt(0);
				mOnViewFlipperListener
						.setCurrentNumber(mOnViewFlipperListener.getCurrentNumber() - 1);
			}

			if (mOnViewFlipperListener.getCurrentNumber() >= 1) {

				// 将当前页定位
				mOnViewFlipperListener
						.setCurrentNumber(mOnViewFlipperListener.getCurrentNumber() - 1);

				this.setInAnimation(getContext(), R.anim.in_leftright);
				this.setOutAnimation(getContext(), R.anim.out_leftright);
				this.setDisplayedChild(mOnViewFlipperListener
						.getCurrentNumber());
			} else {
				// The cast requires the listener to also be a Context, as an Activity is.
				Toast.makeText((Context) mOnViewFlipperListener, "已到第一页",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static interface OnViewFlipperListener {
		public View getNextView();

		public void setCurrentNumber(int now);

		public int getCurrentNumber();

	}

}
