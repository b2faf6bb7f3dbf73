/*
 * Shows lyric sentences one per row and marks the sentence at currentSentenceIndex by selecting
 * its text and painting it white, while every other row is gray. Both setters only store their
 * value, so the caller calls notifyDataSetChanged afterwards to redraw.
 */
package com.caltefen.dm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltefen.dm.R;
import com.caltefen.dm.model.LyricSentence;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词列表：每句一行，当前句高亮
 */
public class LyricAdapter extends BaseAdapter {

	private final Context context;
	private List<LyricSentence> lyric = new ArrayList<LyricSentence>();
	/**
	 * -1 matches no position, so no row is highlighted until an index is set.
	 */
	private int currentSentenceIndex = -1;

	public LyricAdapter(Context context) {
		this.context = context;
	}

	public void setLyric(List<LyricSentence> lyric) {
		this.lyric = lyric;
	}

	public void setCurrentSentenceIndex(int index) {
		currentSentenceIndex = index;
	}

	@Override
	public int getCount() {
		return lyric.size();
	}

	@Override
	public Object getItem(int position) {
		return lyric.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_lyric_line, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.lyric_line_text);
		text.setText(lyric.get(position).getContentText());
		// Selection and colour are reset on every row, so a recycled row that was current before
		// loses its white text and selected state.
		boolean current = position == currentSentenceIndex;
		text.setSelected(current);
		text.setTextColor(current ? Color.WHITE : Color.GRAY);
		return convertView;
	}
}
