/*
 * A lazily created, process-wide loading overlay for ILoadinDialog callers. The first showDialog
 * call in an activity inflates the loading layout into its decor view, starts the frame animation
 * and swallows every touch. Later calls find the view by id and make it visible again.
 * dismissDialog hides that view and stops the animation. The single instance remembers the last
 * activity shown and the animation drawable it last started.
 */
package com.garvinix.skiapp.common.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.rh.android.network_common.Interface.ILoadinDialog;

public class DDoctorConnectDialog implements ILoadinDialog {
	
	/**
	 * volatile, together with the second null check under the lock, lets each thread see one fully
	 * constructed instance.
	 */
	private static volatile DDoctorConnectDialog dialog=null; //保证在多线程情况下能单例的对象
	private Activity mActivity;
	private AnimationDrawable ad ;
	private DDoctorConnectDialog()
	{
	}
	
	public static DDoctorConnectDialog getInstanceDialog()
	{
		if(dialog == null)
		{ 
			synchronized (DDoctorConnectDialog.class)	
			{
				if(dialog == null) //同步语句块中，第二次判空，不脏
					dialog = new DDoctorConnectDialog();
			}
		}
		return dialog; 
	}

	@Override
	public void dismissDialog(Activity activity)
	{
		if(activity == null)
			return;
		// The remembered activity is forgotten only when it is the one being dismissed.
		if(mActivity == activity)
			mActivity = null;
		View view = activity.findViewById(R.id.dialog_view);
		if(view==null)
			return ;
		view.setVisibility(View.GONE);
		if(ad!=null)
		ad.stop();
	}

	@Override
	public boolean isShow()
	{
		View view = null;
		if(mActivity!=null){
			// Reports shown only for the remembered activity, and only while its loading_rlayout
			// view is actually displayed.
			view = mActivity.findViewById(R.id.loading_rlayout);
			if(view!=null && view.isShown()){
					return true;
			}
		}
		return false;
	}

	@Override
	public void showDialog(Activity activity)
	{
		if(activity==null)
			return ;
		mActivity = activity;
		showDialog(activity, null);
	}

	@Override
	public void showDialog(Activity activity, String textStr)
	{
		if(activity==null)
			return ;
		mActivity = activity;
		
		// If an overlay already exists in this activity, it is reused and textStr is not applied
		// to it.
		View viewLoading = activity.findViewById(R.id.dialog_view);
		if(viewLoading==null)
		{
			viewLoading = LayoutInflater.from(activity).inflate(R.layout.loading_dialog,null);
			if(textStr != null)
			{
				TextView tv = viewLoading.findViewById(R.id.tipTextView);
				tv.setText(textStr);
			}
			
			// Consuming every touch blocks interaction with the activity underneath while loading.
			viewLoading.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			ImageView loadingImage = viewLoading.findViewById(R.id.img);
		    ad = (AnimationDrawable) loadingImage.getBackground();
	        ad.start();
		    
			ViewGroup rootFrameLayout = (ViewGroup)activity.getWindow().peekDecorView();  
			rootFrameLayout.addView(viewLoading);
			rootFrameLayout.invalidate();
		}
		else
		{
			viewLoading.setVisibility(View.VISIBLE);
			 // The drawable kept from an earlier show is restarted if there is one; otherwise it
			 // is fetched from this view.
			 if(ad!=null)
				 ad.start();
			 else
			 {
				 ImageView loadingImage = viewLoading.findViewById(R.id.img);
			     ad = (AnimationDrawable) loadingImage.getBackground();
			     ad.start();
			 }
		}
	}
	
}
