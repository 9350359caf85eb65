package com.garvinix.skiapp.base.adapter;

import android.widget.TextView;

/**
 * View holder for a row with one label.
 */
public class CategoryHolder {
    public TextView tv_date;
}
