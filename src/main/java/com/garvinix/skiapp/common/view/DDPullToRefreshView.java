/*
 * A vertical LinearLayout that puts an inflated header above a list or scroll child and hides it
 * with a negative top margin equal to its height. onInterceptTouchEvent claims vertical drags only
 * while the child sits at its top or a refresh is running. onTouchEvent then moves the header
 * margin, switching between pull and release text, and on release either starts refreshing or
 * hides the header again. headerRefreshing shows the header, starts its frame animation and calls
 * the listener. The owner must then call onHeaderRefreshComplete to hide the header and reset the
 * state.
 */
package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvinix.skiapp.R;

public class DDPullToRefreshView extends LinearLayout 
{
	private static final String TAG = "DDPullToRefreshView";

	// refresh states
	private static final int REFRESH_STATE_NONE = 0;
	private static final int REFRESH_STATE_PULL_TO_REFRESH = 1;
	private static final int REFRESH_STATE_RELEASE_TO_REFRESH = 2;
	private static final int REFRESH_STATE_REFRESHING = 3;
	
	private static final int PULL_STATE_NONE = 0;
	private static final int PULL_STATE_DOWN = 1;
	private static final int PULL_STATE_UP = 2;

	private LayoutInflater _inflater;
	
	private View _headerView;
	private ImageView _headerImageView;  //动画图片
	private TextView _headerTextView;
	private OnHeaderRefreshListener _onHeaderRefreshListener;
	
	private AdapterView<?> _adapterView;
	private ScrollView _scrollView;
	
	/**
	 * Measured once at construction. A margin of minus this value hides the header, and a margin
	 * of 0 or more shows it fully.
	 */
	private int _headerViewHeight;
	
	/**
	 * Raw screen coordinates, recorded at ACTION_DOWN. onTouchEvent advances the Y value on every
	 * move, while the intercept check measures from the down point.
	 */
	private int _lastMotionX;
	private int _lastMotionY;
	
	private int _refreshState;
	private int _pullState;
	
	private boolean _bDownEvent = false;
	
	public DDPullToRefreshView(Context context) 
	{
		super(context);
		init();
	}

	public DDPullToRefreshView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public DDPullToRefreshView(Context context, AttributeSet attrs, int defStyle) {  
		super(context, attrs, defStyle);  
		init(); 
	}  
	
	private void init() 
	{
		_refreshState = REFRESH_STATE_NONE;
		_pullState = PULL_STATE_NONE;
		
		this._inflater = LayoutInflater.from(getContext());
		addHeaderView();
	}

	private void addHeaderView() 
	{
		// Inflated without attaching so the parent's layout params apply. The header is added in
		// the constructor, so it becomes child 0, ahead of the layout's own children.
		_headerView = _inflater.inflate(R.layout.refresh_header, this, false);

		_headerImageView = _headerView.findViewById(R.id.pull_to_refresh_image);
		//动画图片
		AnimationDrawable ad = (AnimationDrawable) _headerImageView.getBackground();
		// Resting on frame 0 keeps the header image still until a refresh starts.
		ad.stop();
		ad.selectDrawable(0);
		
		_headerTextView = _headerView.findViewById(R.id.pull_to_refresh_text);
		
		// measure
		measureView(_headerView);
		_headerViewHeight = _headerView.getMeasuredHeight();
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, _headerViewHeight);
		// A negative margin equal to the height places the header just above the visible area.
		params.topMargin = -(_headerViewHeight);

