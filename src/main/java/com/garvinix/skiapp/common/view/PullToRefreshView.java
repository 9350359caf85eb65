package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvinix.skiapp.R;

/**
 * Vertical LinearLayout around a list (or scroll view) with a pull-down header and a pull-up footer,
 * after DDPullToRefreshView: the header sits above the top edge through a negative top margin, and
 * the footer is the last child, shown by moving that margin further up. Pulling down at the top
 * fires OnHeaderRefreshListener, pulling up at the bottom fires OnFooterRefreshListener, and a list
 * scrolled to its last row fires OnScrollBottomListener while auto refresh is on. Setting the header
 * listener posts one header refresh, which loads the first page.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int STATE_NONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView headerView;
	private TextView footerView;
	private int headerHeight;
	private int footerHeight;

	private AdapterView<?> adapterView;
	private ScrollView scrollView;

	private int headState = STATE_NONE;
	private int footState = STATE_NONE;
	/** 1 while a pull down is being dragged, -1 for a pull up, 0 otherwise. */
	private int pullDirection;
	private int lastMotionX;
	private int lastMotionY;

	private boolean footerAble = true;
	private boolean footHidden;
	private boolean done;
	private boolean canAutoRefresh = true;
	private boolean firstLoadPosted;

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private OnScrollBottomListener scrollBottomListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (50 * density);
		footerHeight = (int) (50 * density);
		headerView = makeBar(R.string.refresh_pull_hint);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		addView(headerView, params);
	}

	private TextView makeBar(int textId) {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(0xFF666666);
		bar.setText(textId);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findContent(this);
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException("PullToRefreshView must contain an AdapterView or a ScrollView");
		}
		footerView = makeBar(R.string.pull_up_hint);
		// A fixed height, because a match_parent list above leaves no room for a wrap_content footer.
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		if (adapterView instanceof AbsListView) {
			((AbsListView) adapterView).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, final int total) {
					if (total > 0 && first + visible >= total && canAutoLoad()) {
						// Posted, because this is also called from inside the list's layout pass.
						post(new Runnable() {
							@Override
							public void run() {
								if (canAutoLoad()) {
									footerRefreshing();
									scrollBottomListener.onScrollBottomRefresh(total);
								}
							}
						});
					}
				}
			});
		}
	}

	/** Depth first: the first AdapterView or ScrollView below this layout is the content. */
	private void findContent(ViewGroup group) {
		for (int i = 0; i < group.getChildCount() && adapterView == null && scrollView == null; i++) {
			View child = group.getChildAt(i);
			if (child instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) child;
			} else if (child instanceof ScrollView) {
				scrollView = (ScrollView) child;
			} else if (child instanceof ViewGroup) {
				findContent((ViewGroup) child);
			}
		}
	}

	private boolean canAutoLoad() {
		return scrollBottomListener != null && canAutoRefresh && !done && !footHidden
				&& headState != STATE_REFRESHING && footState != STATE_REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int x = (int) e.getRawX();
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			lastMotionY = y;
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			if (Math.abs(deltaY) > Math.abs(x - lastMotionX) && headState != STATE_REFRESHING
					&& footState != STATE_REFRESHING) {
				if (deltaY > 0 && isContentAtTop()) {
					pullDirection = 1;
				} else if (deltaY < 0 && footerAble && !footHidden && isContentAtBottom()) {
					pullDirection = -1;
				}
			}
			return pullDirection != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pullDirection == 0) {
				return false;
			}
			movePull(y - lastMotionY);
			lastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			releasePull();
			return pullDirection != 0;
		}
		return pullDirection != 0;
	}

	private boolean isContentAtTop() {
		if (adapterView != null) {
			View child = adapterView.getChildAt(0);
			return child == null || (adapterView.getFirstVisiblePosition() == 0 && child.getTop() >= 0);
		}
		return scrollView.getScrollY() == 0;
	}

	private boolean isContentAtBottom() {
		if (adapterView != null) {
			View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
			return child == null || (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
					&& child.getBottom() <= adapterView.getHeight());
		}
		View content = scrollView.getChildAt(0);
		return content == null || scrollView.getScrollY() + scrollView.getHeight() >= content.getHeight();
	}

	/** Moves the header margin by a step of the finger; steps that open the bar are damped to 30%. */
	private void movePull(int deltaY) {
		int margin = getHeaderTopMargin();
		if (pullDirection > 0) {
			margin += deltaY > 0 ? (int) (deltaY * 0.3f) : deltaY;
			margin = Math.max(-headerHeight, Math.min(margin, headerHeight));
			headState = margin >= 0 ? STATE_RELEASE : STATE_PULL;
			headerView.setText(margin >= 0 ? R.string.pull_release_hint : R.string.refresh_pull_hint);
		} else {
			margin += deltaY < 0 ? (int) (deltaY * 0.3f) : deltaY;
			margin = Math.min(-headerHeight, Math.max(margin, -headerHeight - 2 * footerHeight));
			boolean release = margin <= -headerHeight - footerHeight;
			footState = release ? STATE_RELEASE : STATE_PULL;
			if (!done) {
				footerView.setText(release ? R.string.pull_up_release_hint : R.string.pull_up_hint);
			}
		}
		setHeaderTopMargin(margin);
	}

	private void releasePull() {
		if (pullDirection > 0) {
			if (headState == STATE_RELEASE) {
				headerRefreshing();
			} else {
				headState = STATE_NONE;
				setHeaderTopMargin(-headerHeight);
			}
		} else if (pullDirection < 0) {
			if (footState == STATE_RELEASE && !done && footerListener != null) {
				footerRefreshing();
				footerListener.onFooterRefresh(this);
			} else {
				footState = STATE_NONE;
				setHeaderTopMargin(-headerHeight);
			}
		}
	}

	private void headerRefreshing() {
		headState = STATE_REFRESHING;
		setHeaderTopMargin(0);
		headerView.setText(R.string.basic_data_loading);
		onStartHeaderRefresh();
	}

	/** Tells the header listener; PullToRefreshView2 overrides it for its own listener type. */
	protected void onStartHeaderRefresh() {
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		footState = STATE_REFRESHING;
		setHeaderTopMargin(-headerHeight - footerHeight);
		footerView.setText(R.string.basic_data_loading);
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	public void onHeaderRefreshComplete() {
		headState = STATE_NONE;
		headerView.setText(R.string.refresh_pull_hint);
		if (footState != STATE_REFRESHING) {
			setHeaderTopMargin(-headerHeight);
		}
	}

	public void onFooterRefreshComplete() {
		footState = STATE_NONE;
		if (!done) {
			footerView.setText(R.string.pull_up_hint);
		}
		if (headState != STATE_REFRESHING) {
			setHeaderTopMargin(-headerHeight);
		}
	}

	public boolean isHead() {
		return headState == STATE_REFRESHING;
	}

	public boolean isFoot() {
		return footState == STATE_REFRESHING;
	}

	/** After a non-empty page: more may follow, so the footer and the bottom auto-load are armed again. */
	public void setCanRefresh() {
		done = false;
		footHidden = false;
		if (footerView != null) {
			footerView.setVisibility(VISIBLE);
			footerView.setText(R.string.pull_up_hint);
		}
	}

	/** The end of the list: msg becomes the footer text and no more pages are asked for. */
	public void setDoneRefresh(String msg) {
		done = true;
		if (footerView != null) {
			footerView.setText(msg == null ? "" : msg);
		}
	}

	/** Final footer state: the footer is hidden and neither a pull up nor the bottom loads more. */
	public void setFootView() {
		footHidden = true;
		if (footerView != null) {
			footerView.setVisibility(GONE);
		}
	}

	public void setFooterAble(boolean footerAble) {
		this.footerAble = footerAble;
	}

	public void setCanAutoRefresh(boolean canAutoRefresh) {
		this.canAutoRefresh = canAutoRefresh;
	}

	public boolean isCanAutoRefresh() {
		return canAutoRefresh;
	}

	/** Also starts the first load: no screen asks for its first page itself. */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		this.headerListener = headerRefreshListener;
		if (!firstLoadPosted) {
			firstLoadPosted = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (headState != STATE_REFRESHING && footState != STATE_REFRESHING) {
						headerRefreshing();
					}
				}
			});
		}
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		this.footerListener = footerRefreshListener;
	}

	public void setOnScrollBottomListener(OnScrollBottomListener scrollBottomListener) {
		this.scrollBottomListener = scrollBottomListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnScrollBottomListener {
		/** n is the list's item count when its bottom was reached. */
		void onScrollBottomRefresh(int n);
	}
}
