/*
 * Shows the user's ski sport records in two ways: a calendar that marks days from records fetched
 * month by month, and a paged list grouped by year. onViewCreated runs initTitle, initView,
 * initData and setListener in that order. When online, initData requests the current month. When
 * offline, it loads cached lists through setList. Period responses append to datalist, which is
 * cached and fed to the calendar. Page responses append to lielist, which formatList regroups for
 * the list adapter. listYearM records the months already requested so that calendar taps skip
 * them. Selecting a day in the month last selected filters datalist into singlelist for the day
 * view.
 */
package com.garvinix.skiapp.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.pub.TimeUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.common.view.PullToRefreshView;
import com.garvinix.skiapp.common.view.calendar.schedule.ScheduleRecyclerView;
import com.garvinix.skiapp.common.view.calendarSin.CollapseCalendarView;
import com.garvinix.skiapp.common.view.calendarSin.manager.CalendarManager;
import com.garvinix.skiapp.module.data.activity.PeopleDetailActivity;
import com.garvinix.skiapp.module.data.adapter.DataAdapter;
import com.garvinix.skiapp.module.data.adapter.DataKindAdapter;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;
import com.garvinix.skiapp.module.data.bean.YearMonthBean;
import com.garvinix.skiapp.module.data.request.SportRecordsListByPeriodRequestBean;
import com.garvinix.skiapp.module.data.response.SportRecordsResponse;
import com.garvinix.skiapp.module.pub.request.CommonListRequestBean;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class DataFragment extends BaseFragment implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnScrollBottomListener  {
    private ListView list_single;
    private PullToRefreshView refresh_layout;
    private View contentView;
    private TextView title_center_txt, tv_year, tv_all;
    private DataAdapter adapterSingle;
    private LinearLayout linear_list, linear_single;

    RelativeLayout rlNoTask;
    /**
     * All records from period requests, across every fetched month; it feeds the calendar and the
     * day filter.
     */
    private List<SkiSportRecordsPo> datalist = new ArrayList<>();
    /**
     * Raw records accumulated from paged requests; formatList builds the displayed list from it.
     */
    private List<SkiSportRecordsPo> lielist = new ArrayList<>();
    /**
     * Records for the selected day only; rebuilt on each qualifying selection.
     */
    private List<SkiSportRecordsPo> singlelist = new ArrayList<>();
    private CalendarManager mManager;
    private CollapseCalendarView calendarView;

    private DataKindAdapter adapter;
    private int yearCurr;
    private int monthCurr;

    /**
     * Month of year from the previous selection; only the month number is compared, not the year.
     */
    private int indexMonth;
    /**
     * Months already requested; an entry is added before each period request and removed again if
     * that request fails.
     */
    public List<YearMonthBean> listYearM = new ArrayList<>();
    private ScheduleRecyclerView rvScheduleList;
    /**
     * Next page to fetch: it starts at 1, header refresh resets it to 1, and it only advances
     * after a non-empty page.
     */
    private int pageNum = 1;
    /**
     * The year-grouped view of lielist, headers included, last handed to the list adapter.
     */
    List<SkiSportRecordsPo> resultList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_data_new, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarCompat.translucentStatusBar(mActivity,true);
        // initView must come before initData, which uses the views, and initData before
        // setListener, which needs mManager.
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
        title_center_txt = contentView
                .findViewById(R.id.title_center_txt);
        tv_year = contentView.findViewById(R.id.tv_year);
        tv_all = contentView.findViewById(R.id.tv_all);
        calendarView = contentView.findViewById(R.id.calendar);

        list_single = contentView.findViewById(R.id.lv_single);
        linear_list = contentView.findViewById(R.id.linear_list);
        linear_single = contentView.findViewById(R.id.linear_single);
        refresh_layout = contentView.findViewById(R.id.refresh_layout);
        rvScheduleList = contentView.findViewById(R.id.rvScheduleList);
        rlNoTask = contentView.findViewById(R.id.rlNoTask);
    }


    @Override
    public void initData() {
        Calendar calendar = Calendar.getInstance();
        yearCurr = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the title and month
        // tracking.
        monthCurr= calendar.get(Calendar.MONTH) + 1;
        title_center_txt.setText(yearCurr + "-" + monthCurr);

        // The calendar opens in week view on today, with bounds from year 100 to a hundred years
        // after today.
        mManager = new CalendarManager(LocalDate.now(), CalendarManager.State.WEEK,
                LocalDate.now().withYear(100), LocalDate.now().plusYears(100));

        calendarView.init(mManager);

        calendarView.showChinaDay(false);
        adapter = new DataKindAdapter(mActivity);
        rvScheduleList.setAdapter(adapter);
        adapter.setData(lielist);
        // Starts at the current month, so the first tap on a day of this month goes straight to
        // the day filter.
        indexMonth = monthCurr;
        adapterSingle = new DataAdapter(mActivity);
        list_single.setAdapter(adapterSingle);
        adapterSingle.setData(singlelist);
        // Only the online path registers the refresh listeners, and pages are only requested from
        // those callbacks; offline shows cached data with no paging.
        if (MyUtil.isNetworkConnected(mActivity)) {
            // The date string has no zero padding. getFirstAndLastOfMonth parses it with a lenient
            // SimpleDateFormat, which accepts it.
            requestData(getFirstAndLastOfMonth(yearCurr + "-" + monthCurr + "-" + calendar.get(Calendar.DAY_OF_MONTH)));
            refresh_layout.setOnHeaderRefreshListener(this);
            refresh_layout.setOnFooterRefreshListener(this);
            refresh_layout.setOnScrollBottomListener(this);
        } else {
            refresh_layout.setFootView();
            setList();
        }
    }

    @Override
    public void setListener() {
        list_single.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                ThirdPartyUtil.addEvent(mActivity, "400001");
                // Returns the adapter item for the tapped row of the single-day list.
                SkiSportRecordsPo ski = (SkiSportRecordsPo) list_single.getItemAtPosition(i);
                if (ski != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("date", StringUtil.StrTrim(ski.getSportDate()));
                    bundle.putInt("id", StringUtil.StrTrimInt(ski.getId()));
                    skip(PeopleDetailActivity.class, bundle, false);
                }
            }
        });
        rvScheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThirdPartyUtil.addEvent(mActivity, "400001");
                SkiSportRecordsPo ski = (SkiSportRecordsPo)rvScheduleList.getItemAtPosition(position);
                if (ski != null) {
                    // formatList marks real records with index 2 and year headers with 1, so taps
                    // on headers do nothing.
                    if (ski.getIndex() == 2){
                        Bundle bundle = new Bundle();
                        bundle.putString("date", StringUtil.StrTrim(ski.getSportDate()));
                        bundle.putInt("id", StringUtil.StrTrimInt(ski.getId()));
                        skip(PeopleDetailActivity.class, bundle, false);
                    }
                }
            }
        });

        mManager.setMonthChangeListener(new CalendarManager.OnMonthChangeListener() {
            @Override
            public void monthChange(String month, LocalDate mSelected) {

            }
        });


        calendarView.setDateSelectListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                title_center_txt.setText(date.getYear() + "-" + date.getMonthOfYear());
                //查看月在缓存中请求
                if (MyUtil.isNetworkConnected(mActivity)) {
                    // Set before requesting because requestData records the month from these
                    // fields.
                    yearCurr = date.getYear();
                    monthCurr = date.getMonthOfYear();
                    // With nothing requested yet, the selected month is fetched without the checks
                    // below.
                    if (listYearM.size() <= 0) {
                        requestData(getFirstAndLastOfMonth(date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth()));
                    } else {
                        boolean needRequest = true;
                        // Scans every recorded month; any match means this month was already
                        // requested.
                        for (int m = 0; m < listYearM.size(); m++) {
                            if (listYearM.get(m).getYear() == yearCurr && listYearM.get(m).getMonth() == monthCurr) {
                                needRequest = false;
                            }
                        }
                        // Fetches only months not yet requested and not in the future: if the
                        // current month is 3, tapping month 2 of this year fetches, month 5 does
                        // not, and any month of an earlier year fetches.
                        if (needRequest && (yearCurr == Calendar.getInstance().get(Calendar.YEAR) &&
                                monthCurr <= Calendar.getInstance().get(Calendar.MONTH) + 1 || yearCurr < Calendar.getInstance().get(Calendar.YEAR))) {
                            requestData(getFirstAndLastOfMonth(date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth()));
                        }
                    }
                } else {
                    // Offline, each selection reloads both lists from the cache.
                    setList();
                }

                // A day is shown only when it falls in the same month as the previous selection;
                // the first tap in another month only records that month and logs an event.
                if (indexMonth == date.getMonthOfYear()) {
                    singlelist = new ArrayList<>();
                    for (int i = 0; i < datalist.size(); i++) {
                        // Both sides are formatted to yyyy-MM-dd so records compare by calendar
                        // day regardless of how the time was stored.
                        if (TimeUtil.format(datalist.get(i).getSportDate(), "yyyy-MM-dd").equals(
                                TimeUtil.format(date.toString(), "yyyy-MM-dd"))) {
                            singlelist.add(datalist.get(i));
                        }
                    }
                    // With no records on that day, the views stay as they were.
                    if (singlelist.size() > 0) {
                        //  设置UI
                        linear_list.setVisibility(View.GONE);
                        linear_single.setVisibility(View.VISIBLE);
                        tv_year.setText("" + date.getYear());
                        adapterSingle.setData(singlelist);
                    }
                } else {
                    ThirdPartyUtil.addEvent(mActivity, "400002");
                    indexMonth = date.getMonthOfYear();
                }

            }
        });


        /** title 事件 */
        title_center_txt.setOnClickListener(this);
        tv_all.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_center_txt:
                // Tapping the title moves the calendar back to today.
                calendarView.changeDate(LocalDate.now().toString());
                break;
            case R.id.tv_all:
                // Returns from the single-day view to the full list.
                linear_list.setVisibility(View.VISIBLE);
                linear_single.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the first and last day of the month containing the given date, both formatted
     * yyyy-MM-dd. For example, a date of 15 February in a leap year gives day 01 and day 29 of
     * month 02. If parsing fails, both entries stay null.
     */
    public static String[] getFirstAndLastOfMonth(String date) {
        String[] dateStr = new String[2];
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf1.parse(date);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date1);
            calendar1.set(Calendar.DAY_OF_MONTH, 1);
            String day_first = sdf1.format(calendar1.getTime());
            dateStr[0] = day_first;
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date2 = sdf2.parse(date);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);
            // Moving forward one month, setting day 1 and stepping back one day lands on the last
            // day of the original month, whatever its length.
            calendar2.add(Calendar.MONTH, 1);
            calendar2.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
            calendar2.add(Calendar.DAY_OF_MONTH, -1);
            String day_last = sdf2.format(calendar2.getTime());

            dateStr[1] = day_last;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 列表请求
     *
     * @param date 起止日期
     */
    private void requestData(String[] date) {
        //存储查询的月的值
        YearMonthBean ymb = new YearMonthBean(yearCurr, monthCurr);
        // Recorded before the response arrives and read from yearCurr and monthCurr, so callers
        // must set those fields first.
        listYearM.add(ymb);
        // date holds first and last day of the month as built by getFirstAndLastOfMonth.
        SportRecordsListByPeriodRequestBean sendBean = new SportRecordsListByPeriodRequestBean(GlobeConfig.getUserId(), date[0], date[1]);
        RequestAPIUtil.requestAPI(this, mActivity, sendBean,
                SportRecordsResponse.class, false, "/sports/getSportRecordsListByPeriod");
    }

    /**
     * 分页
     *
     * @param page 页数
     */
    private void requestDataPage(int page,boolean isload) {
        // Requests one page of the user's records; the response is handled under the
        // "getSportRecordsListByPage" branch of onSuccessCallBack.
        CommonListRequestBean sendBean = new CommonListRequestBean(page, GlobeConfig.getUserId());
        RequestAPIUtil.requestAPI(this, mActivity, sendBean,
                SportRecordsResponse.class, isload, "/sports/getSportRecordsListByPage");
    }

    @Override
    public void onFailureCallBack(String error, String url) {
        // Shows the base class's error toast before undoing the month record.
        super.onFailureCallBack(error, url);
        // The last month requested is unmarked, so tapping a month whose request failed requests it
        // again.
        if (url.endsWith("/sports/getSportRecordsListByPeriod") && !listYearM.isEmpty()) {
            // Removes the most recently recorded month, which is the failed one when only one
            // period request is in flight.
            listYearM.remove(listYearM.size() - 1);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T t, String url) {
        // The month was recorded when it was requested, so empty months are not fetched again.
        // Records are appended without removing duplicates.
        if (url.endsWith("/sports/getSportRecordsListByPeriod")) {
            SportRecordsResponse resp = (SportRecordsResponse) t;
            List<SkiSportRecordsPo> list = resp.getData();
            // An empty month adds nothing, but the calendar and cache are still refreshed below.
            if (list != null && list.size() > 0) {
                datalist.addAll(list);
            }
            calendarView.setArrayData(datalist);
            // Cached per user id; setList reads it back under the same key when offline.
            DataModule.getInstance().saveList(datalist, "data_data" + GlobeConfig.getUserId());

        } else  if (url.endsWith("/sports/getSportRecordsListByPage")) {
            // Page 1 means a refresh from the start, so earlier pages are dropped before the new
            // one is added.
            if (pageNum == 1){
                lielist.clear();
            }
            // Ends whichever indicator, header or footer, started this request.
            if (refresh_layout.isHead()){
                refresh_layout.onHeaderRefreshComplete();
            }
            if (refresh_layout.isFoot()){
                refresh_layout.onFooterRefreshComplete();
            }
            SportRecordsResponse response = (SportRecordsResponse)t;
            List<SkiSportRecordsPo> recordList = response.getData();
            if (recordList != null && !recordList.isEmpty()) {
                lielist.addAll(recordList);
                // The whole accumulated list is regrouped, since a year's header must precede
                // records that arrived on earlier pages.
                resultList = formatList(lielist);
                adapter.setData(resultList);
                // The page number only advances when data arrived, so a later footer refresh asks
                // for the same page again after an empty one.
                pageNum++;
                refresh_layout.setCanRefresh();
            }else {
                // An empty page stops auto refresh and shows the server message; onHeaderRefresh
                // turns it back on.
                refresh_layout.setCanAutoRefresh(false);
                refresh_layout.setDoneRefresh(response.getMessage());
            }
            DataModule.getInstance().saveList(lielist, "data_lie" + GlobeConfig.getUserId());
            // With no records at all, the empty view replaces the list.
            if (lielist.size() <= 0) {
                rlNoTask.setVisibility(View.VISIBLE);
                refresh_layout.setVisibility(View.GONE);
            } else {
                rlNoTask.setVisibility(View.GONE);
                refresh_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces both lists with the cached copies, or with empty lists when nothing was saved.
     */
    private void setList() {
        DataModule.getInstance();
        datalist = DataModule.loadDict("data_data" + GlobeConfig.getUserId(), SkiSportRecordsPo.class);
        // A missing cache entry becomes an empty list, so later code can read the lists without
        // null checks.
        if (datalist == null) datalist = new ArrayList<>();
        DataModule.getInstance();
        lielist = DataModule.loadDict("data_lie" + GlobeConfig.getUserId(), SkiSportRecordsPo.class);
        if (lielist == null) lielist = new ArrayList<>();

        if (datalist != null && datalist.size() > 0) {
            calendarView.setArrayData(datalist);
        } else {
            rlNoTask.setVisibility(View.VISIBLE);
            rvScheduleList.setVisibility(View.GONE);
        }
        if (lielist != null && lielist.size() > 0) {
            resultList = formatList(lielist);
            adapter.setData(resultList);
            rlNoTask.setVisibility(View.GONE);
            refresh_layout.setVisibility(View.VISIBLE);
        } else {
            rlNoTask.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 列表按年份分组，每年前插入一个年份标题项
     */
    private List<SkiSportRecordsPo> formatList(List<SkiSportRecordsPo> list) {
        List<SkiSportRecordsPo> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // Year is read from the first four characters of sportDate, which must therefore begin
            // with a four-digit year.
            String year = list.get(0).getSportDate().substring(0, 4);
            // Index 1 marks a header item; it carries the first record's date so the row can show
            // that year.
            SkiSportRecordsPo headerItem = new SkiSportRecordsPo(1);
            headerItem.setSportDate(list.get(0).getSportDate());
            result.add(headerItem);
            // A header is added at every change of year between neighbours, not once per distinct
            // year: years A, A, B, A give header, record, record, header, record, header, record,
            // seven entries.
            for (int i = 0; i < list.size(); i++) {
                String year2 = list.get(i).getSportDate().substring(0, 4);
                if (year.equals(year2)) {
                    // The index is set on the source records themselves, so items in lielist are
                    // marked as well.
                    list.get(i).setIndex(2);
                    result.add(list.get(i));
                } else {
                    year = list.get(i).getSportDate().substring(0, 4);
                    SkiSportRecordsPo newHeaderItem = new SkiSportRecordsPo(1);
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

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Re-enables auto refresh that an empty page had switched off.
        if (!refresh_layout.isCanAutoRefresh()){
            refresh_layout.setCanAutoRefresh(true);
        }
        // Restarting at page 1 makes the success handler clear lielist before adding.
        pageNum = 1;
        requestDataPage(pageNum,false);

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Requests pageNum, which the last non-empty response already advanced.
        requestDataPage(pageNum,false);
    }
    @Override
    public void onScrollBottomRefresh(int firstVisibleItem) {
        // Reaching the bottom of the list loads the next page the same way the footer refresh
        // does.
        requestDataPage(pageNum,false);
    }
}
