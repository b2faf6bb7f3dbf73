/*
 * Shows a picker with eight mood rows, of which at most one is on, and seven multi-select rows
 * whose labels and preference keys come from the bundled asset "chooseScena" decoded into a
 * SceneMusiSelector. onCreate builds the views and lookup lists in initView before inintData
 * restores the saved picks, because restoring reads those lists. Each click updates the checkbox,
 * its label color, the downSel state array, the derived string lists and a queue of pending
 * preference writes. Pressing the determine button replays that queue into preferences and, if the
 * state differs from the one captured on open, passes the picks to the static iBackData callback.
 * Both steps happen only when a callback was registered through setbackExcutor first, and the
 * screen closes either way.
 */
package com.caltefen.dm.ui.music;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltefen.dm.R;
import com.caltefen.dm.base.RootsActivity;
import com.caltefen.dm.model.SceneMusiSelector;
import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.SystemBarTintManager;
import com.caltefen.dm.utils.json.JsonHelper;
import com.caltefen.dm.utils.sp.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("ResourceAsColor")
public class ChooseBtnActivty extends RootsActivity implements View.OnClickListener {

	/**
	 * Each option keeps three views: the row that takes the click, its checkbox, and its label,
	 * whose color shows the checked state.
	 */
	private CheckBox happy_checkbox;
	private RelativeLayout happy_rel;
	private TextView happy_text;

	private RelativeLayout excited_rel;
	private CheckBox excited_checkbox;
	private TextView excited_text;

	private RelativeLayout depressed_rel;
	private CheckBox depressed_checkbox;
	private TextView depressed_text;

	private RelativeLayout sad_rel;
	private CheckBox sad_checkbox;
	private TextView sad_text;

	private RelativeLayout easily_rel;
	private CheckBox easily_checkbox;
	private TextView easily_text;

	private RelativeLayout cure_rel;
	private CheckBox cure_checkbox;
	private TextView cure_text;

	private RelativeLayout agitated_rel;
	private CheckBox agitated_checkbox;
	private TextView agitated_text;

	private RelativeLayout lonely_rel;
	private CheckBox lonely_checkbox;
	private TextView lonely_text;

	private RelativeLayout man_rel;
	private CheckBox man_checkbox;
	private TextView man_text;

	private RelativeLayout woman_rel;
	private CheckBox woman_checkbox;
	private TextView woman_text;

	private RelativeLayout combination_rel;
	private CheckBox combination_check_box;
	private TextView combination_text;

	private RelativeLayout puremusic_rel;
	private CheckBox puremusic_checkbox;
	private TextView puremusic_text;

	private RelativeLayout oumei_rel;
	private CheckBox oumei_checkbox;
	private TextView oumei_text;

	private RelativeLayout rihan_rel;
	private CheckBox rihan_checkbox;
	private TextView rihan_text;

	private RelativeLayout chinese_rel;
	private CheckBox chinese_checkbox;
	private TextView chinese_text;

	private Button determine_btn;
	private RelativeLayout cancel_rel;

	private ImageView img;
	private static final String BLURRED_IMG_PATH = "blurred_image.png";

	/**
	 * Set by the caller before launch; when non-null it is shown in img as the views are built.
	 */
	public static Bitmap bitmap = null;
	/**
	 * Decoded asset content; static, so it is shared across instances and rewritten on each
	 * onCreate.
	 */
	private static SceneMusiSelector Scenaio_Data = null;

	/**
	 * Mood string for the checked mood row, or empty when none is checked; this is what backData
	 * receives.
	 */
	private String MoodStrData = "";
	private JSONArray MoodData = new JSONArray();
	/**
	 * Mood strings from the asset, indexed the same as MoodButtonSelectModels, so position 3 gives
	 * the string for the sad row.
	 */
	private List<String> Mood_jsonArray = new ArrayList<String>();

	/**
	 * Entries for multi-select rows 0 to 3, read from the asset; CombinTypes_Array holds the ones
	 * currently checked.
	 */
	private List<String> CombinTypes_jsonArray = new ArrayList<String>();
	private List<String> CombinTypes_Array = new ArrayList<String>();

	/**
	 * Entries for rows 4 to 6, looked up at row index minus 4; LanguageTypes_Array holds the
	 * checked ones.
	 */
	private List<String> LanguageTypes_jsonArray = new ArrayList<String>();
	private List<String> LanguageTypes_Array = new ArrayList<String>();
	/**
	 * Indices of checked multi-select rows, in the order they were turned on.
	 */
	private List<Integer> dataList = new ArrayList<Integer>();

