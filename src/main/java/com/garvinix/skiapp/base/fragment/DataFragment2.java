/*
 * Shows the user's ski sport records on a month or week calendar, with a list below it grouped by
 * year. When online, tapping a date requests the records for that date's month once, notes the
 * month in listYearM, merges the reply into datalist sorted newest first, caches it per user and
 * regroups it into resultList for the adapter and the calendar day marks. When offline, the cached
 * list for the user is shown instead. The left and right buttons page the month calendar when the
 * schedule layout is open and the week calendar otherwise.
 */
package com.garvinix.skiapp.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.pub.TimeUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.view.calendar.OnCalendarClickListener;
import com.garvinix.skiapp.common.view.calendar.OnChangeWeekMonthListener;
import com.garvinix.skiapp.common.view.calendar.month.MonthCalendarView;
import com.garvinix.skiapp.common.view.calendar.schedule.ScheduleLayout;
import com.garvinix.skiapp.common.view.calendar.schedule.ScheduleRecyclerView;
import com.garvinix.skiapp.common.view.calendar.schedule.ScheduleState;
import com.garvinix.skiapp.module.data.activity.PeopleDetailActivity;
import com.garvinix.skiapp.module.data.adapter.DataKindAdapter;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;
import com.garvinix.skiapp.module.data.bean.YearMonthBean;
import com.garvinix.skiapp.module.data.request.SportRecordsListByPeriodRequestBean;
import com.garvinix.skiapp.module.data.response.SportRecordsResponse;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DataFragment2 extends BaseFragment implements OnCalendarClickListener, View.OnClickListener {
    private DataKindAdapter adapter;
    private View contentView;
    private MonthCalendarView mcvCalendar;
    private TextView title_center_txt;
    private ImageView btn_left, btn_right;
    private ScheduleLayout slSchedule;
    private ScheduleRecyclerView rvScheduleList;
    private RelativeLayout rlNoTask, rLNoTask;
    /**
     * Grouped form of datalist built by formatList: year header rows (index 1) followed by that
     * year's records (index 2). This is what the adapter shows.
     */
    List<SkiSportRecordsPo> resultList;
    /**
     * Last selected date. The month is 0-based as Calendar gives it, so code that builds a date
     * string from it adds 1.
     */
    private int mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay;
    /**
     * Today's year and month, and the year and month last tapped. Both months are 1-based, unlike
     * mCurrentSelectMonth.
     */
    private int yearToday, monthToday, yearCurr, monthCurr;
    /**
     * Months already requested from the server, checked by onClickDate before a new request.
     */
    public List<YearMonthBean> listYearM = new ArrayList<>();

    public static List<String> list1 = new ArrayList<>();
    /**
     * Flat list of every record loaded so far, from the cache when offline or from the accumulated
     * responses when online.
     */
    private List<SkiSportRecordsPo> datalist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_data, null);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarCompat.translucentStatusBar(mActivity, true);
        // initView must run before initData and setListener, because both use the view fields it
        // assigns.
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {
    }


    @Override
    public void initView() {
        title_center_txt = contentView.findViewById(R.id.title_center_txt);
        btn_left = contentView.findViewById(R.id.btn_left);
        btn_right = contentView.findViewById(R.id.btn_right);

        slSchedule = contentView.findViewById(R.id.slSchedule);
        slSchedule.setOnCalendarClickListener(this);
        rvScheduleList = slSchedule.getSchedulerRecyclerView();
        mcvCalendar = contentView.findViewById(R.id.mcvCalendar);

        rlNoTask = contentView.findViewById(R.id.rlNoTask);
    }

    @Override
    public void initData() {
        Calendar calendar = Calendar.getInstance();
        yearToday = calendar.get(Calendar.YEAR);
        monthToday = calendar.get(Calendar.MONTH) + 1;
        // Calendar.MONTH is passed unchanged, so the stored month is 0-based. The title on the
        // next line adds 1 for display.
        setCurrentSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        title_center_txt.setText(calendar.get(Calendar.YEAR) + getString(R.string.data_year) + (calendar.get(Calendar.MONTH) + 1) + getString(R.string.data_month));
        adapter = new DataKindAdapter(mActivity);
        rvScheduleList.setAdapter(adapter);
        // Only the offline path fills the list here, from the cache key "data_data" plus the user
        // id that onSuccessCallBack writes. Online, datalist stays empty until a month request
        // returns.
        if (!MyUtil.isNetworkConnected(mActivity)) {
            datalist = DataModule.getInstance().loadDict("data_data" + GlobeConfig.getUserId(), SkiSportRecordsPo.class);
            // The cache may have nothing stored, so null is turned into an empty list; formatList
            // and later addAll then need no null checks.
            if (datalist == null) datalist = new ArrayList<>();
            resultList = formatList(datalist);
            adapter.setData(resultList);
        }
        slSchedule.initData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void setListener() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        rvScheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Year header rows are skipped: only records marked with index 2 open the detail
                // screen, which receives the trimmed sport date and the numeric id.
                SkiSportRecordsPo ski = (SkiSportRecordsPo) rvScheduleList.getItemAtPosition(position);
                if (ski != null && ski.getIndex() == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("date", StringUtil.StrTrim(ski.getSportDate()));
                    bundle.putInt("id", StringUtil.StrTrimInt(ski.getId()));
                    skip(PeopleDetailActivity.class, bundle, false);
                }
            }
        });
        slSchedule.setOnChangeWeekMonthListener(new OnChangeWeekMonthListener() {
            @Override
            public void onChange(int index) {
                MyUtil.showLog("周月", index + "@@@@@@");
                // Index 1 passes the records to the current month view, and any other value passes
                // them to the current week view. Both branches invalidate the month calendar
                // afterwards.
                if (index == 1) {
                    slSchedule.getMonthCalendar().getCurrentMonthView().setListDays(datalist);
                    slSchedule.getMonthCalendar().invalidate();
                } else {
                    slSchedule.getWeekCalendar().getCurrentWeekView().setListDays(datalist);
                    slSchedule.getMonthCalendar().invalidate();
                }
            }
        });
        title_center_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title jumps back to today and rebuilds the adapter from the records
                // loaded so far, grouped by year.
                Calendar calendar = Calendar.getInstance();
                yearToday = calendar.get(Calendar.YEAR);
                monthToday = calendar.get(Calendar.MONTH) + 1;
                setCurrentSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // A new adapter is created and set rather than reusing the old one. No request is
                // made here, so the list shows only months already loaded.
                adapter = new DataKindAdapter(mActivity);
                adapter.setData(formatList(datalist));
                rvScheduleList.setAdapter(adapter);
                slSchedule.initData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The switch then acts only on the two paging
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                // When the schedule is open, the month pager moves one month. Otherwise the week
                // pager moves one page back or forward through setCurrentItem.
                if (slSchedule.getState() == ScheduleState.OPEN) {
                    slSchedule.getMonthCalendar().onClickLastMonth();
                } else {
                    slSchedule.getWeekCalendar().setCurrentItem(slSchedule.getWeekCalendar().getCurrentItem() - 1);
                }
                MyUtil.showLog("state", slSchedule.getState() + "");
                break;
            case R.id.btn_right:
                if (slSchedule.getState() == ScheduleState.OPEN) {
                    slSchedule.getMonthCalendar().onClickNextMonth();
                } else {
                    slSchedule.getWeekCalendar().setCurrentItem(slSchedule.getWeekCalendar().getCurrentItem() + 1);
                }
                MyUtil.showLog("state", slSchedule.getState() + "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickDate(int year, int month, int day) {
        setCurrentSelectDate(year, month, day);
        // The month arrives 0-based, so, for example, a tap on a day in March (2) shows 3 in the
        // title.
        title_center_txt.setText(year + getString(R.string.data_year) + (month + 1) + getString(R.string.data_month));
        // yearCurr and monthCurr must be set before requestData, which records them in listYearM
        // as the month being fetched.
        yearCurr = year;
        monthCurr = month + 1;
        if (MyUtil.isNetworkConnected(mActivity)) {
            // listYearM holds the months already requested. A month is requested only if it is not
            // in that list, so revisiting a month does not add duplicate records to datalist.
            if (listYearM.size() <= 0) {
                // With nothing requested yet, the first month is fetched without the year check
                // used below.
                requestData(getFirstAndLastOfMonth(year + "-" + (month + 1) + "-" + day));
            } else {
                boolean needRequest = true;
                for (int i = 0; i < listYearM.size(); i++) {
                    if (listYearM.get(i).getYear() == yearCurr && listYearM.get(i).getMonth() == monthCurr) {
                        needRequest = false;
                    }
                }
                // Because the second part covers the first, this holds exactly when the tapped
                // year is not after the current year, so months of later years are never
                // requested.
                if (needRequest && ((yearCurr == yearToday && monthToday <= monthCurr) || yearCurr <= yearToday)) {
                    requestData(getFirstAndLastOfMonth(year + "-" + (month + 1) + "-" + day));
                }
            }
            // The reply arrives asynchronously, so these calls mark the calendar with the records
            // already loaded. onSuccessCallBack marks it again once new records arrive.
            slSchedule.getMonthCalendar().getCurrentMonthView().setListDays(datalist);
            slSchedule.getWeekCalendar().getCurrentWeekView().setListDays(datalist);
            slSchedule.getWeekCalendar().invalidate();
        } else {
            setList();
        }
        // Scrolls the list to the first row whose first ten characters match the tapped date.
        // Header rows carry their year's newest record date and are not skipped here, so for that
        // day the header row is selected.
        if (resultList != null && resultList.size() > 0) {
            int position = -1;
            for (int i = 0; i < resultList.size(); i++) {
                MyUtil.showLog(resultList.get(i).getSportDate().substring(0, 10));
                if (resultList.get(i).getSportDate().substring(0, 10).equals(TimeUtil.format(year + "-" + (month + 1) + "-" + day, "yyyy-MM-dd"))) {
                    if (position < 0) {
                        position = i;
                        rvScheduleList.setSelection(position);
                        break;
                    }
                }
            }
        }
    }

    private void setCurrentSelectDate(int year, int month, int day) {
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
    }

    public int getCurrentCalendarPosition() {
        // Returns the month calendar pager's current page position.
        return slSchedule.getMonthCalendar().getCurrentItem();
    }

    /**
     * 返回所选日期所在周的首尾位置
     */
    public static String[] getFirstAndLastOfWeek(String dataStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String[] date = new String[2];
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so the week containing today
            // is returned.
            cal.setTime(simpleDateFormat.parse(dataStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 设置日期为周一
        int d;
        // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so 2 - day moves back to Monday.
        // For example, Wednesday (4) gives -2. Sunday is moved back 6 days, so weeks run Monday to
        // Sunday.
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            d = -6;
        } else {
            d = 2 - cal.get(Calendar.DAY_OF_WEEK);
        }
        cal.add(Calendar.DAY_OF_WEEK, d);

        // 所在周开始日期
        String data1 = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        // Six days after the Monday is the Sunday that ends the week.
        cal.add(Calendar.DAY_OF_WEEK, 6);
        // 所在周结束日期
        String data2 = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        date[0] = data1;
        date[1] = data2;
        return date;
    }

    /**
     * 获取月的首尾日期
     */
    public static String[] getFirstAndLastOfMonth(String str) {

        String[] dateStr = new String[2];

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // SimpleDateFormat accepts unpadded fields such as "5" for the day, which is how
            // onClickDate builds its strings. The output is zero-padded.
            Date date = format.parse(str);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Day 1 of the parsed month gives the first date.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String day_first = format.format(calendar.getTime());
            dateStr[0] = day_first;

            date = format.parse(str);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            // For the last date, moving ahead one month, going to day 1 and stepping back one day
            // handles every month length. For example, a day in February of a leap year gives the
            // 29th.
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            String day_last = format.format(calendar.getTime());
            dateStr[1] = day_last;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    private void requestData(String[] str) {
        // The month is recorded when it is requested, even if it returns no records, so it is not
        // requested again.
        YearMonthBean ymb = new YearMonthBean(yearCurr, monthCurr);
        // The month is added before the request is sent, so onFailureCallBack can remove it as the
        // last entry.
        listYearM.add(ymb);
        SportRecordsListByPeriodRequestBean sendBean = new SportRecordsListByPeriodRequestBean(GlobeConfig.getUserId()
                , str[0], str[1]);
        // The tag of the reply ends with this path, which is how both callbacks recognise the
        // response.
        RequestAPIUtil.requestAPI(this, mActivity, sendBean, SportRecordsResponse.class,
                true, "/sports/getSportRecordsListByPeriod");
    }

    @Override
    public void onFailureCallBack(String error, String tag) {
        super.onFailureCallBack(error, tag);
        // The last month requested is unmarked, so tapping a month whose request failed requests it
        // again.
        if (tag.endsWith("/sports/getSportRecordsListByPeriod") && !listYearM.isEmpty()) {
            // This assumes the failed request is the one added most recently.
            listYearM.remove(listYearM.size() - 1);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        if (tag.endsWith("/sports/getSportRecordsListByPeriod")) {
            SportRecordsResponse resp = ((SportRecordsResponse) t);
            List<SkiSportRecordsPo> list = resp.getData();
            if (list != null && list.size() > 0) {
                // New records are appended to everything already loaded and kept newest first. The
                // grouped list is then rebuilt from the full set.
                datalist.addAll(list);
                // Dates are compared as strings, which orders them by time because they share the
                // same zero-padded year-first format. b before a gives newest first, which
                // formatList needs to keep each year in one block.
                Collections.sort(datalist, new Comparator<SkiSportRecordsPo>() {
                    @Override
                    public int compare(SkiSportRecordsPo a, SkiSportRecordsPo b) {
                        return b.getSportDate().compareTo(a.getSportDate());
                    }
                });

                MyUtil.showLog("!!!!!!!!!!!!!!", list.size() + "*********************************");
                resultList = formatList(datalist);

                adapter.setData(resultList);
                slSchedule.getMonthCalendar().getCurrentMonthView().setListDays(datalist);
                slSchedule.getWeekCalendar().getCurrentWeekView().setListDays(datalist);
                slSchedule.getWeekCalendar().invalidate();

                int position = -1;
                // Unlike in onClickDate, only record rows (index 2) are checked here. The stored
                // 0-based month gets 1 added to build the date.
                for (int i = 0; i < resultList.size(); i++) {
                    if (resultList.get(i).getIndex() == 2) {
                        if (resultList.get(i).getSportDate().substring(0, 10).equals(TimeUtil.format(mCurrentSelectYear + "-" + (mCurrentSelectMonth + 1) + "-" + mCurrentSelectDay, "yyyy-MM-dd"))) {
                            if (position < 0) {
                                position = i;
                                rvScheduleList.setSelection(position);
                                break;
                            }
                        }
                    }
                }
            }
            // The cache is written on every reply, even an empty one, so the offline path in
            // initData sees the latest full set.
            DataModule.getInstance().saveList(datalist, "data_data" + GlobeConfig.getUserId());
            // Visibility depends on all loaded records, not just this reply, so an empty month
            // after earlier data still shows the list.
            if (datalist.size() <= 0) {
                rlNoTask.setVisibility(View.VISIBLE);
                rvScheduleList.setVisibility(View.GONE);
            } else {
                rlNoTask.setVisibility(View.GONE);
                rvScheduleList.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setList() {
        // Used only offline. It refreshes the calendar marks and visibility but leaves the adapter
        // as initData set it.
        if (datalist != null && datalist.size() > 0) {
            slSchedule.getMonthCalendar().getCurrentMonthView().setListDays(datalist);
            slSchedule.getWeekCalendar().getCurrentWeekView().setListDays(datalist);
            slSchedule.getWeekCalendar().invalidate();
            rlNoTask.setVisibility(View.GONE);
            rvScheduleList.setVisibility(View.VISIBLE);
        } else {
            rlNoTask.setVisibility(View.VISIBLE);
            rvScheduleList.setVisibility(View.GONE);
        }
    }

    // Groups records by year: a header entry (index 1) precedes each year's records (index 2)
    private List<SkiSportRecordsPo> formatList(List<SkiSportRecordsPo> list) {
        List<SkiSportRecordsPo> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // The year is the first four characters of the sport date. Input must be sorted by
            // date, since a year met again after another year gets a second header.
            String year = list.get(0).getSportDate().substring(0, 4);
            SkiSportRecordsPo headerItem = new SkiSportRecordsPo(1);
            headerItem.setSportDate(list.get(0).getSportDate());
            result.add(headerItem);
            // For example, three records from one year followed by two from an earlier year give
            // seven rows: a header, three records, a header and two records. An empty or null list
            // gives an empty result.
            for (int i = 0; i < list.size(); i++) {
                String year2 = list.get(i).getSportDate().substring(0, 4);
                if (year.equals(year2)) {
                    // The record objects from the input are marked with index 2 in place, so
                    // datalist entries also carry the index afterwards.
                    list.get(i).setIndex(2);
                    result.add(list.get(i));
                } else {
                    year = list.get(i).getSportDate().substring(0, 4);
                    SkiSportRecordsPo newHeaderItem = new SkiSportRecordsPo(1);
                    // The header copies the first record date of its year, which the list
                    // scrolling in onClickDate can match.
                    newHeaderItem.setSportDate(list.get(i).getSportDate());
                    result.add(newHeaderItem);

                    list.get(i).setIndex(2);
                    result.add(list.get(i));
                }
            }

        }
        MyUtil.showLog("result", result.size() + "*******************************");


        return result;
    }
}
