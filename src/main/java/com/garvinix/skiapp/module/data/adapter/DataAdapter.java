/*
 * Binds each SkiSportRecordsPo in the inherited dataList to a layout_data row in a list. getView
 * inflates a row only when the list offers no recycled view. It caches the row's child views in a
 * ValueHolder stored as the view's tag, and on reuse reads that holder back instead of searching
 * the view tree again. Each bind writes every field of the row (duration, date, field, country,
 * distance with its unit, and the ski-type icon), so nothing from the previous record stays on a
 * recycled row.
 */
package com.garvinix.skiapp.module.data.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.adapter.BaseAdapter;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.pub.TimeUtil;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;
import com.garvinix.skiapp.module.pub.util.PublicUtil;

/**
 * Row rendering is the only behaviour defined here; context, inflater and dataList are inherited
 * from BaseAdapter.
 */
public class DataAdapter extends BaseAdapter<SkiSportRecordsPo> {


    public DataAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ValueHolder holder = null;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the layout's params resolve against the
            // list, while the ListView still adds the row itself.
            convertView = inflater.inflate(R.layout.layout_data, parent, false);
            holder = new ValueHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_kind = convertView.findViewById(R.id.tv_kind);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_field = convertView.findViewById(R.id.tv_field);
            holder.tv_country = convertView.findViewById(R.id.tv_country);
            holder.tv_distance = convertView.findViewById(R.id.tv_distance);
            holder.img_df = convertView.findViewById(R.id.img_df);
            // The tag carries the holder so the else branch can recover the child views of a
            // recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ValueHolder) convertView.getTag();
        }
        // position comes from the ListView and must lie within dataList's bounds.
        SkiSportRecordsPo ski = dataList.get(position);


        // ttime is treated as a count of seconds, and three ranges choose the format. In each
        // format the digits get textStleBig and the unit letters get textStleSmall. Example: 45
        // gives "45s", with the big span on [0,2) and the small span on [2,3).
        int ttime = StringUtil.StrTrimInt(ski.getSportTotalTime());
        if (ttime < 60) {
            String sss = ttime + "";
            String time = sss + "s";
            SpannableString styledTextTime = new SpannableString(time);
            styledTextTime.setSpan(new TextAppearanceSpan(context, R.style.textStleBig), 0, sss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(context, R.style.textStleSmall), sss.length(), sss.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_time.setText(styledTextTime, TextView.BufferType.SPANNABLE);
        } else if (ttime >= 60 && ttime < 3600) {
            // Example: 125 gives min "2" and sss "5" (125 − 120), so time is "2m5s", with big
            // [0,1), small [1,2), big [2,3) and small [3,4). Span ends come from string lengths,
            // so multi-digit values shift them.
            String min = (ttime / 60) + "";
            String sss = (ttime - (ttime / 60) * 60) + "";
            String time = min + "m" + sss + "s";
            SpannableString styledTextTime = new SpannableString(time);
            styledTextTime.setSpan(new TextAppearanceSpan(context, R.style.textStleBig), 0, min.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(context, R.style.textStleSmall), min.length(), min.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(context, R.style.textStleBig), min.length() + 1, min.length() + 1 + sss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(context, R.style.textStleSmall), min.length() + 1 + sss.length(), time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_time.setText(styledTextTime, TextView.BufferType.SPANNABLE);
        } else {
            // At one hour or more the seconds are dropped. Example: 3725 gives hour "1" and minute
            // (3725 − 3600) / 60 = "2", so the text is "1h2m".
            String hour = (ttime / 3600) + "";
            String minute = ((ttime - (ttime / 3600) * 3600) / 60) + "";
            String time = hour + "h" + minute + "m";
            SpannableString styledTextTime = new SpannableString(time);
            styledTextTime.setSpan(new TextAppearanceSpan(context, R.style.textStleBig), 0, hour.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(context, R.style.textStleSmall), hour.length(), hour.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(context, R.style.textStleBig), hour.length() + 1, hour.length() + 1 + minute.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(context, R.style.textStleSmall), hour.length() + 1 + minute.length(), time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_time.setText(styledTextTime, TextView.BufferType.SPANNABLE);
        }


        holder.tv_date.setText(TimeUtil.getDate(ski.getSportDate()));
        holder.tv_field.setText(StringUtil.StrTrim(ski.getSportField()));
        holder.tv_country.setText(StringUtil.StrTrim(ski.getSportCountry()));

        // Only values strictly above 1000 switch to km. For 1500, the row shows "km" and "1.5"
        // (1500f / 1000) is passed to PublicUtil.getDouble. Exactly 1000 stays "1000" with "m".
        // The km value divides the raw Number's floatValue, while the test and the m branch go
        // through StrTrimInt.
        if (StringUtil.StrTrimInt(ski.getSportTotalMileage()) > 1000) {
            holder.tv_kind.setText("km");
            holder.tv_distance.setText(PublicUtil.getDouble("" + (ski.getSportTotalMileage().floatValue() / 1000)) + "");
        } else {
            holder.tv_kind.setText("m");
            holder.tv_distance.setText(StringUtil.StrTrimInt(ski.getSportTotalMileage()) + "");
        }


        // Type 1 shows data_dan; every other value shows data_shuang.
        if (StringUtil.StrTrimInt(ski.getSportSkisType()) == 1) {
            holder.img_df.setImageResource(R.drawable.data_dan);
        } else if (StringUtil.StrTrimInt(ski.getSportSkisType()) == 2) {
            holder.img_df.setImageResource(R.drawable.data_shuang);
        } else {
            holder.img_df.setImageResource(R.drawable.data_shuang);
        }
        return convertView;
    }

    /**
     * Holds just the views one record row needs, so getView can skip findViewById on reuse.
     */
    private class ValueHolder {
        private TextView tv_date, tv_time, tv_field, tv_country, tv_kind;
        private TextView tv_distance;
        private ImageView img_df;

    }

}
