package com.garvinix.skiapp.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.common.bean.IllnessBean;

/**
 * Rows of a single-choice list: each shows the item's name. The list owner handles taps.
 */
public class SingleAdapter extends BaseAdapter<IllnessBean> {

    public SingleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_single_choice, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(dataList.get(position).getName());
        return convertView;
    }
}
