/*
 * Builds the app's pop-ups. Confirm and list dialogs are returned as PromptDialog builders for the
 * caller to show. Wheel pickers (year/height/weight, date, time, date-time), a single-choice list
 * and a share sheet open at once as bottom or anchored PopupWindows. Those six dim the activity
 * through setAlpha when shown and restore full alpha from their dismiss listeners. Results return
 * through OnClickCallBackListener as a Bundle of ints and strings. The year/height/weight picker
 * stores its range in the static startValue, maxValue and curValue, and its confirm click reads
 * startValue again when pressed.
 */
package com.garvinix.skiapp.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.adapter.SingleAdapter;
import com.garvinix.skiapp.base.interfaces.OnClickCallBackListener;
import com.garvinix.skiapp.common.bean.IllnessBean;
import com.garvinix.skiapp.common.enums.ChooseType;
import com.garvinix.skiapp.common.pub.AppUtil;
import com.garvinix.skiapp.common.pub.TimeUtil;
import com.garvinix.skiapp.common.view.PromptDialog;
import com.garvinix.skiapp.common.view.ResLoader;
import com.garvinix.skiapp.common.view.wheelview.NumericWheelAdapter;
import com.garvinix.skiapp.common.view.wheelview.OnWheelScrollListener;
import com.garvinix.skiapp.common.view.wheelview.WheelView;
import com.garvinix.skiapp.module.login.adapter.CountryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 处理弹出等公共工具类
 * 
 *
 */
@SuppressLint("InflateParams")
public class DialogUtil {


    /**
     * Holds the dialog from the latest showSetWifi call; each call overwrites it, and it is the
     * only handle outside that method for closing the dialog.
     */
    public static Dialog mDialog;
    /**
     * Holds the dialog from the latest showSetWifiUpdate call, overwritten on each call, for the
     * same reason as mDialog.
     */
    public static Dialog mDialog2;
    /**
     * Window alpha applied to the activity while a popup is open; 1.0f is restored on dismiss.
     */
    private static final float WINDOW_ALPHA_DARK = 0.5f;

    /**
     * 弹出确认对话框
     * 
     * @param context
     * @param content
     * @param txtCancel
     */
    public static PromptDialog.Builder confirmDialog(Context context, String content, String txtOk, String txtCancel,
            ConfirmDialog callBack) {
        // Passes an empty title, which the full overload replaces with the basic_notice string
        // resource.
        return  confirmDialog(context,"",content,txtOk,txtCancel,callBack);
    }

