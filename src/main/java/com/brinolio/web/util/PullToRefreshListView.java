/*
 * The header is driven by a four-value state machine updated in onTouchEvent.
 * changeHeaderViewByState is the single place that sets the header text, the spinner and the fixed
 * positions, while move events set the header's padding directly to reveal it gradually. A refresh
 * ends only through onRefreshComplete, so touches during a refresh cannot start another. Every
 * touch event still reaches ListView, keeping normal scrolling and clicks.
 */
package com.brinolio.web.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的ListView。
 * 第0行是下拉头部（在代码中创建，平时高度为0），数据行从位置1开始，所以onItemClick的position p对应数据p-1。
 * 列表在顶部时向下拉，头部随手指露出；露出超过头部高度后松开，进入"正在刷新"并回调OnRefreshListener.onRefresh()，
 * 数据返回后由使用者调用onRefreshComplete()收起头部。
 * 使用者占用了setOnScrollListener，所以须在其onScroll里调用setFirstItemIndex(firstVisibleItem)告知第一可见行。
 */
public class PullToRefreshListView extends ListView {

	private static final int DONE = 0;// 头部收起
	private static final int PULL_TO_REFRESH = 1;// 下拉中，松开不刷新
	private static final int RELEASE_TO_REFRESH = 2;// 已拉过头部高度，松开刷新
	private static final int REFRESHING = 3;// 正在刷新

	private static final int RATIO = 2;// 手指移动距离与头部露出距离之比

	private LinearLayout headView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	/**
	 * Measured once in init. It is both the pull distance needed to arm a refresh and the negative
	 * padding that hides the header.
	 */
	private int headContentHeight;

	private int firstItemIndex = 0;// 第一可见行，0时列表在顶部
	/**
	 * Reset on every ACTION_UP and ACTION_CANCEL, so each gesture records its own start point.
	 */
	private boolean isRecored = false;// 本次手势是否已记下起点
	private int startY;
	private int state = DONE;

	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;

		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		headView.addView(progressBar);
		tipsTextView = new TextView(context);
		tipsTextView.setGravity(Gravity.CENTER_VERTICAL);
		tipsTextView.setMinHeight((int) (50 * density));
		tipsTextView.setPadding((int) (8 * density), 0, 0, 0);
		tipsTextView.setText("下拉刷新");
		headView.addView(tipsTextView);
		headView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 量出头部高度，再用负的上边距把它藏起来
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// UNSPECIFIED specs let the header report its natural height, which is at least the 50 dp
		// minimum height of the text view.
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);

		// 头部不可点击，但仍占位置0
		addHeaderView(headView, null, false);
	}

	/**
	 * 由使用者的OnScrollListener.onScroll传入第一可见行
	 */
	public void setFirstItemIndex(int firstItemIndex) {
		// If this is never called, firstItemIndex stays 0, and a downward drag starts a pull even
		// when the list is scrolled away from the top.
		this.firstItemIndex = firstItemIndex;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束（成功、失败或取消），收起头部
	 */
	public void onRefreshComplete() {
		// Must run on the UI thread since it changes views. It re-hides the header whatever the
		// current state.
		state = DONE;
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 列表在顶部时记下起点
			if (firstItemIndex == 0 && !isRecored) {
				// A DOWN event away from the top records nothing; the MOVE branch can still start
				// recording once the list reaches the top.
				isRecored = true;
				startY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// 从下面滚动到顶部时才开始记录
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = tempY;
			}
			// While REFRESHING, moves are ignored here, so the header stays pinned at full height.
			if (isRecored && state != REFRESHING) {
				// Integer division halves the finger travel. With a 100 px header, dragging 250 px
				// gives pull 125 and RELEASE_TO_REFRESH; 150 px gives 75 and PULL_TO_REFRESH;
				// dragging up gives pull ≤ 0 and DONE.
				int pull = (tempY - startY) / RATIO;
				int newState;
				if (pull >= headContentHeight) {
					newState = RELEASE_TO_REFRESH;
				} else if (pull > 0) {
					newState = PULL_TO_REFRESH;
				} else {
					newState = DONE;
				}
				// The header text changes only on a transition, not on every move. Moving back to
				// DONE hides the header again through changeHeaderViewByState.
				if (newState != state) {
					state = newState;
					changeHeaderViewByState();
				}
				if (state != DONE) {
					// 头部随手指露出，列表停在顶部
					headView.setPadding(0, pull - headContentHeight, 0, 0);
					// Keeps the header row at the top, so the drag reveals the header instead of
					// scrolling the list.
					setSelection(0);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				// The listener is called after the header already shows the refreshing state, so
				// it must later call onRefreshComplete or the header stays open.
				onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			// Cleared even while refreshing, so a later gesture starts measuring from its own DOWN
			// point.
			isRecored = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never starts a refresh, even past the threshold.
			if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			isRecored = false;
			break;
		}
		// super receives every event, including pull moves, so taps and flings behave as in a
		// plain ListView.
		return super.onTouchEvent(event);
	}

	/**
	 * 按状态更新头部的文字、进度条和位置
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			// Zero padding shows the header at exactly its measured height while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}

	private void onRefresh() {
		if (refreshListener != null) {
			// Runs synchronously on the UI thread inside ACTION_UP handling, so slow work in the
			// listener delays the rest of the touch handling.
			refreshListener.onRefresh();
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
