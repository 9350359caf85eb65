package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshView for the home page (content: a TitleScrollview), with its own header listener
 * type. Unlike PullToRefreshView it does not start a load when the listener is set: the home page
 * asks for its data itself.
 */
public class PullToRefreshView2 extends PullToRefreshView {

	private OnHeaderRefreshListener headerListener;

	public PullToRefreshView2(Context context) {
		super(context);
	}

	public PullToRefreshView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		this.headerListener = headerRefreshListener;
	}

	@Override
	protected void onStartHeaderRefresh() {
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView2 view);
	}
}