    /**
     * Configures but does not show the dialog; the caller shows the returned builder. Each button
     * dismisses the dialog before calling back, so callback code sees it already closed.
     */
    public static PromptDialog.Builder confirmDialog(Context context, String title, String content, String txtOk, String txtCancel,
            final ConfirmDialog callBack) {
        PromptDialog.Builder dialog = new PromptDialog.Builder(context);
        // Only the exact empty string selects the default title; a null title is passed through to
        // setTitle unchanged.
        if ("".equals(title)) {dialog.setTitle(context.getResources().getString(R.string.basic_notice));}else {dialog.setTitle(title);}
        dialog.setViewStyle(2);
        dialog.setMessage(content);
        // onOKClick always receives a null Bundle here, so implementations must not read data from
        // it.
        dialog.setButton1(txtOk, new PromptDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
                callBack.onOKClick(null);
            }
        });

        // A null or empty cancel text yields a single-button dialog, and onCancelClick can then
        // never fire.
        if (txtCancel == null|| "".equals(txtCancel)) {
            // 不显示取消按钮
        } else {
            dialog.setButton2(txtCancel, new PromptDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    dialog.dismiss();
                    callBack.onCancelClick();
                }
            });
        }
        // Nothing is shown yet; the builder still has to be turned into a dialog and shown by the
        // caller.
        return dialog;
    }

    /**
     * Shows a titled list with a single cancel button; selecting a row dismisses the dialog and
     * reports its index in dataList, e.g. the third row reports 2.
     */
    public static PromptDialog.Builder createListDialog(Context context,List<String> dataList,ListDialogCallback callBack){
        PromptDialog.Builder dialog = new PromptDialog.Builder(context);
        dialog.setTitle(context.getResources().getString(R.string.choose));
        dialog.setViewStyle(4);
        dialog.setListTextGravity(Gravity.LEFT);
        dialog.setDataList(dataList);
        // The callback is optional here, unlike in confirmDialog; a null callBack just dismisses.
        dialog.setOnItemClickListener(new PromptDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
                if(callBack != null){callBack.onItemClick(which);}
            }
        });
        dialog.setMessage("");
        // The cancel button only dismisses and never reaches the callback.
        dialog.setButton1(ResLoader.String(context, R.string.basic_cancel), new PromptDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Copies the array into a list in the same order so positions reported to the callback match
     * array indexes; a null array throws at length.
     */
    public static PromptDialog.Builder createListDialog(Context context,String[] stringList,ListDialogCallback callBack){
        List<String> dataList = new ArrayList<String>();
        for (int i = 0; i < stringList.length; i++) {
            dataList.add(stringList[i]);
        }
        return createListDialog(context,dataList,callBack);
    }

    /**
     * Receives the zero-based position of the chosen row.
     */
    public interface  ListDialogCallback{
        void onItemClick(int position);
    }

    /**
     * OK and cancel notifications from confirmDialog; the Bundle passed to onOKClick is null.
     */
    public interface ConfirmDialog {
        void onOKClick(Bundle data);

        void onCancelClick();
    }


    // 自定义PopupWindow
    public static void showYearHWDialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener, int currentValue, String format, final ChooseType chooseType) {
    	// One wheel picker serves three ranges chosen by chooseType. The wheel holds item indexes
    	// starting at 0, so startValue converts between index and value in both directions. A
    	// currentValue of 0 means "no value yet" and selects a default.
    	View view = View.inflate(context, R.layout.layout_dialog_date_time, null);
        int maxYear = 0;
		int defaultYear = 0;
        // Year: 1920 to this year, default this year. Height: 50–280, default 160. Weight: 30–300,
        // default 60. Any other type leaves the static range fields as they were.
        switch (chooseType) {
            case TYPE_YEAR:
                maxYear = TimeUtil.getInstance().getCurrentYear();
				defaultYear = TimeUtil.getInstance().getCurrentYear();
				defaultYear = (currentValue == 0 ? defaultYear : currentValue);
				startValue=1920;
				maxValue=maxYear;
				curValue=defaultYear;
                break;
			case TYPE_HEIGHT:
				startValue=50;
				maxValue=280;
				curValue=(currentValue == 0 ? 160 : currentValue);
				break;
			case TYPE_WEIGHT:
				startValue=30;
				maxValue=300;
				curValue=(currentValue == 0 ? 60 : currentValue);
				break;
            default:
                break;
        }
		// Full-width, content-height popup anchored to the bottom of the screen.
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 得到焦点 没焦点时点击屏幕的那部分会变暗
		popupWindow.setFocusable(true);
		// The background drawable with focus lets outside touches or Back close the popup, which
		// fires the dismiss listener below.
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// The activity is dimmed right after showing, and the listener registered next undoes it
		// however the popup closes.
		setAlpha(context,WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setAlpha(context,1.0f);
			}
		});
		// Only this wheel is made visible; the shared layout's other wheels keep their layout
		// visibility.
		final WheelView wheel_year = view.findViewById(R.id.wheel_year);
		wheel_year.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(left)){
            Button dialog_btn_cancel = view.findViewById(R.id.dialog_btn_cancel);
            dialog_btn_cancel.setVisibility(View.VISIBLE);
            dialog_btn_cancel.setText(left);
            dialog_btn_cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    popupWindow.dismiss();
                }
            });
        }
        // The confirm button appears only when right text is given; without it the picker can only
        // be cancelled and nothing is reported.
        if (!TextUtils.isEmpty(right)){
            Button dialog_btn_ensure = view.findViewById(R.id.dialog_btn_ensure);
            dialog_btn_ensure.setVisibility(View.VISIBLE);
            dialog_btn_ensure.setText(right);
            dialog_btn_ensure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
					// Index back to value, e.g. height item 110 + startValue 50 = 160; "type"
					// carries chooseType.ordinal(), so the receiver compares against ordinals.
					int value=(wheel_year.getCurrentItem()+startValue);
                    Bundle data = new Bundle();
                    data.putInt("type", chooseType.ordinal());
                    data.putInt("value", value);
                    onClickCallBackListener.onClickCallBack(data);
                    popupWindow.dismiss();
                }
            });
        }

        // color is a color resource id, resolved through the activity's resources; 0 keeps the
        // layout's bar color.
        if (color != 0) {
            RelativeLayout rl = view.findViewById(R.id.dialogBar);
            rl.setBackgroundColor(context.getResources().getColor(color));
        }
		// The adapter spans startValue..maxValue inclusive, so for weight item 0 is 30 and item
		// 270 is 300.
		NumericWheelAdapter valueAdapter = new NumericWheelAdapter(context, startValue, maxValue, format);
        wheel_year.setViewAdapter(valueAdapter);
        wheel_year.setCyclic(false);
        wheel_year.setVisibleItems(7);//设置显示行数
        // Preselects the current value, e.g. weight default 60 → item 60 − 30 = 30.
        wheel_year.setCurrentItem(curValue-startValue);
    }
	
	/**
	 * Changes the alpha of the whole activity window through its layout attributes; setAttributes
	 * is needed for the new value to take effect.
	 */
	private static void setAlpha(Activity context,float alpha){
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = alpha;
		context.getWindow().setAttributes(params);
	}

    /**
     * Places the dialog at the given gravity with full width and content height. One flag drives
     * both Back cancelling and outside-touch cancelling, and the dialog is shown at the end.
     */
    private static void showDialog(Dialog dialog, View view, int gravity, boolean canceledOutside) {
        Window window = dialog.getWindow();
        window.setGravity(gravity);//此处可以设置dialog显示的位置
        window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);
        // With false, neither Back nor an outside touch closes the dialog, so the content view
        // must dismiss it.
        dialog.setCancelable(canceledOutside);//true表示可以通过dialog以外的点击取消
        dialog.setCanceledOnTouchOutside(canceledOutside);
        dialog.show();
    }
	
	// 时间
	public static void showDateDialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener, int currentYear, int currentMonth, int currentDay, int type) {
        // Year, month and day wheels. Each wheel index is an offset: year = index + 1920, month =
        // index + 1, day = index + 1. Zero arguments fall back to today's parts one by one.
        View view = View.inflate(context, R.layout.layout_dialog_date_time, null);
        final int defaultYear = TimeUtil.getInstance().getCurrentYear();
        final int defaultMonth = TimeUtil.getInstance().getCurrentMonth();
        final int defaultDay = TimeUtil.getInstance().getCurrentDay();

        // Each part defaults on its own, e.g. currentYear 2000 with month and day 0 gives 2000
        // with today's month and day.
        final int curYear = (currentYear == 0 ? defaultYear : currentYear);
        final int curMonth = (currentMonth == 0 ? defaultMonth : currentMonth);
        final int curDate = (currentDay == 0 ? defaultDay : currentDay);

		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 得到焦点 没焦点时点击屏幕的那部分会变暗
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		setAlpha(context,WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setAlpha(context,1.0f);
			}
		});

        final WheelView wheel_year = view.findViewById(R.id.wheel_year);
        wheel_year.setVisibility(View.VISIBLE);
        final WheelView wheel_mouth = view.findViewById(R.id.wheel_mouth);
        wheel_mouth.setVisibility(View.VISIBLE);
        final WheelView wheel_day = view.findViewById(R.id.wheel_day);
        wheel_day.setVisibility(View.VISIBLE);

        //年月滚动结束后刷新当月天数
        final OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // After the year or month wheel stops, the day wheel is rebuilt from the selected year
            // and month. Example: moving to month index 1 (February) gives 29 or 28 days.
            public void onScrollingFinished(WheelView wheel) {
                int n_year = wheel_year.getCurrentItem() + 1920;
                int n_month = wheel_mouth.getCurrentItem() + 1;

                initDay(context, wheel_day, n_year, n_month);
            }
        };
        if (!TextUtils.isEmpty(left)){
            Button dialog_btn_cancel = view.findViewById(R.id.dialog_btn_cancel);
            dialog_btn_cancel.setVisibility(View.VISIBLE);
            dialog_btn_cancel.setText(left);
            dialog_btn_cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    popupWindow.dismiss();
                }
            });
        }
        // The returned month and day are 1-based, and "type" is passed through unchanged from the
        // caller.
        if (!TextUtils.isEmpty(right)){
            Button dialog_btn_ensure = view.findViewById(R.id.dialog_btn_ensure);
            dialog_btn_ensure.setVisibility(View.VISIBLE);
            dialog_btn_ensure.setText(right);
            dialog_btn_ensure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Example: year item 75 → 1995, month item 0 → 1, day item 14 → 15.
                    int year = wheel_year.getCurrentItem() + 1920;
                    int month = wheel_mouth.getCurrentItem() + 1;
                    int day = wheel_day.getCurrentItem() + 1;
                    Bundle data = new Bundle();
                    data.putInt("type", type);
                    data.putInt("year", year);
                    data.putInt("month", month);
                    data.putInt("day", day);
                    onClickCallBackListener.onClickCallBack(data);
                    popupWindow.dismiss();
                }
            });
        }
        if (color != 0) {
            RelativeLayout rl = view.findViewById(R.id.dialogBar);
            rl.setBackgroundColor(context.getResources().getColor(color));
        }
        // Years run from 1920 to the current year only, so later years cannot be chosen.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, 1920, TimeUtil.getInstance().getCurrentYear());
        yearAdapter.setLabel(" 年");
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setLabel(" 月");
        // The day wheel is built for the initial year and month before any scrolling, so its
        // length is right from the start, e.g. 2020/2 → 29 entries.
        initDay(context, wheel_day, curYear, curMonth);
        wheel_year.setViewAdapter(yearAdapter);
        wheel_year.setCyclic(false);//滚动循环，注意这里的滚动是指可以点击上下显示。不是只能i滚动一条
        wheel_mouth.setViewAdapter(monthAdapter);
        wheel_mouth.setCyclic(false);
        wheel_day.setCyclic(false);
        // Only year and month report scroll ends; the day wheel's own scrolling never rebuilds
        // anything.
        wheel_year.addScrollingListener(wheelScrollListener);
        wheel_mouth.addScrollingListener(wheelScrollListener);
        wheel_year.setVisibleItems(7);//设置显示行数
        wheel_mouth.setVisibleItems(7);
        wheel_day.setVisibleItems(7);
        // Preselection is index = value − offset, e.g. 1995 → 75, March → 2, 15th → 14.
        wheel_year.setCurrentItem(curYear- 1920);
        wheel_mouth.setCurrentItem(curMonth - 1);
        wheel_day.setCurrentItem(curDate - 1);
    }

    /**
     * Replaces the day wheel's adapter with 1..days-in-month entries labelled 日; the wheel's
     * current item is not changed here.
     */
    private static void initDay(Context context, WheelView wheel_day, int year, int month) {
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
                context, 1, getDay(year, month), "%02d");
        dayAdapter.setLabel("日");
        wheel_day.setViewAdapter(dayAdapter);
    }

    /**
     * Returns the day count for a month: 31 for months 1, 3, 5, 7, 8, 10 and 12, February from the
     * leap flag, 30 otherwise.
     */
    private static int getDay(int year, int month) {
        int day = 30;
        boolean leapYear = false;
        // leapYear is true whenever year % 4 is 0, e.g. 2024 → true, 2023 → false.
        switch (year % 4) {
            case 0:
                leapYear = true;
                break;
            default:
                leapYear = false;
                break;
        }
        // Any month outside 1–12 falls into default and gets 30.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = leapYear ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    //选择时间对话框
    public static void createTimeDialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener) {
        // Hour and minute wheels start at 0, so the item index is the value itself and needs no
        // offset. Both preselect the current time.
        View view = View.inflate(context, R.layout.layout_dialog_date_time, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 得到焦点 没焦点时点击屏幕的那部分会变暗
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		setAlpha(context,WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setAlpha(context,1.0f);
			}
		});

		final WheelView wl_hour = view.findViewById(R.id.wheel_hour);
        wl_hour.setVisibility(View.VISIBLE);
        final WheelView wl_min = view.findViewById(R.id.wheel_min);
        wl_min.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(left)){
            Button dialog_btn_cancel = view.findViewById(R.id.dialog_btn_cancel);
            dialog_btn_cancel.setVisibility(View.VISIBLE);
            dialog_btn_cancel.setText(left);
            dialog_btn_cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    popupWindow.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(right)) {
            Button dialog_btn_ensure = view.findViewById(R.id.dialog_btn_ensure);
            dialog_btn_ensure.setVisibility(View.VISIBLE);
            dialog_btn_ensure.setText(right);
            dialog_btn_ensure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle data = new Bundle();
                    // "type" is always 0 for this picker; hour is 0–23 and minute 0–59.
                    data.putInt("type", 0);
                    data.putInt("hour", wl_hour.getCurrentItem());
                    data.putInt("minute", wl_min.getCurrentItem());
                    onClickCallBackListener.onClickCallBack(data);
                    popupWindow.dismiss();
                }
            });
        }
        if (color != 0) {
            RelativeLayout rl = view.findViewById(R.id.dialogBar);
            rl.setBackgroundColor(context.getResources().getColor(color));
        }
        // Adapters cover 0–23 and 0–59; combined with the zero offset, hour 9 is item 9.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hourAdapter.setLabel(" 时");
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minuteAdapter.setLabel(" 分");
        wl_hour.setViewAdapter(hourAdapter);
        wl_hour.setCyclic(false);

        wl_min.setViewAdapter(minuteAdapter);
        wl_min.setCyclic(false);
        // Preselection uses the current hour and minute directly as indexes.
        wl_hour.setCurrentItem(TimeUtil.getInstance().getCurrentHour());
        wl_min.setCurrentItem(TimeUtil.getInstance().getCurrentMinute());
        wl_hour.setVisibleItems(7);//设置显示行数
        wl_min.setVisibleItems(7);
    }

    /**
     * Combines the date wheels (same 1920 and +1 offsets and day rebuild as showDateDialog) with
     * zero-offset hour and minute wheels. Every wheel starts at the current date and time; there
     * are no caller-supplied initial values.
     */
    public static void showDateTimeDialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener, int type) {
        View view = View.inflate(context, R.layout.layout_dialog_date_time, null);
        final int curYear = TimeUtil.getInstance().getCurrentYear();
        final int curMonth = TimeUtil.getInstance().getCurrentMonth();
        final int curDate = TimeUtil.getInstance().getCurrentDay();
        final int curhour = TimeUtil.getInstance().getCurrentHour();
        final int curmin = TimeUtil.getInstance().getCurrentMinute();

        // Upper bound of the year wheel: the current year.
        int maxYear = TimeUtil.getInstance().getCurrentYear();
		
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 得到焦点 没焦点时点击屏幕的那部分会变暗
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		setAlpha(context,WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context,1.0f);
			}
		});

		final WheelView wheel_year = view.findViewById(R.id.wheel_year);
        wheel_year.setVisibility(View.VISIBLE);
        final WheelView wheel_mouth = view.findViewById(R.id.wheel_mouth);
        wheel_mouth.setVisibility(View.VISIBLE);
        final WheelView wheel_day = view.findViewById(R.id.wheel_day);
        wheel_day.setVisibility(View.VISIBLE);
        final WheelView wheel_hour = view.findViewById(R.id.wheel_hour);
        wheel_hour.setVisibility(View.VISIBLE);
        final WheelView wheel_min = view.findViewById(R.id.wheel_min);
        wheel_min.setVisibility(View.VISIBLE);

        final OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // Rebuilds days after the year or month wheel settles, exactly as in showDateDialog.
            public void onScrollingFinished(WheelView wheel) {
                int n_year = wheel_year.getCurrentItem() + 1920;
                int n_month = wheel_mouth.getCurrentItem() + 1;

                initDay(context, wheel_day, n_year, n_month);
            }

        };
        // left and right are compared with equals, so both must be non-null here; an empty string
        // hides the button.
        if (!left.equals("")){
            Button dialog_btn_cancel = view.findViewById(R.id.dialog_btn_cancel);
            dialog_btn_cancel.setVisibility(View.VISIBLE);
            dialog_btn_cancel.setText(left);
            dialog_btn_cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    popupWindow.dismiss();
                }
            });
        }
        if (!right.equals("")) {
            Button dialog_btn_ensure = view.findViewById(R.id.dialog_btn_ensure);
            dialog_btn_ensure.setVisibility(View.VISIBLE);
            dialog_btn_ensure.setText(right);
            dialog_btn_ensure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Year and month are converted back from indexes; hour and minute are taken
                    // as-is.
                    int year = wheel_year.getCurrentItem() + 1920;
                    int month = wheel_mouth.getCurrentItem() + 1;
                    int day = wheel_day.getCurrentItem() + 1;
                    int hour = wheel_hour.getCurrentItem();
                    int minute = wheel_min.getCurrentItem();

                    Bundle data = new Bundle();
                    data.putInt("type", type);
                    data.putInt("year", year);
                    data.putInt("month", month);
                    data.putInt("day", day);
                    data.putInt("hour", hour);
                    data.putInt("minute", minute);

                    onClickCallBackListener.onClickCallBack(data);
                    popupWindow.dismiss();
                }
            });

        }
        if (color != 0) {
            RelativeLayout rl = view.findViewById(R.id.dialogBar);
            rl.setBackgroundColor(context.getResources().getColor(color));
        }
        // The day adapter is created for the current year and month before preselection, so
        // today's day index is within range.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, 1920, maxYear);
        yearAdapter.setLabel("年");
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setLabel("月");
        initDay(context, wheel_day, curYear, curMonth);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hourAdapter.setLabel("时");
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minuteAdapter.setLabel("分");
        wheel_year.setViewAdapter(yearAdapter);
        wheel_year.setCyclic(false);
        wheel_year.addScrollingListener(wheelScrollListener);
        wheel_mouth.setViewAdapter(monthAdapter);
        wheel_mouth.setCyclic(false);
        wheel_mouth.addScrollingListener(wheelScrollListener);
        wheel_day.setCyclic(false);
        wheel_hour.setViewAdapter(hourAdapter);
        wheel_hour.setCyclic(false);
        wheel_min.setViewAdapter(minuteAdapter);
        wheel_min.setCyclic(false);
        wheel_year.setVisibleItems(7);//设置显示行数
        wheel_mouth.setVisibleItems(7);
        wheel_day.setVisibleItems(7);
        wheel_hour.setVisibleItems(7);
        wheel_min.setVisibleItems(7);
        // Example: now 2021-06-09 08:05 gives items 101, 5, 8, 8 and 5.
        wheel_year.setCurrentItem(curYear - 1920);
        wheel_mouth.setCurrentItem(curMonth - 1);
        wheel_day.setCurrentItem(curDate - 1);
        wheel_hour.setCurrentItem(curhour);
        wheel_min.setCurrentItem(curmin);
    }

    /**
     * Range of the year/height/weight picker, written in showYearHWDialog. startValue is read
     * again when its confirm button is pressed.
     */
    private static int startValue=0;
	private static int maxValue=0;
	private static int curValue=0;


    /**
	 * 单选
	 * @param context
	 * @param onClickCallBackListener
     */
    public static void showSingleChoiceDialog(final Activity context, final List<IllnessBean> list, final OnClickCallBackListener onClickCallBackListener, final int type, View parent, boolean showTop){
        // The list gets a fixed height of 5/12 of the screen once it has 5 or more items, so it
        // scrolls instead of growing. Example: a 1920 px screen gives 800 px.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_singlechoice_dialog, null);
		int height = LayoutParams.WRAP_CONTENT;
		if (list.size() >= 5) {
			height = AppUtil.getScreenHeight(context) * 5 / 12;
		}
		// 这两个参数决定PopupWindow中listView的高度
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);
		// 得到焦点 没焦点时点击屏幕的那部分会变暗
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		// With an anchor the list drops down below it; otherwise it sits at the bottom of the
		// screen.
		if (parent != null) {// 指定PopupWindow的父view
			popupWindow.showAsDropDown(parent, 0, 0);
		} else {
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1.0f);
			}
		});


		// The top bar shows only a cancel button; the confirm button is hidden because tapping a
		// row already selects it.
		if (showTop){
            Button dialog_btn_cancel = view.findViewById(R.id.dialog_btn_cancel);
            dialog_btn_cancel.setVisibility(View.VISIBLE);
            dialog_btn_cancel.setText(context.getResources().getString(R.string.basic_cancel));
            dialog_btn_cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    popupWindow.dismiss();
                }
            });
            Button dialog_btn_ensure = view.findViewById(R.id.dialog_btn_ensure);
            dialog_btn_ensure.setVisibility(View.GONE);
		}
		// Row taps are the only selection path; each reports and closes the popup.
		final ListView lv =view.findViewById(R.id.single_lv);
		SingleAdapter adapter=new SingleAdapter(context);
		adapter.setData(list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting header rows maps the ListView position onto the data list used for
				// id and name.
				int dataIndex = position - lv.getHeaderViewsCount();
				Bundle data =new Bundle();
				data.putInt("type",type);
				data.putInt("index",position);
				data.putInt("id" , list.get(dataIndex).getId());
				data.putString("name",list.get(dataIndex).getName());
				onClickCallBackListener.onClickCallBack(data);
				popupWindow.dismiss();
			}
		});

    }


	/**
	 * string转bean
	 * @param arrays
	 * @return
     */
	public static  List<IllnessBean> generateData(String[] arrays){
		// Wraps each string as a bean whose id is its array index, e.g. the third string gets id
		// 2.
		List<IllnessBean>	list = new ArrayList<>();
		for (int i = 0; i < arrays.length; i++) {
			IllnessBean illnessBean = new IllnessBean();
			illnessBean.setId(i);
			illnessBean.setName(arrays[i]);
			list.add(illnessBean);
		}
		return  list;
	}

	/**
	 * Anchored bubble showing weather and temperature with the °C sign appended. It does not dim
	 * the activity.
	 */
	public static void weatherPop(Activity activity,View v,String weather,String temperature) {
		View view=activity.getLayoutInflater().inflate(R.layout.layout_weather, null);
		TextView tv_weather= view.findViewById(R.id.tv_weather);
		TextView tv_temperature= view.findViewById(R.id.tv_temperature);
		tv_weather.setText(activity.getString(R.string.home_weather)+weather);
		tv_temperature.setText(activity.getString(R.string.home_temperature)+temperature+"℃");
		PopupWindow window = new PopupWindow(view);
		// 0x000000 has zero alpha, so the background is fully transparent while still being a
		// background.
		window.setBackgroundDrawable(new ColorDrawable(0x000000));//点击外部消失
		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);

		window.setFocusable(true);// 取得焦点
		//注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
		window.setOutsideTouchable(true);
        window.update();
        // Drops 10 px left and 20 px below the anchor view.
        window.showAsDropDown(v,-10,20);
	}

	/**
	 * Fixed 700 px wide list dropped under v. A row tap reports its position as "id" and the
	 * matching list string as "name", then closes.
	 */
	public static void CountryPop(Activity activity,View v,final  List<String>  list,final OnClickCallBackListener onClickCallBackListener){
		View view=activity.getLayoutInflater().inflate(R.layout.layout_country, null);
		final     ListView  listView= view.findViewById(R.id.listView);
		final PopupWindow window = new PopupWindow(view);
		window.setBackgroundDrawable(new ColorDrawable(0x000000));//点击外部消失
		window.setWidth(700);
		CountryAdapter adapter =new CountryAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle data =new Bundle();
				data.putInt("type", android.R.attr.type);
				// position indexes list directly, so the adapter must show list in the same order,
				// which holds because it is given the same list.
				data.putInt("id", position);
				data.putString("name",list.get(position));
				onClickCallBackListener.onClickCallBack(data);
				window.dismiss();
			}
		});
		// Data is set after the click listener; both are in place before the popup is shown.
		adapter.setData(list);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);// 取得焦点
		//注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
		window.setOutsideTouchable(true);
		window.update();
		window.showAsDropDown(v,-10,20);
	}
