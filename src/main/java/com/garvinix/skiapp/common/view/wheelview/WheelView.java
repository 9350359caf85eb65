/*
 * Vertical picker that does not scroll but rebuilds a column of adapter views. Every change of
 * adapter, cyclic flag, visible count or current item clears all children and builds the window
 * around currentItem again. A touch drag becomes whole-row steps of currentItem, and registered
 * listeners hear when a gesture starts and when it ends. Setting the adapter reapplies the stored
 * index, so the index is wrapped or clamped to the new item count.
 */
package com.garvinix.skiapp.common.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple wheel picker: shows the visible items around the current one (which is drawn fully
 * opaque) and moves one item per row height dragged.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter adapter;
    private boolean cyclic;
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0) {
            // Cyclic mode wraps with a double modulo so that negative indices land in range: with
            // count 10, -3 gives (-3 % 10 + 10) % 10 = 7. Otherwise the index is clamped, so 12
            // becomes 9. When there are no items the index is stored unchanged.
            index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        rebuild();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        // The window reaches visibleItems / 2 rows on each side, so an even count still yields an
        // odd number of rows: 4 gives 5 rows.
        for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
            int index = cyclic && count > 0 ? (i % count + count) % count : i;
            // In non-cyclic mode an empty item fills each slot past the ends, which keeps the
            // current row in the middle. Passing a null convertView means each rebuild creates new
            // views.
            View item = index >= 0 && index < count ? adapter.getItem(index, null, this) : adapter.getEmptyItem(null, this);
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // The row height is the view height divided by the rows shown. Dragging down
                // (positive dy) moves to earlier items: dy 130 with a row of 60 steps back by 2.
                // lastY then resets, so the leftover 10 px is dropped.
                int row = getChildCount() > 0 ? getHeight() / getChildCount() : 0;
                float dy = event.getY() - lastY;
                if (row > 0 && Math.abs(dy) >= row) {
                    setCurrentItem(currentItem - (int) (dy / row));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
                break;
        }
        // Returning true for every event keeps MOVE and UP events coming to this view after DOWN.
        return true;
    }
}
