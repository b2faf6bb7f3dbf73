/*
 * Feeds a feedback conversation into a ListView, one row per ChatMsgEntity, in the order of the
 * caller's list. getItemViewType and getView both read getIsComMeg to choose a row's side, so a
 * recycled row always comes from the same layout. The list is stored as passed, not copied, so
 * callers change it and then call notifyDataSetChanged.
 */
package com.caltefen.dm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltefen.dm.R;
import com.caltefen.dm.model.ChatMsgEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 意见反馈的对话：用户自己的消息在右，回复在左
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private static final int LEFT = 0;
	private static final int RIGHT = 1;

	private final Context context;
	private final List<ChatMsgEntity> list;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two row types give the ListView separate recycle pools for the left and right layouts.
	 * getView relies on this when it reuses convertView without checking which layout the view
	 * came from.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getIsComMeg() ? RIGHT : LEFT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Time, sender label and text are set on every call, recycled rows included, so nothing
		// from an earlier message stays on screen. getDate is read as epoch milliseconds and shown
		// as year-month-day hour:minute.
		ChatMsgEntity entity = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(entity.getIsComMeg()
					? R.layout.layout_chatting_item_msg_text_right : R.layout.layout_chatting_item_msg_text_left,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_sendtime)).setText(
				new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(entity.getDate())));
		((TextView) convertView.findViewById(R.id.tv_username)).setText(entity.getIsComMeg() ? "我" : "客服");
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(entity.getMessage());
		return convertView;
	}
}
