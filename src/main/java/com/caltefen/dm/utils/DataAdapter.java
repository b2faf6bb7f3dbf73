/*
 * Adapts a list for a list widget. getView reuses the recycled row or inflates rowLayout, then
 * passes the row, the whole list and the position to the InitViewData callback, which does all the
 * data binding.
 */
package com.caltefen.dm.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：按行布局生成视图，再交给 InitViewData 填充数据
 */
public class DataAdapter<T> extends BaseAdapter {

	public interface InitViewData<T> {
		/**
		 * convertViewIsNull is true only for a freshly inflated row, so the callback can look up
		 * child views once and just fill in data on reused rows.
		 */
		void initViewData(View convertView, List<T> list, int position, boolean convertViewIsNull);
	}

	private final Context context;
	private final List<T> list;
	private final int rowLayout;
	private final InitViewData<T> initViewData;

	public DataAdapter(Context context, List<T> list, int rowLayout, InitViewData<T> initViewData) {
		this.context = context;
		// The list is kept by reference, so the caller's changes appear after
		// notifyDataSetChanged.
		this.list = list;
		this.rowLayout = rowLayout;
		this.initViewData = initViewData;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so no position is ever asked for.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean convertViewIsNull = convertView == null;
		if (convertViewIsNull) {
			// attachToRoot false applies the parent's layout params without adding the row; the
			// adapter view adds it itself.
			convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
		}
		if (initViewData != null) {
			initViewData.initViewData(convertView, list, position, convertViewIsNull);
		}
		return convertView;
	}
}
