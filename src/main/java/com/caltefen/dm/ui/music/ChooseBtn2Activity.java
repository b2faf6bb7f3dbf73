/*
 * Shows twenty toggleable rows, each pairing a check box and label with a tag id read by position
 * from the "ID" array of the "shoolsebtn" asset, and reports the picked tag ids through a static
 * callback. onCreate builds the views and the model list first, then replays the indices saved
 * under "CHOOSEBTNDATA" through the same toggle that taps use, so a restored row looks and counts
 * exactly like a tapped one. Every toggle keeps the check box, the text color, TagIds and dataInt
 * in step. The confirm button saves dataInt and fires the callback only when the set of picked
 * indices differs from the one restored at open; the cancel button clears all picks without
 * closing.
 */
package com.caltefen.dm.ui.music;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltefen.dm.R;
import com.caltefen.dm.base.RootsActivity;
import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.SystemBarTintManager;
import com.caltefen.dm.utils.sp.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBtn2Activity extends RootsActivity implements
		View.OnClickListener {
	/**
	 * Tag ids of the checked rows, in the order they were checked; this is the list handed to the
	 * callback on confirm.
	 */
	private List<String> TagIds = new ArrayList<String>();
	/**
	 * Static, so it has to be set through setbackExcutor before the screen opens; while it is
	 * null, confirm neither saves nor notifies.
	 */
	private static iBackData backExcutor = null;
	private ImageView cancel_Btn, sure_Btn;
	private CheckBox qiling_checkbox, baling_checkbox, jiuling_checkbox,
			lingling_checkbox, huayu_checkbox, yingyu_checkbox, riyu_checkbox,
			hangyu_checkbox, nan_checkbox, nv_checkbox, zuhe_checkbox,
			cun_checkbox, liuxing_checkbox, yaogun_checkbox, minyao_checkbox,
			dianzi_checkbox, jiao_checkbox, xiang_checkbox, rb_checkbox,
			wu_checkbox;
	private TextView qiling_text, baling_text, jiuling_text, lingling_text,
			huayu_text, yingyu_text, riyu_text, hanyu_text, nan_text, nv_text,
			zuhe_text, cun_text, liuxing_text, yaogun_text, minyao_text,
			dianzi_text, jiao_text, xiang_text, rb_text, wu_text;
	private RelativeLayout qiling_rel, baling_rel, jiuling_rel, lingling_rel,
			huayu_rel, yingyu_rel, riyu_rel, hangyu_rel, nan_rel, nv_rel,
			zuhe_rel, cun_rel, liuxing_rel, yaogun_rel, minyao_rel,
			dianzi_rel, jiao_rel, xiang_rel, rb_rel, wu_rel;

	/**
	 * Static, so it is shared by every instance and replaced each time initView parses the asset.
	 */
	private static JSONObject jsonObject=new JSONObject();
	/**
	 * The asset's "ID" array; position n holds the tag id of row n.
	 */
	private JSONArray jsonArray=new JSONArray();

	public static void setbackExcutor(iBackData back) {
		backExcutor = back;
	}

	/**
	 * Receives the TagIds field of this screen itself, the same list object the toggles change.
	 */
	public interface iBackData {
		public void backData(List<String> TagIds);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choose_music_btn_two);
		// The translucent status flag is only set on KitKat and later; the tint manager then
		// colors the status bar area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.slidingmenu_bg);
		// initView must run before inintData, because inintData toggles rows through
		// LanguageButtonSelectModels, which only initView builds.
		initView();
		inintData();
	}

	/**
	 * One bit per index restored from preferences at open (bit n for index n). It stays 0 when
	 * nothing was stored.
	 */
	private int hashCode = 0;
	/**
	 * Indices of checked rows as strings such as "3"; its toString form, such as "[3, 7]", is what
	 * gets stored under CHOOSEBTNDATA.
	 */
	List<String> dataInt = new ArrayList<String>();

	/**
	 * Parses the stored list text: "[3, 7]" has length 6, cutting the brackets leaves "3, 7",
	 * splitting gives "3" and " 7", and trim drops the space. "[]" and the empty default have
	 * length 2 or less and are skipped. Each index has to be 0 to 19, the positions of
	 * LanguageButtonSelectModels.
	 */
	private void inintData() {
		String data = PreferenceUtils.getString(this, "CHOOSEBTNDATA",
				"");
		if (data.length() > 2) {
			String[] data_Int = data.substring(1, data.length() - 1).split(",");
			for (String s : data_Int) {
				// One bit per picked index does not depend on order: "3" and "7" give bits 3 and 7
				// whichever is picked first, and no other choice gives the same bits. The confirm
				// button compares against them.
				hashCode = hashCode | 1 << Integer.valueOf(s.trim());
				// Logs the String hash of the index text, which is not the bit mask built above.
				LogUtils.e("hodeCode", s.trim().hashCode() + "");
				// Goes through the normal toggle, so the row's check box, color, TagIds and
				// dataInt are set just as a tap would set them.
				onButtonClick(Integer.valueOf(s.trim()));
			}
		}
	}

	/**
	 * Looks up every row's views, makes the cancel and confirm buttons and all twenty row layouts
	 * report to onClick, and builds the model list from the asset.
	 */
	private void initView() {
		cancel_Btn = (ImageView) findViewById(R.id.cancel_Btn);
		cancel_Btn.setOnClickListener(this);
		sure_Btn = (ImageView) findViewById(R.id.sure_Btn);
		sure_Btn.setOnClickListener(this);
		qiling_text = (TextView) findViewById(R.id.qiling_text);
		baling_text = (TextView) findViewById(R.id.baling_text);
		jiuling_text = (TextView) findViewById(R.id.jiuling_text);
		lingling_text = (TextView) findViewById(R.id.lingling_text);
		huayu_text = (TextView) findViewById(R.id.huayu_text);
		yingyu_text = (TextView) findViewById(R.id.yingyu_text);
		riyu_text = (TextView) findViewById(R.id.riyu_text);
		hanyu_text = (TextView) findViewById(R.id.hanyu_text);
		nan_text = (TextView) findViewById(R.id.nan_text);
		nv_text = (TextView) findViewById(R.id.nv_text);
		zuhe_text = (TextView) findViewById(R.id.zuhe_text);
		cun_text = (TextView) findViewById(R.id.cun_text);
		liuxing_text = (TextView) findViewById(R.id.liuxing_text);
		yaogun_text = (TextView) findViewById(R.id.yaogun_text);
		minyao_text = (TextView) findViewById(R.id.minyao_text);
		dianzi_text = (TextView) findViewById(R.id.dianzi_text);
		jiao_text = (TextView) findViewById(R.id.jiao_text);
		xiang_text = (TextView) findViewById(R.id.xiang_text);
		rb_text = (TextView) findViewById(R.id.rb_text);

		// The label of this row is set here, replacing whatever text the layout gives it.
		rb_text.setText("R&B");
		wu_text = (TextView) findViewById(R.id.wu_text);

		qiling_checkbox = (CheckBox) findViewById(R.id.qiling_checkbox);
		baling_checkbox = (CheckBox) findViewById(R.id.baling_checkbox);
		jiuling_checkbox = (CheckBox) findViewById(R.id.jiuling_checkbox);
		lingling_checkbox = (CheckBox) findViewById(R.id.lingling_checkbox);
		huayu_checkbox = (CheckBox) findViewById(R.id.huayu_checkbox);
		yingyu_checkbox = (CheckBox) findViewById(R.id.yingyu_checkbox);
		riyu_checkbox = (CheckBox) findViewById(R.id.riyu_checkbox);
		hangyu_checkbox = (CheckBox) findViewById(R.id.hangyu_checkbox);
		nan_checkbox = (CheckBox) findViewById(R.id.nan_checkbox);
		nv_checkbox = (CheckBox) findViewById(R.id.nv_checkbox);
		zuhe_checkbox = (CheckBox) findViewById(R.id.zuhe_checkbox);
		cun_checkbox = (CheckBox) findViewById(R.id.cun_checkbox);
		liuxing_checkbox = (CheckBox) findViewById(R.id.liuxing_checkbox);
		yaogun_checkbox = (CheckBox) findViewById(R.id.yaogun_checkbox);
		minyao_checkbox = (CheckBox) findViewById(R.id.minyao_checkbox);
		dianzi_checkbox = (CheckBox) findViewById(R.id.dianzi_checkbox);
		jiao_checkbox = (CheckBox) findViewById(R.id.jiao_checkbox);
		xiang_checkbox = (CheckBox) findViewById(R.id.xiang_checkbox);
		rb_checkbox = (CheckBox) findViewById(R.id.rb_checkbox);
		wu_checkbox = (CheckBox) findViewById(R.id.wu_checkbox);

		qiling_rel = (RelativeLayout) findViewById(R.id.qiling_rel);
		qiling_rel.setOnClickListener(this);
		baling_rel = (RelativeLayout) findViewById(R.id.baling_rel);
		baling_rel.setOnClickListener(this);
		jiuling_rel = (RelativeLayout) findViewById(R.id.jiuling_rel);
		jiuling_rel.setOnClickListener(this);
		lingling_rel = (RelativeLayout) findViewById(R.id.lingling_rel);
		lingling_rel.setOnClickListener(this);
		huayu_rel = (RelativeLayout) findViewById(R.id.huayu_rel);
		huayu_rel.setOnClickListener(this);
		yingyu_rel = (RelativeLayout) findViewById(R.id.yingyu_rel);
		yingyu_rel.setOnClickListener(this);
		riyu_rel = (RelativeLayout) findViewById(R.id.riyu_rel);
		riyu_rel.setOnClickListener(this);
		hangyu_rel = (RelativeLayout) findViewById(R.id.hangyu_rel);
		hangyu_rel.setOnClickListener(this);
		nan_rel = (RelativeLayout) findViewById(R.id.nan_rel);
		nan_rel.setOnClickListener(this);
		nv_rel = (RelativeLayout) findViewById(R.id.nv_rel);
		nv_rel.setOnClickListener(this);
		zuhe_rel = (RelativeLayout) findViewById(R.id.zuhe_rel);
		zuhe_rel.setOnClickListener(this);
		cun_rel = (RelativeLayout) findViewById(R.id.cun_rel);
		cun_rel.setOnClickListener(this);
		liuxing_rel = (RelativeLayout) findViewById(R.id.liuxing_rel);
		liuxing_rel.setOnClickListener(this);
		yaogun_rel = (RelativeLayout) findViewById(R.id.yaogun_rel);
		yaogun_rel.setOnClickListener(this);
		minyao_rel = (RelativeLayout) findViewById(R.id.minyao_rel);
		minyao_rel.setOnClickListener(this);
		dianzi_rel = (RelativeLayout) findViewById(R.id.dianzi_rel);
		dianzi_rel.setOnClickListener(this);
		jiao_rel = (RelativeLayout) findViewById(R.id.jiao_rel);
		jiao_rel.setOnClickListener(this);
		xiang_rel = (RelativeLayout) findViewById(R.id.xiang_rel);
		xiang_rel.setOnClickListener(this);
		rb_rel = (RelativeLayout) findViewById(R.id.rb_rel);
		rb_rel.setOnClickListener(this);
		wu_rel = (RelativeLayout) findViewById(R.id.wu_rel);
		wu_rel.setOnClickListener(this);

		try {
			// Position matters: entry n of the "ID" array becomes the tag id of the n-th model,
			// the same n that onClick passes for that row. Each id is turned into text with ""
			// plus the value.
			jsonObject = new JSONObject(FileUtils.getStringFromAssets(this, "shoolsebtn"));
			jsonArray = jsonObject.getJSONArray("ID");
			
			LanguageButtonSelectModels = new ArrayList<SelectModel>(Arrays.asList(
					new SelectModel(qiling_checkbox, qiling_text,""+jsonArray.get(0)),
					new SelectModel(baling_checkbox, baling_text,""+jsonArray.get(1)),
					new SelectModel(jiuling_checkbox, jiuling_text,""+jsonArray.get(2)),
					new SelectModel(lingling_checkbox, lingling_text,""+jsonArray.get(3)),
					new SelectModel(huayu_checkbox, huayu_text,""+jsonArray.get(4)),
					new SelectModel(yingyu_checkbox, yingyu_text,""+jsonArray.get(5)),
					new SelectModel(riyu_checkbox, riyu_text,""+jsonArray.get(6)),
					new SelectModel(hangyu_checkbox, hanyu_text,""+jsonArray.get(7)),
					new SelectModel(nan_checkbox, nan_text,""+jsonArray.get(8)),
					new SelectModel(nv_checkbox, nv_text,""+jsonArray.get(9)),
					new SelectModel(zuhe_checkbox, zuhe_text,""+jsonArray.get(10)),
					new SelectModel(cun_checkbox, cun_text,""+jsonArray.get(11)),
					new SelectModel(liuxing_checkbox, liuxing_text,""+jsonArray.get(12)),
					new SelectModel(yaogun_checkbox, yaogun_text,""+jsonArray.get(13)),
					new SelectModel(minyao_checkbox, minyao_text,""+jsonArray.get(14)),
					new SelectModel(dianzi_checkbox, dianzi_text,""+jsonArray.get(15)),
					new SelectModel(jiao_checkbox, jiao_text,""+jsonArray.get(16)),
					new SelectModel(xiang_checkbox, xiang_text,""+jsonArray.get(17)),
					new SelectModel(rb_checkbox, rb_text,""+jsonArray.get(18)),
					new SelectModel(wu_checkbox, wu_text,""+jsonArray.get(19))
					));
		} catch (JSONException e1) {
			// On a parse failure the error is only printed, and LanguageButtonSelectModels stays
			// null.
			e1.printStackTrace();
		}

	}

	/**
	 * Twenty models in fixed index order 0 to 19; null until initView parses the asset.
	 */
	List<SelectModel> LanguageButtonSelectModels =null ;

	List<SelectUpdateMision> SelectChangedUpdateMisions = null;

	/**
	 * One row's check box and label plus the tag id it adds to or removes from TagIds.
	 */
	class SelectModel {
		public CheckBox CheckBox;
		public TextView TextView;
		public String TagId;
		
		public SelectModel(CheckBox CheckBox, TextView TextView) {
			this.CheckBox = CheckBox;
			this.TextView = TextView;
		}
		
		public SelectModel(CheckBox CheckBox, TextView TextView,String TagId) {
			this.CheckBox = CheckBox;
			this.TextView = TextView;
			this.TagId = TagId;
		}
	}

	/**
	 * Pairs a column name with a value; the one-argument constructor leaves Value null.
	 */
	class SelectUpdateMision {
		public String CloumnName;
		public Object Value;

		public SelectUpdateMision(String CloumnName, Object Value) {
			this.CloumnName = CloumnName;
			this.Value = Value;
		}

		public SelectUpdateMision(String CloumnName) {
			this.CloumnName = CloumnName;
			this.Value = null;
		}
	}

	/**
	 * Flips row selectModelId between checked and unchecked, keeping box, text color, TagIds and
	 * dataInt in step; selectModelId has to be 0 to 19.
	 */
	private void onButtonClick(int selectModelId) {
		SelectModel currentSelectModel = LanguageButtonSelectModels
				.get(selectModelId);

		if (currentSelectModel.CheckBox.isChecked()) {
			currentSelectModel.CheckBox.setChecked(false);
			currentSelectModel.TextView.setTextColor(getResources().getColor(
					R.color.choose_text_color));
			// Removes only the first entry equal to this tag id.
			TagIds.remove(currentSelectModel.TagId);
			// Passing a String calls remove(Object), so the entry "3" is removed by value rather
			// than the item at position 3.
			dataInt.remove(selectModelId + "");
		} else {
			TagIds.add(currentSelectModel.TagId);
			dataInt.add(selectModelId + "");
			currentSelectModel.CheckBox.setChecked(true);
			currentSelectModel.TextView.setTextColor(getResources().getColor(
					R.color.choose_text_select_color));
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {

		// Each row maps to the same index as its place in LanguageButtonSelectModels and in the
		// asset's "ID" array.
		if (qiling_rel == v) {
			onButtonClick(0);
		} else if (baling_rel == v) {
			onButtonClick(1);
		} else if (jiuling_rel == v) {
			onButtonClick(2);
		} else if (lingling_rel == v) {
			onButtonClick(3);
		} else if (huayu_rel == v) {
			onButtonClick(4);
		} else if (yingyu_rel == v) {
			onButtonClick(5);
		} else if (riyu_rel == v) {
			onButtonClick(6);
		} else if (hangyu_rel == v) {
			onButtonClick(7);
		} else if (nan_rel == v) {
			onButtonClick(8);
		} else if (nv_rel == v) {
			onButtonClick(9);
		} else if (zuhe_rel == v) {
			onButtonClick(10);
		} else if (cun_rel == v) {
			onButtonClick(11);
		} else if (liuxing_rel == v) {
			onButtonClick(12);
		} else if (yaogun_rel == v) {
			onButtonClick(13);
		} else if (minyao_rel == v) {
			onButtonClick(14);
		} else if (dianzi_rel == v) {
			onButtonClick(15);
		} else if (jiao_rel == v) {
			onButtonClick(16);
		} else if (xiang_rel == v) {
			onButtonClick(17);
		} else if (rb_rel == v) {
			onButtonClick(18);
		} else if (wu_rel == v) {
			onButtonClick(19);
		} else if (cancel_Btn == v) {
			cancelAll();
		} else if (sure_Btn == v) {
			if (backExcutor != null) {

				// Saved before comparing, and only when a callback is set; the stored text is
				// dataInt's toString, which inintData parses on the next open.
				PreferenceUtils.put(this, "CHOOSEBTNDATA", dataInt + "");
				int newHashCode = 0;
				for (String s : dataInt) {
					// These bits are built the same way as in inintData, so picking the same
					// indices in a different order matches the stored bits and sends no callback.
					newHashCode = newHashCode | 1 << Integer.valueOf(s);
				}
				// Example: opened with [3, 7] gives 8 | 128 = 136; unchecking 7 and checking 2
				// gives 8 | 4 = 12, which differs, so TagIds is sent.
				if (hashCode != newHashCode) {
					backExcutor.backData(TagIds);
				}
			}
			// Closes whether or not a callback was set or fired.
			this.finish();
			this.overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_up_out);
		}
	}

	/**
	 * Toggles off every checked row. The indices are copied into a string first, because each
	 * onButtonClick removes from dataInt, and iterating the list itself while it shrinks would
	 * throw a ConcurrentModificationException. The screen stays open, and confirming afterwards
	 * saves "[]".
	 */
	private void cancelAll() {
		String data = dataInt + "";
		LogUtils.e("datadata", data);
		if (data.length() > 2) {
			String[] data_Int = data.substring(1, data.length() - 1).split(",");
			for (String s : data_Int) {
				onButtonClick(Integer.valueOf(s.trim()));

			}
		}

	}
}
