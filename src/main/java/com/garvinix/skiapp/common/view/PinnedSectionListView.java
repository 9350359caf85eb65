package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section headers stick to its top: the header of the section at the top is drawn
 * over the first rows, and the next header pushes it up as it arrives. Sections are the rows whose
 * view type the adapter reports as pinned.
 */
public class PinnedSectionListView extends ListView {

	private boolean shadowVisible = true;
	private View pinnedView;
	private int pinnedPosition = -1;
	private int pinnedType = -1;
	private final Paint shadowPaint = new Paint();
	private final int shadowHeight;

	public PinnedSectionListView(Context context) {
		this(context, null);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadowHeight = (int) (6 * getResources().getDisplayMetrics().density);
	}

	/** Whether a soft shadow is drawn under the pinned header. */
	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// The data may have changed: bind the pinned header again on the next draw.
		pinnedPosition = -1;
	}

	private static boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		int type = adapter.getItemViewType(position);
		return type >= 0 && adapter.isItemViewTypePinned(type);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && (section >= adapter.getCount() || !isPinned(sections, section))) {
			section--;
		}
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		bindPinnedView(sections, section);
		int height = pinnedView.getHeight();
		int top = getPaddingTop();
		// The next section header pushes the pinned one up.
		for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
			View child = getChildAt(i);
			if (child.getTop() >= top + height) {
				break;
			}
			if (isPinned(sections, first + i)) {
				top = child.getTop() - height;
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		canvas.clipRect(0, 0, pinnedView.getWidth(), height + (shadowVisible ? shadowHeight : 0));
		pinnedView.draw(canvas);
		if (shadowVisible) {
			shadowPaint.setShader(new LinearGradient(0, height, 0, height + shadowHeight, 0x40000000, 0,
					Shader.TileMode.CLAMP));
			canvas.drawRect(0, height, pinnedView.getWidth(), height + shadowHeight, shadowPaint);
		}
		canvas.restore();
	}

	private void bindPinnedView(PinnedSectionListAdapter adapter, int position) {
		if (position == pinnedPosition && pinnedView != null) {
			return;
		}
		int type = adapter.getItemViewType(position);
		View view = adapter.getView(position, type == pinnedType ? pinnedView : null, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// A TextView that was laid out once needs params before its text can change.
			params = generateDefaultLayoutParams();
			view.setLayoutParams(params);
		}
		int heightSpec = params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		pinnedView = view;
		pinnedPosition = position;
		pinnedType = type;
	}

	/** Adapter of a PinnedSectionListView: tells which view types are section headers. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}
}
