package com.selretro.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.selretro.library.R;

/**
 * 瀑布流：适配器的各项按顺序放进当前最短的一列（numColumns 列，间距 itemMargin），整体可上下滚动
 */
public class StaggeredGridView extends ScrollView {

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	private final Columns columns;
	private ListAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
		columns = new Columns(context, Math.max(1, a.getInteger(R.styleable.StaggeredGridView_numColumns, 2)),
				a.getDimensionPixelSize(R.styleable.StaggeredGridView_itemMargin, 0));
		a.recycle();
		addView(columns);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		populate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private void populate() {
		columns.removeAllViews();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			final int position = i;
			final View item = adapter.getView(i, null, columns);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(StaggeredGridView.this, item, position,
								adapter.getItemId(position));
					}
				}
			});
			columns.addView(item);
		}
	}

	/** 按列排放子项的容器 */
	private static class Columns extends ViewGroup {
		private final int count;
		private final int margin;

		Columns(Context context, int count, int margin) {
			super(context);
			this.count = count;
			this.margin = margin;
		}

		private int columnWidth(int width) {
			return (width - margin * (count + 1)) / count;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int[] heights = new int[count];
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				heights[shortest(heights)] += margin + child.getMeasuredHeight();
			}
			int height = 0;
			for (int h : heights) {
				height = Math.max(height, h);
			}
			setMeasuredDimension(width, height + margin);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = columnWidth(r - l);
			int[] tops = new int[count];
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int column = shortest(tops);
				int left = margin + column * (width + margin);
				int top = tops[column] + margin;
				child.layout(left, top, left + width, top + child.getMeasuredHeight());
				tops[column] = top + child.getMeasuredHeight();
			}
		}

		private static int shortest(int[] heights) {
			int column = 0;
			for (int i = 1; i < heights.length; i++) {
				if (heights[i] < heights[column]) {
					column = i;
				}
			}
			return column;
		}
	}
}