//------------------分享
	public static void shareDialog(final Activity context, final OnClickCallBackListener onClickCallBackListener,View parent,boolean showDelete) {
		// Share sheet with five fixed actions. Each tap sends only an "id" and closes: facebook 1,
		// twitter 2, wp 3, wq 4, delete 5.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_share, null);
		// 这两个参数决定PopupWindow中listView的高度
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		final TextView tv_delete=view.findViewById(R.id.tv_delete);
		final TextView tv_twitter=view.findViewById(R.id.tv_twitter);
		final TextView tv_wp=view.findViewById(R.id.tv_wp);
		final TextView tv_wq=view.findViewById(R.id.tv_wq);
		TextView tv_facebook=view.findViewById(R.id.tv_facebook);

		// When the delete row is gone, id 5 can never be reported.
		LinearLayout linear_delete=view.findViewById(R.id.linear_delete) ;
		// The delete row is shown only when showDelete is true.
		if (showDelete){
			linear_delete.setVisibility(View.VISIBLE);
		} else {
			linear_delete.setVisibility(View.GONE);
		}
		// All listeners are attached before the popup is shown, and each dismiss triggers the
		// alpha restore registered at the end.
		tv_facebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("id",1);
				onClickCallBackListener.onClickCallBack(bundle);
				popupWindow.dismiss();
			}
		});
		tv_twitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("id",2);
				onClickCallBackListener.onClickCallBack(bundle);
				popupWindow.dismiss();
			}
		});
		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("id",5);
				onClickCallBackListener.onClickCallBack(bundle);
				popupWindow.dismiss();
			}
		});
		tv_wp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("id",3);
				onClickCallBackListener.onClickCallBack(bundle);
				popupWindow.dismiss();
			}
		});
		tv_wq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("id",4);
				onClickCallBackListener.onClickCallBack(bundle);
				popupWindow.dismiss();
			}
		});

		// 得到焦点 没焦点时点击屏幕的那部分会变暗
		popupWindow.setFocusable(true);
		// Uses the same anchored-or-bottom placement and dimming as the single-choice popup.
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		if (parent != null) {// 指定PopupWindow的父view
			popupWindow.showAsDropDown(parent, 0, 0);
		} else {
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setAlpha(context, 1.0f);
			}
		});
	}



	/**
	 * Two-button dialog reporting id 1 (btn_set) or id 2 (btn_send). Neither button dismisses it,
	 * so closing goes through mDialog.
	 */
	public static	void showSetWifi(Activity context, final OnClickCallBackListener onClickCallBackListener){
		mDialog = new Dialog(context, R.style.mydialog);
		View contentView= context.getLayoutInflater().inflate(R.layout.dialog_cbox, null);
		Button btn_set=contentView.findViewById(R.id.btn_set);
		Button btn_send=contentView.findViewById(R.id.btn_send);
		// A click only reports the id; the dialog stays open.
		btn_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("id",1);
				onClickCallBackListener.onClickCallBack(bundle);
			}
		});
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("id",2);
				onClickCallBackListener.onClickCallBack(bundle);
			}
		});
		mDialog.setContentView(contentView);
		// Outside touches are ignored, so only code holding mDialog, or Back, can close it.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();

	}

	/**
	 * Single-button variant reporting id 2. It also leaves closing to mDialog2, but keeps the
	 * default outside-touch behavior.
	 */
	public static	void showSetWifiUpdate(Activity context, final OnClickCallBackListener onClickCallBackListener){
		mDialog2 = new Dialog(context, R.style.mydialog);
		View contentView= context.getLayoutInflater().inflate(R.layout.dialog_cbox2, null);
		Button btn_send=contentView.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("id",2);
				onClickCallBackListener.onClickCallBack(bundle);
			}
		});
		// Unlike showSetWifi, setCanceledOnTouchOutside is not called here.
		mDialog2.setContentView(contentView);
		mDialog2.show();

	}

}
