/*
 * Shows each country name from the inherited data list as one row inflated from
 * layout_country_item, reusing recycled rows through a CategoryHolder kept in the view tag.
 */
package com.garvinix.skiapp.module.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.adapter.BaseAdapter;
import com.garvinix.skiapp.base.adapter.CategoryHolder;

public class CountryAdapter extends BaseAdapter<String> {


    public CountryAdapter(Context context) {
        super(context);
    }

    /**
     * A recycled convertView already carries its holder in its tag, so inflation and findViewById
     * run only for new rows; attachToRoot false lets the list attach the row itself.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_country_item, parent,false);
            holder = new CategoryHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        holder.tv_date.setText(dataList.get(position));
        return convertView;
    }
}
