/*
 * Binds a list of SubscribeModel entries to grid cells. Each cell shows the entry's name, loads
 * its picture by URL into a square image, and lays a gray image over it unless the entry is
 * checked. getView inflates a cell only when no recycled view is given, and keeps the child views
 * in a ViewHolder stored as the view's tag so that recycled cells skip the lookups.
 */
package com.caltefen.dm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltefen.dm.R;
import com.caltefen.dm.model.SubscribeModel;
import com.caltefen.dm.ui.MusicApp;

import java.util.List;

public class SubscribeGridviewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list passed to the constructor. Count, items and cells all read it directly, so a null
	 * list fails on the first getCount.
	 */
	private List<SubscribeModel> fileTypeList;
	/**
	 * Points to the holder of the cell bound by the latest getView call; every call reassigns it
	 * before use.
	 */
	private ViewHolder holder = null;

	public SubscribeGridviewAdapter(Activity context,List<SubscribeModel> list) {
		this.context = context;
		this.fileTypeList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return fileTypeList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return fileTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubscribeModel info = fileTypeList.get(position);
		// A null convertView means no cell can be reused. The tag set here is what the else branch
		// reads back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_subscribe_gridview,	parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.gray_img=(ImageView)convertView.findViewById(R.id.gray_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both images become squares one third of the screen width on a side, for example 360 by
		// 360 when the width is 1080. One params object is shared by both images.
		RelativeLayout.LayoutParams l=new RelativeLayout.LayoutParams(MusicApp.screenWidth/3,MusicApp.screenWidth/3);
		holder.img.setLayoutParams(l);
		holder.gray_img.setLayoutParams(l);

		
		// An empty URL and a failed load both show the default scene drawable.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.customscene_default)
		.showImageForEmptyUri(R.drawable.customscene_default)
		.build();
		ImageLoader.getInstance().displayImage(info.getSceneSubscribePic(),holder.img,options);
		
		holder.name.setText(info.getSceneName());
		
		// Visibility is set in both branches because a recycled cell keeps whatever state its last
		// entry left.
		if(info.isIsChecked()){
			holder.gray_img.setVisibility(View.GONE);
		}else{
			holder.gray_img.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView name;
		public ImageView img,gray_img;
	}
}