		addView(_headerView, params);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		initContentAdapterView();
	}
	
	private void initContentAdapterView()
	{
		// The header is child 0, so fewer than two children means there is no content view.
		int count = getChildCount();
		
		if ( count < 2 )
		{
			throw new IllegalArgumentException("this layout must contain 2 child views,and AdapterView or ScrollView must in the second position!");
		}
		
		// Every child is checked; if there are several AdapterViews or ScrollViews, the last of
		// each kind wins.
		for ( int i=0; i<count; ++i )
		{
			View view = getChildAt(i);
			
			if ( view instanceof AdapterView<?> )
			{
				_adapterView = (AdapterView<?>)view;
			}
			
			if ( view instanceof ScrollView )
			{
				_scrollView = (ScrollView)view;
			}
		}
		
		if ( _adapterView == null && _scrollView == null )
		{
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}
	
	private void measureView(View child) 
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		
		if (p == null) 
		{
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		}

		// Width is measured against an empty unspecified spec; only the measured height is read
		// afterwards.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly. MATCH_PARENT, WRAP_CONTENT or 0 is measured
		// unspecified, so the header reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) 
	{
		int y = (int)e.getRawY();
		int x = (int)e.getRawX();
		boolean intercept = false;
		
		switch (e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			_lastMotionY = y;
			_lastMotionX = x;
			// Each new gesture clears the pull state, so only a fresh top-of-content check can set
			// it to down.
			_pullState = PULL_STATE_NONE;
			break;
			
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - _lastMotionY;
			int deltaX = x - _lastMotionX;
			
			// Only mostly vertical drags are taken. A move of 5 px across and 30 px down, with the
			// child at its top, is intercepted; a move of 40 across and 30 down is left to the
			// child.
			if ( Math.abs(deltaY) > Math.abs(deltaX) && isRefreshViewScroll(deltaY) ) 
			{
				intercept = true;
			}
			break;
		}
		
		return intercept;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = (int)event.getRawX();
		int y = (int)event.getRawY();
		
		switch ( event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
			break;
			
		case MotionEvent.ACTION_MOVE:
		{
			// After the first intercepted move this is the delta since the previous event, because
			// the last Y is updated below.
			int deltaY = y - _lastMotionY;
			if (  _pullState == PULL_STATE_DOWN )
			{
				headerPrepareToRefresh(deltaY);
			}
			else if (_refreshState == REFRESH_STATE_REFRESHING)
			{
				// While a refresh is running and no pull is under way, the event is declined.
				return false;
			}

			_lastMotionY = y;
			break;
		}
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		{
			// Release and cancel are handled alike. A margin of 0 or more means the header was
			// pulled fully into view.
			int topMargin = getHeaderTopMargin();
			
			if (_pullState == PULL_STATE_DOWN) 
			{
				if (topMargin >= 0) 
				{
					// 刷新网络数据
					headerRefreshing();
				} 
				else 
				{
					// 还没有执行刷新，重新隐藏
					setHeaderTopMargin(-_headerViewHeight);
				}
			} 

			break;
		}
		}
		
		return super.onTouchEvent(event);
	}
	
	// 是否应该到了父控件进行拦截
	private boolean isRefreshViewScroll(int deltaY)
	{
		// While refreshing, every vertical drag is taken from the child.
		if (_refreshState == REFRESH_STATE_REFRESHING)
		{
			return true;
		}

		// 对于ListView和GridView
		if (_adapterView != null) 
		{
			// 子view(ListView or GridView)滑动到最顶端
			if (deltaY > 0)
			{
				// An adapter with no visible children, such as an empty list, never starts a pull.
				View child = _adapterView.getChildAt(0);
				
				if(child == null)
				{
					return false;
				}
				
				// The list counts as at its top only when item 0 is first visible and its top edge
				// is at 0.
				if (_adapterView.getFirstVisiblePosition() == 0	&& child.getTop() == 0)
				{
					_pullState = PULL_STATE_DOWN;
					return true;
				}
			}
		}
		
		// 对于ScrollView
		if (_scrollView != null)
		{
			// 子scroll view滑动到最顶端
			if (deltaY > 0 && _scrollView.getScrollY() == 0)
			{
				_pullState = PULL_STATE_DOWN;
				return true;
			}
		}
		
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) 
	{
		// The margin follows the finger before the refresh check, so only the state and text are
		// skipped during a refresh.
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		
		if ( _refreshState == REFRESH_STATE_REFRESHING )
		{
			return;
		}
		
		// The text changes once as the margin crosses 0. For example, going from -40 to -10 shows
		// the pull text, and going on to 3 switches to the release text.
		if (newTopMargin >= 0 && _refreshState != REFRESH_STATE_RELEASE_TO_REFRESH)
		{
			// 开始执行刷新
			_headerTextView.setText("释放刷新...");
			_refreshState = REFRESH_STATE_RELEASE_TO_REFRESH;
		} 
		else if ( newTopMargin < 0 && newTopMargin > -_headerViewHeight) 
		{
			// 还没有执行刷新，重新隐藏
			_headerTextView.setText("下拉刷新...");
			_refreshState = REFRESH_STATE_PULL_TO_REFRESH;
		}
	}
	   
    // Modify the top margin of header view;
    private int changingHeaderViewTopMargin(int deltaY) 
    {  
        LayoutParams params = (LayoutParams) _headerView.getLayoutParams();
       
        float newTopMargin = 0.0f;
        if (deltaY > 0)
        {
            // Downward drags are damped to 0.3, so 100 px of finger travel moves the header 30 px;
            // upward drags retract it at full speed. The int cast truncates toward zero: from -50,
            // a 3 px drag gives -49.1, which becomes -49, but from 10 it gives 10.9, which stays
            // 10.
            newTopMargin = params.topMargin + deltaY * 0.3f; 
        }
        else
        {
            newTopMargin = params.topMargin + deltaY; 
        }

        // 不让头部的上边距小于头部高度的负值
        if ( newTopMargin <= -_headerViewHeight ) 
        {  
        	// The margin is clamped below at the hidden position and has no upper bound.
        	newTopMargin = -_headerViewHeight;
        }
        
        params.topMargin = (int)newTopMargin;

        _headerView.setLayoutParams(params);
        invalidate();  
       
        return params.topMargin; 
    }  
    
    public void headerRefreshing() 
    {
    	// The state is set first, so pulls that arrive afterwards leave the state text alone. The
    	// method is public, so a refresh can also be started from code.
    	_refreshState = REFRESH_STATE_REFRESHING;
    	setHeaderTopMargin(0);
    	
    	AnimationDrawable ad = (AnimationDrawable) _headerImageView.getBackground();
    	ad.start();

        _headerTextView.setText(ResLoader.String(getContext(), R.string.basic_data_loading));
        if (_onHeaderRefreshListener != null)
        {
        	_onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void setHeaderTopMargin(int topMargin) 
    {
    	LayoutParams params = (LayoutParams)_headerView.getLayoutParams();
    	params.topMargin = topMargin;
    	_headerView.setLayoutParams(params);
        invalidate();
    }
    
	private void setHeaderTopMarginWithAnimation(int topMargin)
	{
		// Slides the header from its current spot by topMargin pixels over 500 ms, plays twice
		// because of one repeat, and only then applies the real margin.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0,topMargin);
		ta.setDuration(500);
        ta.setRepeatCount(1);
        
		ta.setAnimationListener(new Animation.AnimationListener() 
		{
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				setHeaderTopMargin(topMargin);
			}
		});
        
        _headerView.startAnimation(ta);
	}
    

    public void onHeaderRefreshComplete() 
    {
        // Hides the header and rewinds the animation to frame 0. The state becomes PULL_TO_REFRESH
        // rather than NONE; the intercept check only looks for REFRESHING.
        setHeaderTopMargin(-_headerViewHeight);
        _headerTextView.setText("加载完成!");
        
        AnimationDrawable ad = (AnimationDrawable) _headerImageView.getBackground();
        ad.stop();
        ad.selectDrawable(0);
        
        _refreshState = REFRESH_STATE_PULL_TO_REFRESH;
    }

    public void onHeaderRefreshComplete(CharSequence lastUpdated)
    {
        // The lastUpdated argument plays no part; this behaves exactly like the no-argument form.
        onHeaderRefreshComplete();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) 
    {
        this._onHeaderRefreshListener = headerRefreshListener;
    }
    
    /**
     * Called from headerRefreshing after the header is shown; the implementer ends the refresh
     * with onHeaderRefreshComplete.
     */
    public interface OnHeaderRefreshListener 
    {  
        public void onHeaderRefresh(DDPullToRefreshView view);  
    }  
    
    public void refreshError(String errMsg)
    {
    	
    }

	private int getHeaderTopMargin() 
	{
		return ((LayoutParams) _headerView.getLayoutParams()).topMargin;
	}
}
