/*
 * Feeds a PinnedSectionListView from one list of SkiSportRecordsPo that mixes year-header rows and
 * record rows, with each row's kind taken from its record's index value. getItemViewType parses
 * that index. getView then picks either a layout_data_header row showing the first four characters
 * of the sport date, or a layout_data row bound the same way as in DataAdapter.
 * isItemViewTypePinned marks header type 1 as the pinned kind. Headers are never inserted here, so
 * the caller must interleave header records and data records in dataList in display order.
 */
package com.garvinix.skiapp.module.data.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.adapter.BaseAdapter;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.pub.TimeUtil;
import com.garvinix.skiapp.common.view.PinnedSectionListView;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.video.bean.MyTimeBean;

import java.util.List;

/**
 * @ClassName: DataKindAdapter
 * @Description: 数据页面ListView分组显示
 */
public class DataKindAdapter extends BaseAdapter<SkiSportRecordsPo>
        implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Row type codes are compared against the parsed index, and 1 marks a header. Record rows are
     * matched by the literal 2 in getView.
     */
    private static final int TYPE_DATE_TAG = 0;
    private static final int TYPE_YEAR_HEADER = 1;

    private LayoutInflater mInflater;
    private Activity activity;

    public DataKindAdapter(Activity context) {
        super(context);

        mInflater = LayoutInflater.from(context);
        activity = context;
    }

    /**
     * Hands the list straight to BaseAdapter; headers and records must already be in their display
     * order.
     */
    public void setData(List<SkiSportRecordsPo> dataList) {
        super.setData(dataList);

    }

    @Override
    public int getCount() {

        // A null list yields an empty list rather than an exception.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public SkiSportRecordsPo getItem(int position) {

        // There is no bounds check, so position must lie in [0, getCount()).
        return dataList.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // ListView uses the returned value as a slot in its view recycler, so every index must
        // parse to 0, 1 or 2, below ITEM_TYPE_COUNT.
        return StringUtil.StrTrimInt(getItem(position).getIndex());

    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {

        // Three types cover codes 0, 1 and 2; using a code above 2 requires raising this count.
        return ITEM_TYPE_COUNT;
    }

    @Override
    public long getItemId(int position) {

        // Ids are just positions, so an id changes whenever the list content shifts.
        return position;
    }

    /**
     * Number of item view types
     */
    private static final int ITEM_TYPE_COUNT = 3;

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView only hands back a convertView built earlier for the same view type, so each
        // branch's tag cast matches the holder it created.
        int type = getItemViewType(position);
        TimelineViewHolder holder = null;
        ValueHolder viewHolder = null;
        SkiSportRecordsPo bean = getItem(position);
        // For header rows, substring(0, 4) needs a sport date of at least four characters; a
        // shorter string makes substring throw StringIndexOutOfBoundsException.
        if (type == TYPE_YEAR_HEADER) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_data_header, parent, false);
                holder = new TimelineViewHolder();
                holder.tv_time = convertView
                        .findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (TimelineViewHolder) convertView.getTag();
            }

            // header shows the year of the record
            holder.tv_time.setText(dataList.get(position).getSportDate()
                    .substring(0, 4));
        } else if (type == 2) {
            // Record rows follow the same inflate, tag and bind steps as DataAdapter.getView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_data, parent,
                        false);
                viewHolder = new ValueHolder();
                viewHolder.tv_date = convertView
                        .findViewById(R.id.tv_date);
                viewHolder.tv_time = convertView
                        .findViewById(R.id.tv_time);
                viewHolder.tv_field = convertView
                        .findViewById(R.id.tv_field);
                viewHolder.tv_country = convertView
                        .findViewById(R.id.tv_country);
                viewHolder.tv_distance = convertView
                        .findViewById(R.id.tv_distance);
                viewHolder.tv_kind = convertView
                        .findViewById(R.id.tv_kind);
                viewHolder.img_df = convertView
                        .findViewById(R.id.img_df);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ValueHolder) convertView.getTag();

            }
            // ski is the same object as bean above.
            SkiSportRecordsPo ski = dataList.get(position);

            // Under 60 seconds only seconds are shown; for example, 7 gives "7s", with big [0,1)
            // and small [1,2).
            int ttime = StringUtil.StrTrimInt(ski.getSportTotalTime());
            if (ttime < 60) {
                String sss = ttime + "";
                String time = sss + "s";
                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(context,
                                R.style.textStleBig), 0, sss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(context,
                                R.style.textStleSmall), sss.length(),
                        sss.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tv_time.setText(styledTextTime,
                        TextView.BufferType.SPANNABLE);
            } else if (ttime >= 60 && ttime < 3600) {
                // Example: 600 gives min "10" and sss "0", so time is "10m0s", with big [0,2),
                // small [2,3), big [3,4) and small [4,5).
                String min = (ttime / 60) + "";
                String sss = (ttime - (ttime / 60) * 60) + "";
                String time = min + "m" + sss + "s";
                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(context,
                                R.style.textStleBig), 0, min.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(context,
                                R.style.textStleSmall), min.length(),
                        min.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(context,
                                R.style.textStleBig), min.length() + 1,
                        min.length() + 1 + sss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(context,
                                R.style.textStleSmall),
                        min.length() + 1 + sss.length(), time.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tv_time.setText(styledTextTime,
                        TextView.BufferType.SPANNABLE);
            } else {
                // Example: 7260 gives hour "2" and minute (7260 − 7200) / 60 = "1", so the text is
                // "2h1m" and leftover seconds are not shown.
                String hour = (ttime / 3600) + "";
                String minute = ((ttime - (ttime / 3600) * 3600) / 60) + "";
                String time = hour + "h" + minute + "m";
                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(context,
                                R.style.textStleBig), 0, hour.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(context,
                                R.style.textStleSmall), hour.length(),
                        hour.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(context,
                                R.style.textStleBig), hour.length() + 1,
                        hour.length() + 1 + minute.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(context,
                                R.style.textStleSmall),
                        hour.length() + 1 + minute.length(), time.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tv_time.setText(styledTextTime,
                        TextView.BufferType.SPANNABLE);
            }

            viewHolder.tv_date.setText(TimeUtil.getDate(ski.getSportDate()));

            viewHolder.tv_field.setText(StringUtil.StrTrim(ski.getSportField()));
            viewHolder.tv_country.setText(StringUtil.StrTrim(ski
                    .getSportCountry()));

            // Example: 2345 shows "km" with 2.345 formatted by PublicUtil.getDouble; 800 shows
            // "800" with "m".
            if (StringUtil.StrTrimInt(ski.getSportTotalMileage()) > 1000) {
                viewHolder.tv_kind.setText("km");
                viewHolder.tv_distance.setText(PublicUtil.getDouble(""
                        + (ski.getSportTotalMileage().floatValue() / 1000))
                        + "");
            } else {
                viewHolder.tv_kind.setText("m");
                viewHolder.tv_distance.setText(StringUtil.StrTrimInt(ski
                        .getSportTotalMileage()) + "");
            }

            // Type 1 gets data_dan; every other value gets data_shuang.
            if (StringUtil.StrTrimInt(ski.getSportSkisType()) == 1) {
                viewHolder.img_df.setImageResource(R.drawable.data_dan);
            } else if (StringUtil.StrTrimInt(ski.getSportSkisType()) == 2) {
                viewHolder.img_df.setImageResource(R.drawable.data_shuang);
            } else {
                viewHolder.img_df.setImageResource(R.drawable.data_shuang);
            }
        }

        return convertView;
    }

    /**
     * Maps a MyTimeBean type to a relative-day label: 0 gives today, 1 gives yesterday, 2 gives
     * qiantian, and any other value, negatives included, gives santianqian. The label goes into
     * the same tv_time view that header rows use.
     */
    private void bindTimeLine(TimelineViewHolder holder,
                              MyTimeBean timelineModel) {
        int index = timelineModel.getType();
        if (index == 0) {
            holder.tv_time.setText(context.getResources().getString(
                    R.string.today));
        } else if (index == 1) {
            holder.tv_time.setText(context.getResources().getString(
                    R.string.yesterday));
        } else if (index == 2) {
            holder.tv_time.setText(context.getResources().getString(
                    R.string.qiantian));
        } else {
            holder.tv_time.setText(context.getResources().getString(
                    R.string.santianqian));
        }
    }

    // 开头header
    private static class TimelineViewHolder {
        /**
         * The header row's only view; getView writes the year here.
         */
        TextView tv_time;

    }

    // 第一部分
    private class ValueHolder {
        /**
         * Same set of views as DataAdapter's holder, for the layout_data record row.
         */
        private TextView tv_date, tv_time;
        private TextView tv_field;
        private TextView tv_country;
        private TextView tv_kind, tv_distance;
        private ImageView img_df;

    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {

        // Only type 1 returns true, so only header rows are reported to PinnedSectionListView as
        // pinnable.
        return viewType == TYPE_YEAR_HEADER;
    }
}