	/**
	 * Selection snapshot taken when the screen opens: slots 0 to 7 hold the mood rows and slots 8
	 * to 14 the multi-select rows at row index plus 8, with 1 meaning checked.
	 */
	private int[] orginalSel = new int[16];
	/**
	 * Live counterpart of orginalSel with the same layout, updated on every click and compared on
	 * confirm.
	 */
	private int[] downSel = new int[16];
	/**
	 * Static, so it must be registered before the determine button is pressed; while it is null,
	 * nothing is saved and nothing is reported.
	 */
	private static iBackData backExcutor = null;

	public static void setbackExcutor(iBackData back) {
		backExcutor = back;
	}

	/**
	 * Receives the chosen mood string, the checked entries of both lists and the checked row
	 * indices; it is called only when the selection changed.
	 */
	public interface iBackData {
		/* <summary>
		 * 心情自定义Data
		 * <param/></summary>
		 */
		void backData(String data, List<String> CombinTypeArray, List<String> LanguageTypesArray, List<Integer> index);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_choose_music_btn);

		// The translucent status flag exists only from KitKat on, so older versions skip it; the
		// tint manager then colors the bar area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.slidingmenu_bg);
		// initView must run first, because inintData reads the model lists and asset lists it
		// builds.
		initView();
		inintData();
	}

	/**
	 * 从偏好设置恢复已保存的选择
	 */
	private void inintData() {
		// -1 marks that no mood is saved; any other value is an index into the mood rows, as
		// queued by onMoodButtonClick.
		int mood = PreferenceUtils.getInt(this, PreferenceUtils.SCENARIO_MOOD, -1);
		if (mood != -1) {
			MoodStrData = Mood_jsonArray.get(mood);
		}
		setInitMoodSelect(MoodButtonSelectModels, mood);
		setInitLanguageSelect(LanguageButtonSelectModels);
	}

	/**
	 * @explain 设置沉浸式状态栏
	 **/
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
		// Changed flags take effect only once the params are written back to the window.
		win.setAttributes(winParams);
	}

	private void initView() {

		happy_checkbox = (CheckBox) findViewById(R.id.happy_checkbox);
		happy_rel = (RelativeLayout) findViewById(R.id.happy_rel);
		happy_rel.setOnClickListener(this);
		happy_text = (TextView) findViewById(R.id.happy_text);

		excited_rel = (RelativeLayout) findViewById(R.id.excited_rel);
		excited_rel.setOnClickListener(this);
		excited_checkbox = (CheckBox) findViewById(R.id.excited_checkbox);
		excited_text = (TextView) findViewById(R.id.excited_text);

		depressed_rel = (RelativeLayout) findViewById(R.id.depressed_rel);
		depressed_rel.setOnClickListener(this);
		depressed_checkbox = (CheckBox) findViewById(R.id.depressed_checkbox);
		depressed_text = (TextView) findViewById(R.id.depressed_text);

		sad_rel = (RelativeLayout) findViewById(R.id.sad_rel);
		sad_rel.setOnClickListener(this);
		sad_checkbox = (CheckBox) findViewById(R.id.sad_checkbox);
		sad_text = (TextView) findViewById(R.id.sad_text);

		easily_rel = (RelativeLayout) findViewById(R.id.easily_rel);
		easily_rel.setOnClickListener(this);
		easily_checkbox = (CheckBox) findViewById(R.id.easily_checkbox);
		easily_text = (TextView) findViewById(R.id.easily_text);

		cure_rel = (RelativeLayout) findViewById(R.id.cure_rel);
		cure_rel.setOnClickListener(this);
		cure_checkbox = (CheckBox) findViewById(R.id.cure_checkbox);
		cure_text = (TextView) findViewById(R.id.cure_text);

		agitated_rel = (RelativeLayout) findViewById(R.id.agitated_rel);
		agitated_rel.setOnClickListener(this);
		agitated_checkbox = (CheckBox) findViewById(R.id.agitated_checkbox);
		agitated_text = (TextView) findViewById(R.id.agitated_text);

		lonely_rel = (RelativeLayout) findViewById(R.id.lonely_rel);
		lonely_rel.setOnClickListener(this);
		lonely_checkbox = (CheckBox) findViewById(R.id.lonely_checkbox);
		lonely_text = (TextView) findViewById(R.id.lonely_text);

		man_rel = (RelativeLayout) findViewById(R.id.man_rel);
		man_rel.setOnClickListener(this);
		man_checkbox = (CheckBox) findViewById(R.id.man_checkbox);
		man_text = (TextView) findViewById(R.id.man_text);

		woman_rel = (RelativeLayout) findViewById(R.id.woman_rel);
		woman_rel.setOnClickListener(this);
		woman_checkbox = (CheckBox) findViewById(R.id.woman_checkbox);
		woman_text = (TextView) findViewById(R.id.woman_text);

		combination_rel = (RelativeLayout) findViewById(R.id.combination_rel);
		combination_rel.setOnClickListener(this);
		combination_check_box = (CheckBox) findViewById(R.id.combination_check_box);
		combination_text = (TextView) findViewById(R.id.combination_text);

		puremusic_rel = (RelativeLayout) findViewById(R.id.puremusic_rel);
		puremusic_rel.setOnClickListener(this);
		puremusic_checkbox = (CheckBox) findViewById(R.id.puremusic_checkbox);
		puremusic_text = (TextView) findViewById(R.id.puremusic_text);

		oumei_rel = (RelativeLayout) findViewById(R.id.oumei_rel);
		oumei_rel.setOnClickListener(this);
		oumei_checkbox = (CheckBox) findViewById(R.id.oumei_checkbox);
		oumei_text = (TextView) findViewById(R.id.oumei_text);

		rihan_rel = (RelativeLayout) findViewById(R.id.rihan_rel);
		rihan_rel.setOnClickListener(this);
		rihan_checkbox = (CheckBox) findViewById(R.id.rihan_checkbox);
		rihan_text = (TextView) findViewById(R.id.rihan_text);

		chinese_rel = (RelativeLayout) findViewById(R.id.chinese_rel);
		chinese_rel.setOnClickListener(this);
		chinese_checkbox = (CheckBox) findViewById(R.id.chinese_checkbox);
		chinese_text = (TextView) findViewById(R.id.chinese_text);

		cancel_rel = (RelativeLayout) findViewById(R.id.cancel_rel);
		cancel_rel.setOnClickListener(this);

		determine_btn = (Button) findViewById(R.id.determine_btn);
		determine_btn.setOnClickListener(this);

		img = (ImageView) findViewById(R.id.img);
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		}

		// Decodes the bundled asset into the mood strings, both entry lists and the column names
		// used as preference keys.
		Scenaio_Data = (SceneMusiSelector) JsonHelper.decodeJsonStr(SceneMusiSelector.class,
				FileUtils.getStringFromAssets(this, "chooseScena"));

		// If decoding yields null, the three lists keep their empty defaults.
		if (Scenaio_Data != null) {
			Mood_jsonArray = Scenaio_Data.getMoods();
			CombinTypes_jsonArray = Scenaio_Data.getCombinTypes();
			LanguageTypes_jsonArray = Scenaio_Data.getLanguageTypes();
		}

		// 心情
		MoodButtonSelectModels = new ArrayList<SelectModel>(Arrays.asList(
				new SelectModel(happy_checkbox, happy_text),
				new SelectModel(excited_checkbox, excited_text),
				new SelectModel(depressed_checkbox, depressed_text),
				new SelectModel(sad_checkbox, sad_text),
				new SelectModel(easily_checkbox, easily_text),
				new SelectModel(cure_checkbox, cure_text),
				new SelectModel(agitated_checkbox, agitated_text),
				new SelectModel(lonely_checkbox, lonely_text)));
		// 语种
		LanguageButtonSelectModels = new ArrayList<SelectModel>(Arrays.asList(
				new SelectModel(man_checkbox, man_text, Scenaio_Data.getColumnName().get(0)),
				new SelectModel(woman_checkbox, woman_text, Scenaio_Data.getColumnName().get(1)),
				new SelectModel(combination_check_box, combination_text, Scenaio_Data.getColumnName().get(2)),
				new SelectModel(puremusic_checkbox, puremusic_text, Scenaio_Data.getColumnName().get(3)),
				new SelectModel(oumei_checkbox, oumei_text, Scenaio_Data.getColumnName().get(4)),
				new SelectModel(rihan_checkbox, rihan_text, Scenaio_Data.getColumnName().get(5)),
				new SelectModel(chinese_checkbox, chinese_text, Scenaio_Data.getColumnName().get(6))));

		// Starts empty on each open, so only changes made during this visit are written on
		// confirm.
		SelectChangedUpdateMisions = new ArrayList<SelectUpdateMision>();

	}

	// 心情
	List<SelectModel> MoodButtonSelectModels = null;
	// 语种
	List<SelectModel> LanguageButtonSelectModels = null;

	private void onMoodButtonClick(int selectModelId) {
		// Radio behaviour: checking a mood clears every other mood row and records its index;
		// clicking the already checked row turns it off instead.
		if (selectModelId >= 0) {
			SelectModel currentSelectModel = MoodButtonSelectModels.get(selectModelId);
			if (!currentSelectModel.CheckBox.isChecked()) {
				for (int i = 0; i < MoodButtonSelectModels.size(); i++) {
					SelectModel m = MoodButtonSelectModels.get(i);

					if (selectModelId == i) {
						m.CheckBox.setChecked(true);
						m.TextView
								.setTextColor(getResources().getColor(R.color.choose_text_select_color));
						downSel[i] = 1;
					} else {
						m.CheckBox.setChecked(false);
						m.TextView.setTextColor(getResources().getColor(R.color.choose_text_color));
						downSel[i] = 0;
					}
				}
				// Queued rather than written now; replay on confirm runs in click order, so the
				// last entry for the key wins. For example, happy then sad queues 0 then 3 and
				// leaves 3 saved.
				SelectChangedUpdateMisions.add(new SelectUpdateMision(PreferenceUtils.SCENARIO_MOOD, selectModelId));
				MoodStrData = Mood_jsonArray.get(selectModelId);
				return;
			} else {
				currentSelectModel.CheckBox.setChecked(false);
				currentSelectModel.TextView.setTextColor(getResources().getColor(R.color.choose_text_color));
				// An update without a value means the key is removed on confirm.
				SelectChangedUpdateMisions.add(new SelectUpdateMision(PreferenceUtils.SCENARIO_MOOD));
				MoodStrData = "";
				downSel[selectModelId] = 0;
			}
		}
	}

	private void onLanguageButtonClick(int selectModelId) {
		// 语种
		SelectModel currentSelectModel = LanguageButtonSelectModels.get(selectModelId);

		// Rows 0 to 3 feed CombinTypes_Array and rows 4 to 6 feed LanguageTypes_Array, each entry
		// taken from the asset list at the row index minus 0 or 4.
		if (currentSelectModel.CheckBox.isChecked()) {
			currentSelectModel.CheckBox.setChecked(false);
			currentSelectModel.TextView.setTextColor(getResources().getColor(R.color.choose_text_color));
			// Queues false under the row's column-name key rather than removing the key.
			SelectChangedUpdateMisions.add(new SelectUpdateMision(currentSelectModel.ScenarionName, false));
			downSel[selectModelId + 8] = 0;
			// Boxed so the call removes the value, not the element at that position; with dataList
			// [4, 1], unchecking row 1 leaves [4].
			dataList.remove(Integer.valueOf(selectModelId));
			// Both lists are scanned: j=0 compares against the combination entry at the row index,
			// and j=1 against the language entry at the index minus 4.
			for (int j = 0; j < 2; j++) {
				List<String> arrays;
				List<String> array_JSONs;
				if (j == 0) {
					arrays = CombinTypes_Array;
				} else {
					arrays = LanguageTypes_Array;
				}

				if (j == 0) {
					array_JSONs = CombinTypes_jsonArray;
				} else {
					array_JSONs = LanguageTypes_jsonArray;
				}
				// Walking backwards keeps the remaining indices valid after a removal, and every
				// matching duplicate is dropped.
				for (int i = arrays.size() - 1; i >= 0; i--) {
					// A lookup outside an asset list's range throws and is caught per element,
					// leaving that list untouched; for row 2 the second pass asks for index -2.
					try {
						if (String.valueOf(arrays.get(i)).equals(array_JSONs
								.get(selectModelId - j * 4))) {
							arrays.remove(i);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Appended each time the row is turned on, so dataList keeps the activation order.
			dataList.add(Integer.valueOf(selectModelId));
			downSel[selectModelId + 8] = 1;
			currentSelectModel.CheckBox.setChecked(true);
			currentSelectModel.TextView.setTextColor(getResources().getColor(R.color.choose_text_select_color));
			SelectChangedUpdateMisions.add(new SelectUpdateMision(currentSelectModel.ScenarionName, true));
			List<String> arrays;
			List<String> array_JSONs;
			if (selectModelId < 4) {
				arrays = CombinTypes_Array;
			} else {
				arrays = LanguageTypes_Array;
			}

			if (selectModelId < 4) {
				array_JSONs = CombinTypes_jsonArray;
			} else {
				array_JSONs = LanguageTypes_jsonArray;
			}
			// Row 5 adds LanguageTypes_jsonArray entry 1; row 2 adds CombinTypes_jsonArray entry
			// 2.
			arrays.add(array_JSONs.get((selectModelId - (selectModelId < 4 ? 0 : 4))));

		}
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by identity; the index passed is the row's position in its model list
		// and so in downSel.
		if (happy_rel == v) {
			onMoodButtonClick(0);
		} else if (excited_rel == v) {
			onMoodButtonClick(1);
		} else if (depressed_rel == v) {
			onMoodButtonClick(2);
		} else if (sad_rel == v) {
			onMoodButtonClick(3);
		} else if (easily_rel == v) {
			onMoodButtonClick(4);
		} else if (cure_rel == v) {
			onMoodButtonClick(5);
		} else if (agitated_rel == v) {
			onMoodButtonClick(6);
		} else if (lonely_rel == v) {
			onMoodButtonClick(7);
		} else if (man_rel == v) {
			onLanguageButtonClick(0);
		} else if (woman_rel == v) {
			onLanguageButtonClick(1);
		} else if (combination_rel == v) {
			onLanguageButtonClick(2);
		} else if (puremusic_rel == v) {
			onLanguageButtonClick(3);
		} else if (oumei_rel == v) {
			onLanguageButtonClick(4);
		} else if (rihan_rel == v) {
			onLanguageButtonClick(5);
		} else if (chinese_rel == v) {
			onLanguageButtonClick(6);
		} else if (cancel_rel == v) {
			cancelAll();
		} else if (determine_btn == v) {
			// 回调 执行筛选播歌曲
			if (backExcutor != null) {
				// Pending writes are replayed in click order: an Integer or Boolean value is
				// stored, a null value removes the key, and parsing its toString keeps the stored
				// type.
				for (SelectUpdateMision mision : SelectChangedUpdateMisions) {
					if (mision.Value == null) {
						PreferenceUtils.remove(this, mision.CloumnName);
					} else {
						if (mision.Value instanceof Integer) {
							PreferenceUtils.put(this, mision.CloumnName, Integer.parseInt(mision.Value.toString()));
						} else if (mision.Value instanceof Boolean) {
							PreferenceUtils.put(this, mision.CloumnName, Boolean.parseBoolean(mision.Value.toString()));
						}
					}
				}
				// Preferences are written even when nothing differs; only the callback depends on
				// the comparison.
				if (checkDataChanged(orginalSel, downSel)) {
					backExcutor.backData(MoodStrData, CombinTypes_Array, LanguageTypes_Array,
							dataList);
				}

			}

			// Runs whether or not a callback exists, closing the screen with the slide animation.
			finish();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_up_out);
		}

	}

	/**
	 * Compares slot by slot and stops at the first mismatch. If a mood saved as 2 is switched off
	 * and on again, both arrays hold 1 at slot 2, so no change is reported.
	 */
	private boolean checkDataChanged(int[] orginalSel, int[] downSel) {
		boolean flagChanged = false;
		for (int i = 0; i < orginalSel.length; i++) {
			if (orginalSel[i] != downSel[i]) {
				flagChanged = true;
				break;
			}
		}
		return flagChanged;
	}

	/**
	 * 恢复已保存的心情选择
	 * 
	 * @param list
	 * @param selectId
	 */
	private void setInitMoodSelect(List<SelectModel> list, int selectId) {
		// A negative id, including the -1 default, leaves every mood row unchecked. A valid id
		// marks both the snapshot and the live state, so an unchanged screen reports nothing.
		if (selectId >= 0) {
			orginalSel[selectId] = 1;
			downSel[selectId] = 1;
			SelectModel currentSelectModel = list.get(selectId);
			currentSelectModel.CheckBox.setChecked(true);
			currentSelectModel.TextView.setTextColor(getResources().getColor(R.color.choose_text_select_color));
		}
	}

	/**
	 * 恢复已保存的语种选择
	 * 
	 * @param list
	 */
	private void setInitLanguageSelect(List<SelectModel> list) {
		// Each row reads its own boolean under its column-name key, defaulting to false.
		for (int i = 0; i < list.size(); i++) {

			// The per-row try keeps one failing lookup from stopping the remaining rows.
			try {
				SelectModel currentSelectModel = list.get(i);
				if (PreferenceUtils.getBoolean(this, currentSelectModel.ScenarionName, false)) {
					currentSelectModel.CheckBox.setChecked(true);
					currentSelectModel.TextView.setTextColor(getResources().getColor(
							R.color.choose_text_select_color));

					List<String> arrays;
					List<String> array_JSONs;
					// Rows 0 to 3 use their own index into the combination list; rows 4 to 6
					// subtract 4, so row 6 reads language entry 2.
					int index = i - 4;
					if (i < 4) {
						arrays = CombinTypes_Array;
						array_JSONs = CombinTypes_jsonArray;
						index = i;
					} else {
						arrays = LanguageTypes_Array;
						array_JSONs = LanguageTypes_jsonArray;
					}

					arrays.add(array_JSONs.get(index));
					// Restored rows enter dataList in ascending index order, before any click adds
					// to it.
					dataList.add(Integer.valueOf(i));
					orginalSel[i + 8] = 1;
					downSel[i + 8] = 1;

				} else {
					currentSelectModel.CheckBox.setChecked(false);
					currentSelectModel.TextView.setTextColor(getResources().getColor(R.color.choose_text_color));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void cancelAll() {
		// Clears the live state without touching orginalSel, so confirming after cancel reports a
		// change exactly when something had been saved on open.
		for (int i = 0; i < MoodButtonSelectModels.size(); i++) {
			SelectModel m = MoodButtonSelectModels.get(i);
			m.CheckBox.setChecked(false);
			m.TextView.setTextColor(getResources().getColor(R.color.choose_text_color));
			downSel[i] = 0;
		}
		// Queues removal of the mood key and false for every multi-select key, even for rows that
		// were already off.
		SelectChangedUpdateMisions.add(new SelectUpdateMision(PreferenceUtils.SCENARIO_MOOD));

		for (int i = 0; i < LanguageButtonSelectModels.size(); i++) {
			SelectModel m = LanguageButtonSelectModels.get(i);
			SelectChangedUpdateMisions.add(new SelectUpdateMision(m.ScenarionName, false));
			m.CheckBox.setChecked(false);
			m.TextView.setTextColor(getResources().getColor(R.color.choose_text_color));
			downSel[i + 8] = 0;

		}

		// New empty lists are created, so the next backData gets only picks made after the cancel.
		CombinTypes_Array = new ArrayList<String>();
		LanguageTypes_Array = new ArrayList<String>();
		MoodStrData = "";
		dataList = new ArrayList<Integer>();
	}

	/**
	 * 选择模型
	 */
	class SelectModel {
		/**
		 * The checkbox state decides whether a row counts as on, and the label color follows it.
		 */
		public CheckBox CheckBox;
		public TextView TextView;
		/**
		 * Preference key taken from the asset's column names; mood rows use the two-argument
		 * constructor and leave it null.
		 */
		public String ScenarionName;

		public SelectModel(CheckBox checkBox, TextView textView) {
			super();
			CheckBox = checkBox;
			TextView = textView;
		}

		public SelectModel(CheckBox checkBox, TextView textView, String scenarionName) {
			super();
			CheckBox = checkBox;
			TextView = textView;
			ScenarionName = scenarionName;
		}

	}

	/**
	 * 选择变化更新
	 */
	class SelectUpdateMision {
		/**
		 * Preference key the update targets.
		 */
		public String CloumnName;
		/**
		 * Null requests removal; an Integer or Boolean is stored, and other types are skipped on
		 * replay.
		 */
		public Object Value;

		public SelectUpdateMision(String cloumnName, Object value) {
			super();
			CloumnName = cloumnName;
			Value = value;
		}

		public SelectUpdateMision(String cloumnName) {
			super();
			CloumnName = cloumnName;
			Value = null;
		}
	}

	/**
	 * Pending preference writes, created in initView and replayed only when the determine button
	 * is pressed.
	 */
	List<SelectUpdateMision> SelectChangedUpdateMisions = null;

}
