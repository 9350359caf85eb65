/*
 * Turns the integer range min..max into wheel rows, where index i shows the value min + i in a
 * centred TextView with the optional format applied and the label appended. Views are reused when
 * the wheel passes a TextView back, and empty slots get a blank TextView of the same style.
 */
package com.garvinix.skiapp.common.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items min..max, each shown with an optional format (e.g. "%02d") and a label after it.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private final Context context;
    private final int min;
    private final int max;
    private final String format;
    private String label = "";

    public NumericWheelAdapter(Context context, int min, int max) {
        this(context, min, max, null);
    }

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        this.context = context;
        this.min = min;
        this.max = max;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: min 1 and max 12 give 12 items.
        return max - min + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The index is zero-based from min: with min 2000 and no format, index 5 shows "2005"
        // followed by the label.
        int value = min + index;
        TextView tv = textView(convertView);
        // With format "%02d" the value 7 becomes "07", and the label is appended after formatting
        // in both branches.
        tv.setText((format == null ? String.valueOf(value) : String.format(format, value)) + label);
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView tv = textView(convertView);
        tv.setText("");
        return tv;
    }

    /**
     * A convertView that is already a TextView is returned as it is, still holding its old text
     * until the caller sets new text; null or any other view gets a fresh TextView.
     */
    private TextView textView(View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        // This is 6 density-independent pixels converted to pixels and truncated, e.g. 12 px at
        // density 2.0.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
