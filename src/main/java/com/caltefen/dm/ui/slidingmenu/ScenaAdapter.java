/*
 * Adapter that fills a sliding-menu list from a list of ScenIndexModel scenes. It inflates one of
 * two row layouts depending on scene type and loads row images through the shared ImageLoader. The
 * constructor builds two lookup maps between scene id and list index, which getPositionById and
 * getIdByPosition read. Callers mark the playing row with setCurrentPosition, set the track name
 * with setMusic_NAME and set the two animation flags before the list redraws, because getView
 * reads these fields on every bind.
 */
package com.caltefen.dm.ui.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltefen.dm.R;
import com.caltefen.dm.model.ScenIndexModel;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.utils.JavaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenaAdapter extends BaseAdapter {
	private static final int TYPE1 = 0;
	private static final int TYPE2 = 1;
	private Context context;
	private List<ScenIndexModel> fileTypeList;
	private LayoutInflater inflater;
	/**
	 * Starts at -1, which matches no row, so every row shows its gray mask until a position is
	 * set.
	 */
	private int currentPosition = -1;
	private int focusPosition = -2;
	private boolean AnimationFlag = true;
	private boolean IsOnlyMaskRemove = true;
	/**
	 * Returned as the view type count; getItemViewType returns only 0 or 1, so this must stay at
	 * least 2.
	 */
	private int ViewItemCount = 2;
	public static int listenersNum = 1;
	private int checkedIndex = 0;
	/**
	 * Both maps are filled once in the constructor; if two scenes share an id, this map keeps the
	 * later index while lineForIndexs keeps both.
	 */
	private Map<String, Integer> lineForIds = new HashMap<String, Integer>();
	private Map<Integer, String> lineForIndexs = new HashMap<Integer, String>();

	public boolean getIsIsOnlyMaskRemove() {
		return IsOnlyMaskRemove;
	}

	public void setIsOnlyMaskRemove(boolean isOnlyMaskRemove) {
		IsOnlyMaskRemove = isOnlyMaskRemove;
	}

	public boolean isAnimationFlag() {
		return AnimationFlag;
	}

	public void setAnimationFlag(boolean animationFlag) {
		AnimationFlag = animationFlag;
	}

	private String music_NAME;

	public String getMusic_NAME() {
		return music_NAME;
	}

	public void setMusic_NAME(String music_NAME) {
		this.music_NAME = music_NAME;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public int getFocusPosition() {
		return focusPosition;
	}

	public void setFocusPosition(int focusPosition) {
		this.focusPosition = focusPosition;
	}

	/**
	 * The id maps mirror the list as it is here; later changes to the list are not reflected in
	 * them.
	 */
	public ScenaAdapter(Activity activity, List<ScenIndexModel> fileTypeList) {
		this.context = activity;
		this.fileTypeList = fileTypeList;
		for (int i = 0; i < this.fileTypeList.size(); i++) {
			ScenIndexModel mm = this.fileTypeList.get(i);
			lineForIds.put(mm.getId(), i);
			lineForIndexs.put(i, mm.getId());
		}
		inflater = LayoutInflater.from(context);
	}

	public void setViewItemCount(int viewItemCount) {
		ViewItemCount = viewItemCount;
	}

	@Override
	public int getViewTypeCount() {
		return ViewItemCount;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	@Override
	public int getCount() {
		return fileTypeList.size();
	}

	@Override
	public int getItemViewType(int index) {
		// Scene type 2 uses the timely layout (TYPE1); every other type uses the two-level layout
		// (TYPE2).
		return fileTypeList.get(index).getSceneType() == 2 ? TYPE1 : TYPE2;
	}

	@Override
	public Object getItem(int position) {
		return fileTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getPositionById(String Id) {
		int keyLine = -1;
		// Ids shorter than 10 characters are rejected before the lookup, so a short id such as
		// "abc" returns -1 even if it is in the map.
		if (Id != null && Id.length() >= 10 && lineForIds.containsKey(Id)) {
			keyLine = lineForIds.get(Id);
		}
		return keyLine;
	}

	public String getIdByPosition(Integer line) {
		String keyLine = "";
		// Negative or unknown indexes give an empty string rather than null.
		if (line >= 0 && lineForIndexs.containsKey(line)) {
			keyLine = lineForIndexs.get(line);
		}
		return keyLine;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ScenIndexModel mode = fileTypeList.get(position);
		int type = getItemViewType(position);

		switch (type) {
		case TYPE1:

			final ViewHolderTimely holderTimely;
			// A recycled row already carries its holder in its tag, so views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_slidingmenu_scena_item_timely, null);
				holderTimely = new ViewHolderTimely();
				holderTimely.timely_gray_img_id = (ImageView) convertView
						.findViewById(R.id.timely_gray_img_id);
				holderTimely.timely_img = (ImageView) convertView
						.findViewById(R.id.timely_img);
				holderTimely.timely_main_img = (ImageView) convertView
						.findViewById(R.id.timely_main_img);
				holderTimely.timely_rel = (RelativeLayout) convertView
						.findViewById(R.id.timely_rel);
				convertView.setTag(holderTimely);
			} else {
				holderTimely = (ViewHolderTimely) convertView.getTag();
			}

			// Images span the screen width at a 640:268 ratio with integer division, so a width of
			// 1080 gives a height of 1080*268/640 = 452.
			RelativeLayout.LayoutParams layout_Params = new RelativeLayout.LayoutParams(
					MusicApp.screenWidth, MusicApp.screenWidth * 268 / 640);
			holderTimely.timely_main_img.setLayoutParams(layout_Params);
			holderTimely.timely_gray_img_id.setLayoutParams(layout_Params);

			ImageLoader.getInstance().displayImage(mode.getSceneHDPic(),
					holderTimely.timely_main_img);
			ImageLoader.getInstance().displayImage(mode.getSceneLogo(),
					holderTimely.timely_img);

			// Both branches set visibility because recycled rows keep whatever state their last
			// position left behind.
			if (position == currentPosition) {
				holderTimely.timely_gray_img_id.setVisibility(View.GONE);
			} else {
				holderTimely.timely_gray_img_id.setVisibility(View.VISIBLE);
			}

			break;
		case TYPE2:
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_slidingmenu_scena_item, null);
				holder = new ViewHolder();
				holder.scen_rel_one = (RelativeLayout) convertView
						.findViewById(R.id.scen_rel_one);
				holder.scen_rel_two = (RelativeLayout) convertView
						.findViewById(R.id.scen_rel_two);
				holder.time_name = (TextView) convertView
						.findViewById(R.id.time_name);
				holder.main_img = (ImageView) convertView
						.findViewById(R.id.main_img);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.gray_img_id = (ImageView) convertView
						.findViewById(R.id.gray_img_id);
				holder.secondary_img = (ImageView) convertView
						.findViewById(R.id.secondary_img);
				holder.music_name = (TextView) convertView
						.findViewById(R.id.music_name);
				holder.music_num = (TextView) convertView
						.findViewById(R.id.music_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Shows the scene name, three spaces, then the current track name, or nothing after
			// the spaces when no track name is set.
			holder.music_name.setText(mode.getSceneName()
					+ "   "
					+ (music_NAME == null ? "" : music_NAME));
			// When the scene reports 0 listeners, the value from JavaUtils.getNotSimple(4) is
			// shown in place of the count.
			holder.music_num.setText("正在收听的用户"
					+ (mode.getSceneListeners() == 0 ? JavaUtils.getNotSimple(4)
							: mode.getSceneListeners()) + "位");

			holder.time_name.setText(mode.getSceneName());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					MusicApp.screenWidth, MusicApp.screenWidth * 268 / 640);
			holder.main_img.setLayoutParams(layoutParams);
			holder.gray_img_id.setLayoutParams(layoutParams);

			// Only the logo in img gets these options, which show a transparent colour while it
			// loads.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.color.trans)
					.showImageOnLoading(R.color.trans).build();

			ImageLoader.getInstance().displayImage(mode.getSceneHDPic(),
					holder.main_img);
			ImageLoader.getInstance().displayImage(mode.getSceneLogo(),
					holder.img, options);
			ImageLoader.getInstance().displayImage(mode.getSceneLogo(),
					holder.secondary_img);
			// The playing row hides its mask and its first layout. The second layout is shown only
			// once IsOnlyMaskRemove has been cleared.
			if (position == currentPosition) {
				holder.gray_img_id.setVisibility(View.GONE);
				holder.scen_rel_one.setVisibility(View.GONE);
				// 判断是否走全局动画
				if (!IsOnlyMaskRemove) {

					// Slides the second layout in from one parent width to the right, reaching 0
					// over 1000 ms. It runs only once, until setAnimationFlag(true) is called
					// again.
					if (AnimationFlag) {
						Animation in = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 1.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f);
						in.setDuration(1000);
						holder.scen_rel_two.setAnimation(in);
						AnimationFlag = false;
					}

					holder.scen_rel_two.setVisibility(View.VISIBLE);
				}
				// Cleared after the first bind of the current row, so that bind removes only the
				// mask and later binds also reveal the second layout.
				IsOnlyMaskRemove = false;
			} else {
				// A non-playing row returns to the first layout with its mask, which undoes any
				// state left by a recycled playing row.
				holder.gray_img_id.setVisibility(View.VISIBLE);
				holder.scen_rel_one.setVisibility(View.VISIBLE);
				holder.scen_rel_two.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Holds the views of the two-level row so getView can rebind a recycled row without searching
	 * for them again.
	 */
	class ViewHolder {
		public TextView time_name;
		public ImageView img;
		public ImageView main_img;
		public ImageView gray_img_id;
		public RelativeLayout scen_rel_one;

		// 二级布局
		public ImageView secondary_img;
		public TextView music_name;
		public TextView music_num;
		public RelativeLayout scen_rel_two;
	}

	class ViewHolderTimely {
		public RelativeLayout timely_rel;
		public ImageView timely_img;
		public ImageView timely_main_img;
		public ImageView timely_gray_img_id;
	}
}
