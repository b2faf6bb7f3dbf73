/*
 * Shows a list of music scenes fetched from a web service and lets the user open one row at a time
 * to filter that scene's songs and play them. A row tap sets the open and focused positions,
 * resets the filters for a new scene and calls XutilsMusic. Inside the open row, eight
 * single-choice mood boxes, four language boxes and three combination boxes each change the shared
 * filter fields and call XutilsMusic again, which starts playback of the first returned song.
 * getView draws the rows and also copies the open scene's id arrays into fragment fields that the
 * box listeners read, so a row must be bound while open before its boxes can act. Song changes
 * come back from the player service through ViewPlayAction, which files the song under the focused
 * row and posts messages that write the now-playing text.
 */
package com.caltefen.dm.fragment.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltefen.dm.R;
import com.caltefen.dm.model.MusicPlayInfo;
import com.caltefen.dm.model.ScenIndexModel;
import com.caltefen.dm.model.SceneMusicInfo;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.service.IMusicPlayChanged;
import com.caltefen.dm.service.MediaPlayerManager;
import com.caltefen.dm.service.MediaPlayerService;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.MusicWindowManager;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场景
 */
public class ScenarioFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Scenes from the most recent list response; onItemClick reads names and ids from it by row
	 * position.
	 */
	private List<ScenIndexModel> dataList;
	private ListView listView;
	/**
	 * Row whose filter menu is open, or -1 when every row is closed; getView compares each
	 * position against it to decide which row shows the menu and sets the shared id arrays.
	 */
	private int currentPosition = -1;
	private ScenaAdapter scenaAdapter;
	/**
	 * Underscore-joined names and ids built by XutilsData, each entry followed by an underscore;
	 * for two moods with ids 3 and 7, moodsID becomes 3_7_.
	 */
	private String moods = "", LanguageTypes = "", CombinTypes = "",
			moodsID = "", LanguageTypesID = "", CombinTypesID = "";
	/**
	 * Filter values sent by XutilsMusic: the scene of the open row and the single chosen mood id,
	 * which is empty when no mood box is on.
	 */
	private String SceneId = "", MoodId = "";
	/**
	 * Ids of the checked language boxes and combination boxes; onItemClick replaces both with
	 * empty arrays when a new scene is opened.
	 */
	private JSONArray LanguageArray = new JSONArray();
	private JSONArray CombinArray = new JSONArray();
	/**
	 * Labels and ids split from a scene's strings. getView writes the label arrays for every row
	 * it binds but the id arrays only for the open row, and the box listeners index the id arrays
	 * by box number.
	 */
	private String[] moodsArray, LanguageTypesArray, CombinTypesArray,
			moodsIDArray, LanguageTypesIDArray, CombinTypesIDArray;
	/**
	 * Inflated root of the fragment, read by initView; a row tap later replaces it with the tapped
	 * row's view.
	 */
	private View view;
	/**
	 * One flag per mood box, true while that box is checked; the uncheck listeners send a request
	 * without a mood only when all eight are false.
	 */
	private boolean oneIndex = false, twoIndex = false, threeIndex = false,
			fourIndex = false, fiveIndex = false, sixIndex = false,
			sevenIndex = false, eightIndex = false;
	/**
	 * True when the next opened row is a new scene that needs a fresh request; getView clears the
	 * open row's song line once and then sets it false.
	 */
	private boolean IsFirst = true;
	public static List<SceneMusicsModel> MusicDataList = new ArrayList<SceneMusicsModel>();
	/**
	 * Name of the last tapped scene, placed before the song name in the now-playing text.
	 */
	private String SceneName = "";
	private MediaPlayerManager mediaPlayerManager;
	/**
	 * Last row opened by a tap, kept after that row closes; reopening it skips the request, and
	 * playback callbacks store their song under this position.
	 */
	private int focusPosition = -1;
	/**
	 * Row views from the previous and current taps; the adapter handlers clear the old row's song
	 * text and write the new one into these views.
	 */
	private View previousView = null, currentView = null;
	/**
	 * Play request details handed to the player; XutilsMusic sets its media kind to 2 and its
	 * media id to the scene, and sets the song id once results arrive.
	 */
	private MusicPlayInfo mpi = new MusicPlayInfo();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.layout_fragment_music_scenario, container, false);
		initView();
		return view;
	}

	/**
	 * Both requests run through WebRequestExcutor and report back through callbacks, so the list
	 * stays empty until the list response arrives.
	 */
	private void initView() {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		dataList = new ArrayList<ScenIndexModel>();
		XutilsData();
		XutilsPost();

		mediaPlayerManager = new MediaPlayerManager(getActivity());
		// The callback is registered under a fixed key, so the service reports each song change to
		// this fragment's ViewPlayAction.
		MediaPlayerService.AddStatusCallback("Scenario_ViewPlayAction",
				new ViewPlayAction());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Fetches the scene list with no parameters and hands the parsed list to the list view; any
	 * error inside the callback is printed and the list keeps its previous content.
	 */
	private void XutilsPost() {
		WebRequestExcutor.ThreadExcuteXutilsMethod(ScenIndexModel.class,
				new WebRequestDTO("bh.scene.scenelist.get", "1.0", null,
						new ICallBackExcute<List<ScenIndexModel>>() {
							@Override
							public void Excute(List<ScenIndexModel> list) {
								try {
									dataList = list;
									// The first response for this list view creates the adapter;
									// later responses only ask it to redraw.
									if (listView.getAdapter() == null) {
										scenaAdapter = new ScenaAdapter(
												getActivity(), dataList);
										listView.setAdapter(scenaAdapter);
									} else {
										scenaAdapter.notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}));
	}

	/**
	 * Fetches the mood, language and combination types and appends each entry's Name and Id to the
	 * matching string fields, with an underscore after each. The strings are appended to, not
	 * reset, so a second response adds to the first. A missing array throws inside getJSONArray
	 * and ends parsing through the catch, leaving the later groups unset, while a missing Name or
	 * Id adds an empty entry.
	 */
	private void XutilsData() {
		WebRequestExcutor.ThreadExcuteXutilsMethod(String.class,
				new WebRequestDTO("bh.scene.scenetype.get", "1.0", null,
						new ICallBackExcute<String>() {
							@Override
							public void Excute(String Str) {
								try {
									JSONObject jsonObject = new JSONObject(Str);
									LogUtils.e("场景二级分类分类类型获取",
											"" + jsonObject);
									JSONArray jsonArray = jsonObject
											.getJSONArray("Moods");

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsObject = jsonArray
												.getJSONObject(i);
										moods = moods
												+ jsObject.optString("Name", "")
												+ "_";
										moodsID = moodsID
												+ jsObject.optString("Id", "")
												+ "_";
									}

									JSONArray jsArray = jsonObject
											.getJSONArray("LanguageTypes");
									for (int i = 0; i < jsArray.length(); i++) {
										JSONObject jsonObject2 = jsArray
												.getJSONObject(i);
										LanguageTypes = LanguageTypes
												+ jsonObject2.optString("Name",
														"") + "_";
										LanguageTypesID = LanguageTypesID
												+ jsonObject2.optString("Id", "")
												+ "_";
									}

									JSONArray jsonArray2 = jsonObject
											.getJSONArray("CombinTypes");
									for (int i = 0; i < jsonArray2.length(); i++) {
										JSONObject jsonObject3 = jsonArray2
												.getJSONObject(i);
										CombinTypes = CombinTypes
												+ jsonObject3.optString("Name",
														"") + "_";
										CombinTypesID = CombinTypesID
												+ jsonObject3.optString("Id",
														"") + "_";
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}));
	}

	/**
	 * Sends the current filter state for the open scene and starts playback of the first returned
	 * song. For scene "12" with mood "3" and language id "5" checked, the body holds SceneId 12,
	 * MoodId 3, LanguageTypeIds [5] and CombinTypeIds []. Every box change calls this, so each
	 * change starts playback again from the new list's first song.
	 */
	private void XutilsMusic() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("SceneId", SceneId);
			jsonObject.put("MoodId", MoodId);
			jsonObject.put("LanguageTypeIds", LanguageArray);
			jsonObject.put("CombinTypeIds", CombinArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These are set before the request, so the play info already names the requested scene
		// when the callback runs.
		mpi.setPlayByMedia(2);
		mpi.changeMediaId(SceneId);
		WebRequestExcutor.ThreadExcuteXutilsMethod(SceneMusicInfo.class,
				new WebRequestDTO("bh.scene.scenemusic.get", "1.0", ""
						+ jsonObject, new ICallBackExcute<SceneMusicInfo>() {
					@Override
					public void Excute(SceneMusicInfo musics) {
						try {
							// The result replaces the app-wide song list before the first song is
							// taken from it.
							MusicApp.MusicDataList = musics.getSceneMusics();
							// An empty result only shows a toast; the player is not touched, so
							// whatever is playing keeps playing.
							if (MusicApp.MusicDataList.size() == 0) {
								Toast.makeText(getActivity(), "场景暂无歌曲",
										Toast.LENGTH_LONG).show();
							} else {
								String songId = MusicApp.MusicDataList.get(0).getId();
								mpi.changeMusicId(songId);
								// Lets the floating music window appear, then clears the player's
								// list before starting the first song at position 0 with this play
								// info.
								MusicWindowManager.getInstance(getActivity()).setIsAllowShowing(
                                        getActivity(), true);
								mediaPlayerManager.resetPlayerList();
								mediaPlayerManager.player(songId, 0, null, mpi);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}));
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts and binds the player service each time the fragment starts; onCreateView runs
		// before onStart, so initView has already created the manager.
		mediaPlayerManager.startAndBindService();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows on return so the open row and its labels match the current fields; before
		// the first list response there is no adapter and nothing happens.
		updateList();
	}

	private void updateList() {
		if (scenaAdapter != null) {
			scenaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles a row open or closed and decides whether the tap starts a new scene. Tapping row 2
	 * first opens it and requests its music; tapping it again closes it with no request; tapping
	 * it a third time reopens it, and because focusPosition is still 2 no request is sent. Tapping
	 * row 5 after that opens it, makes it the focus, and requests row 5's music with every filter
	 * cleared.
	 */
	@Override
	public void onItemClick(AdapterView<?> listview, View arg0, int position,
			long arg3) {
		// The views are shifted before the branch so the adapter handlers can clear the old row
		// and write to the new one.
		previousView = currentView;
		currentView = arg0;
		if (currentPosition != position) {
			// Reopening the row that was last open keeps its filters and playback; any other row
			// counts as a new scene.
			if (focusPosition == position) {
				IsFirst = false;
			} else {
				IsFirst = true;
			}
			view = arg0;
			currentPosition = position;
			scenaAdapter.notifyDataSetChanged();
			focusPosition = position;
		} else {
			// Tapping the open row closes it; IsFirst is set false so the check below sends no
			// request.
			if (currentPosition == position) {
				currentPosition = -1;
				scenaAdapter.notifyDataSetChanged();
				IsFirst = false;
			}
		}

		// The name is updated on every tap, including a close, so the now-playing text uses the
		// last tapped scene.
		SceneName = dataList.get(position).getSceneName();
		// Opening a new scene resets the mood, the flags and both id arrays before the request, so
		// the first request for a scene carries no filters.
		if (IsFirst == true) {
			SceneId = dataList.get(position).getId();
			MoodId = "";
			oneIndex = twoIndex = threeIndex = fourIndex = fiveIndex = sixIndex = sevenIndex = eightIndex = false;
			LanguageArray = new JSONArray();
			CombinArray = new JSONArray();
			XutilsMusic();
		}
	}

	/**
	 * Builds one row per scene with its images, a filter menu of mood, language and combination
	 * boxes, and a song line. Rows are drawn from the fragment's open and focus positions, and
	 * playback updates reach a row through two handlers.
	 */
	class ScenaAdapter extends BaseAdapter {
		private Context context;// 运行上下文
		private LayoutInflater inflater;// 界面生成器
		private List<ScenIndexModel> fileTypeList;

		private int checkedIndex = 0;

		public int getCheckedIndex() {
			return this.checkedIndex;
		}

		/**
		 * Songs reported by the player, keyed by row position as a string; handler2 reads the
		 * entry for iPosition.
		 */
		private Map<String, SceneMusicsModel> map;
		/**
		 * Row that last received a playback update, -1 before the first; setPostion compares
		 * against it to know when the previous row must be cleared.
		 */
		private int iPosition;
		/**
		 * Every row view this adapter inflated, each added once when it is created.
		 */
		private List<View> views;
		/**
		 * Lock that makes the compare, the update and the message sends in setPostion a single
		 * step.
		 */
		private Object obj = new Object();

		public ScenaAdapter(Activity activity,
				List<ScenIndexModel> fileTypeList) {
			this.context = activity;
			this.fileTypeList = fileTypeList;
			inflater = LayoutInflater.from(context);
			this.map = new HashMap<String, SceneMusicsModel>();
			iPosition = -1;
			this.views = new ArrayList<View>();
		}

		public int getCount() {
			return this.fileTypeList.size();// 表格的行数
		}

		public Object getItem(int position) {
			return this.fileTypeList.get(position);// 每一行对应的内容
		}

		public long getItemId(int position) {
			return position;// 返回每一行的ID
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		class ViewHolder {
			public TextView time_name, music_name; // 场景名称，歌曲名称

			// 场景主推荐、场景魅影图标
			public ImageView img, main_img, gray_img_id, secondary_img;
			public CheckBox one_one_id, one_two_id, one_three_id, one_four_id,
					one_five_id, one_six_id, one_seven_id, one_eight_id,
					two_one_id, two_two_id, two_three_id, two_four_id,
					two_five_id, two_six_id, two_seven_id;
			public RelativeLayout scen_rel_one, scen_rel_two,
					one_one_rel,one_two_rel,one_three_rel,one_four_rel,one_five_rel,
					one_six_rel,one_seven_rel,one_eight_rel,two_one_rel, two_two_rel, two_three_rel, two_four_rel,
					two_five_rel, two_six_rel,two_seven_rel,two_cancel_rel;

			public TextView two_cancel;
			public LinearLayout linearLayout;

			/**
			 * Attaches the filter listeners once, when the row view is inflated. They change the
			 * fragment's shared filter fields rather than anything tied to the scene bound to the
			 * row, so a recycled view keeps working listeners.
			 */
			public void upView() {
				// Mood boxes act as a single choice: checking one turns the other seven off and
				// selects its mood id.
				one_one_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// The flag is set before the other boxes are unchecked, so their
							// listeners see a mood still on and do not send a request without a
							// mood.
							oneIndex = true;
							one_two_id.setChecked(false);
							one_three_id.setChecked(false);
							one_four_id.setChecked(false);
							one_five_id.setChecked(false);
							one_six_id.setChecked(false);
							one_seven_id.setChecked(false);
							one_eight_id.setChecked(false);
							// moodsIDArray holds the ids of the open row, the only one whose
							// boxes are clickable.
							MoodId = moodsIDArray[0];
							XutilsMusic();
						} else {
							// Unchecking sends a request without a mood only when no other box is
							// on; when another box is being checked, its flag is already true and
							// this branch sends nothing.
							oneIndex = false;
							if (!twoIndex && !threeIndex && !fourIndex
									&& !fiveIndex && !sixIndex && !sevenIndex
									&& !eightIndex && !oneIndex) {
								MoodId = "";
								XutilsMusic();
							}
						}
					}
				});
				
				// The remaining mood boxes repeat this pattern, each with its own flag and mood id
				// index, from 1 up to 7.
				one_two_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							twoIndex = true;
							one_one_id.setChecked(false);
							one_three_id.setChecked(false);
							one_four_id.setChecked(false);
							one_five_id.setChecked(false);
							one_six_id.setChecked(false);
							one_seven_id.setChecked(false);
							one_eight_id.setChecked(false);
							// Index 1 of the open row's mood ids; getView makes this box clickable
							// only when that index exists.
							MoodId = moodsIDArray[1];
							XutilsMusic();
						} else {
							twoIndex = false;
							if (!oneIndex && !threeIndex && !fourIndex
									&& !fiveIndex && !sixIndex && !sevenIndex
									&& !eightIndex && !twoIndex) {
								MoodId = "";
								XutilsMusic();
							}
						}
					}
				});
				
				one_three_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							threeIndex = true;
							one_one_id.setChecked(false);
							one_two_id.setChecked(false);
							one_four_id.setChecked(false);
							one_five_id.setChecked(false);
							one_six_id.setChecked(false);
							one_seven_id.setChecked(false);
							one_eight_id.setChecked(false);
							MoodId = moodsIDArray[2];
							XutilsMusic();
						} else {
							threeIndex = false;
							if (!oneIndex && !twoIndex && !fourIndex
									&& !fiveIndex && !sixIndex && !sevenIndex
									&& !eightIndex && !threeIndex) {
								MoodId = "";
								XutilsMusic();
							}
						}
					}
				});
				
				one_four_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							fourIndex = true;
							one_one_id.setChecked(false);
							one_two_id.setChecked(false);
							one_three_id.setChecked(false);
							one_five_id.setChecked(false);
							one_six_id.setChecked(false);
							one_seven_id.setChecked(false);
							one_eight_id.setChecked(false);
							MoodId = moodsIDArray[3];
							XutilsMusic();
						} else {
							fourIndex = false;
							if (!oneIndex && !twoIndex && !threeIndex
									&& !fiveIndex && !sixIndex && !sevenIndex
									&& !eightIndex && !fourIndex) {
								MoodId = "";
								XutilsMusic();
							}
						}
					}
				});
				
				one_five_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							fiveIndex = true;
							one_one_id.setChecked(false);
							one_two_id.setChecked(false);
							one_three_id.setChecked(false);
							one_four_id.setChecked(false);
							one_six_id.setChecked(false);
							one_seven_id.setChecked(false);
							one_eight_id.setChecked(false);
							MoodId = moodsIDArray[4];
							XutilsMusic();
						} else {
							fiveIndex = false;
							if (!oneIndex && !twoIndex && !threeIndex
									&& !fourIndex && !sixIndex && !sevenIndex
									&& !eightIndex && !fiveIndex) {
								MoodId = "";
								XutilsMusic();
							}
						}
					}
				});
				
				one_six_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sixIndex = true;
							one_one_id.setChecked(false);
							one_two_id.setChecked(false);
							one_three_id.setChecked(false);
							one_four_id.setChecked(false);
							one_five_id.setChecked(false);
							one_seven_id.setChecked(false);
							one_eight_id.setChecked(false);
							MoodId = moodsIDArray[5];
							XutilsMusic();
						} else {
							sixIndex = false;
							if (!oneIndex && !twoIndex && !threeIndex
									&& !fourIndex && !fiveIndex && !sevenIndex
									&& !eightIndex && !sixIndex) {
								MoodId = "";
								XutilsMusic();
							}
						}
					}
				});
				
				one_seven_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sevenIndex = true;
							one_one_id.setChecked(false);
							one_two_id.setChecked(false);
							one_three_id.setChecked(false);
							one_four_id.setChecked(false);
							one_five_id.setChecked(false);
							one_six_id.setChecked(false);
							one_eight_id.setChecked(false);
							MoodId = moodsIDArray[6];
							XutilsMusic();
						} else {
							sevenIndex = false;
							if (!oneIndex && !twoIndex && !threeIndex
									&& !fourIndex && !fiveIndex && !sixIndex
									&& !eightIndex && !sevenIndex) {
								MoodId = "";
								XutilsMusic();
							}
						}
					}
				});
				
				one_eight_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							eightIndex = true;
							one_one_id.setChecked(false);
							one_two_id.setChecked(false);
							one_three_id.setChecked(false);
							one_four_id.setChecked(false);
							one_five_id.setChecked(false);
							one_six_id.setChecked(false);
							one_seven_id.setChecked(false);
							MoodId = moodsIDArray[7];
							XutilsMusic();
						} else {
							eightIndex = false;
							if (!oneIndex && !twoIndex && !threeIndex
									&& !fourIndex && !fiveIndex && !sixIndex
									&& !sevenIndex && !eightIndex) {
								MoodId = "";
								XutilsMusic();
							}
						}
					}
				});

				// Language boxes allow several choices: checking adds the box's id to
				// LanguageArray, unchecking removes matching entries, and each change sends a new
				// request with the current set.
				two_one_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == false) {
							// Entries are compared as text, and each match is passed to
							// AndroidUtils.deleteJsonArray by its index.
							for (int i = 0; i < LanguageArray.length(); i++) {
								try {
									if (("" + LanguageArray.get(i))
											.equals(LanguageTypesIDArray[0])) {
										AndroidUtils.deleteJsonArray(
												LanguageArray, i);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							XutilsMusic();
						} else {
							// The listener fires only when the checked state changes, so each
							// check adds one entry.
							LanguageArray
									.put(LanguageTypesIDArray[0]);
							XutilsMusic();
						}
					}
				});
				
				two_two_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == false) {
							for (int i = 0; i < LanguageArray.length(); i++) {
								try {
									if (("" + LanguageArray.get(i))
											.equals(LanguageTypesIDArray[1])) {
										AndroidUtils.deleteJsonArray(
												LanguageArray, i);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							XutilsMusic();
						} else {
							LanguageArray
									.put(LanguageTypesIDArray[1]);
							XutilsMusic();
						}
					}
				});
				
				two_three_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == false) {
							// This box and the fourth also empty the LanguageTypes name string
							// before removing their id.
							LanguageTypes = "";
							for (int i = 0; i < LanguageArray.length(); i++) {
								try {
									if (("" + LanguageArray.get(i))
											.equals(LanguageTypesIDArray[2])) {
										AndroidUtils.deleteJsonArray(
												LanguageArray, i);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							XutilsMusic();
						} else {
							LanguageArray
									.put(LanguageTypesIDArray[2]);
							XutilsMusic();
						}
					}
				});
				
				two_four_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == false) {
							LanguageTypes = "";
							for (int i = 0; i < LanguageArray.length(); i++) {
								try {
									if (("" + LanguageArray.get(i))
											.equals(LanguageTypesIDArray[3])) {
										AndroidUtils.deleteJsonArray(
												LanguageArray, i);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							XutilsMusic();
						} else {
							LanguageArray
									.put(LanguageTypesIDArray[3]);
							XutilsMusic();
						}
					}
				});
				
				two_five_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Combination boxes follow the same add and remove rule on CombinArray,
						// using the first three combination ids.
						if (isChecked == false) {
							for (int i = 0; i < CombinArray.length(); i++) {
								try {
									if (("" + CombinArray.get(i))
											.equals(CombinTypesIDArray[0])) {
										AndroidUtils.deleteJsonArray(
												CombinArray, i);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							XutilsMusic();
						} else {
							CombinArray.put(CombinTypesIDArray[0]);
							XutilsMusic();
						}
					}
				});
				
				two_six_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == false) {
							for (int i = 0; i < CombinArray.length(); i++) {
								try {
									if (("" + CombinArray.get(i))
											.equals(CombinTypesIDArray[1])) {
										AndroidUtils.deleteJsonArray(
												CombinArray, i);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							XutilsMusic();
						} else {
							CombinArray
									.put(CombinTypesIDArray[1]);
							XutilsMusic();
						}
					}
				});
				
				two_seven_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == false) {
							for (int i = 0; i < CombinArray.length(); i++) {
								try {
									if (("" + CombinArray.get(i))
											.equals(CombinTypesIDArray[2])) {
										AndroidUtils.deleteJsonArray(
												CombinArray, i);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							XutilsMusic();
						} else {
							CombinArray
									.put(CombinTypesIDArray[2]);
							XutilsMusic();
						}
					}
				});
				// Unchecks all fifteen boxes. Each box that was on fires its own listener, so a
				// reset sends one request per language or combination box that was on, plus one
				// more when the mood is cleared.
				two_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						one_one_id.setChecked(false);
						one_two_id.setChecked(false);
						one_three_id.setChecked(false);
						one_four_id.setChecked(false);
						one_five_id.setChecked(false);
						one_six_id.setChecked(false);
						one_seven_id.setChecked(false);
						one_eight_id.setChecked(false);
						two_one_id.setChecked(false);
						two_two_id.setChecked(false);
						two_three_id.setChecked(false);
						two_four_id.setChecked(false);
						two_five_id.setChecked(false);
						two_six_id.setChecked(false);
						two_seven_id.setChecked(false);
					}
				});
			}
		}

		/**
		 * Binds one scene row, inflating a new view with its holder and listeners only when no
		 * recycled view is given.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;// 缓存界面的控件
			ScenIndexModel scenIndexModel = fileTypeList.get(position);
			if (convertView == null) { // 若缓存界面不存在
				convertView = inflater.inflate(R.layout.layout_fragment_scen_item, parent,
						false);

				viewHolder = new ViewHolder();
				viewHolder.one_one_id = (CheckBox) convertView
						.findViewById(R.id.one_one_id);
				viewHolder.one_two_id = (CheckBox) convertView
						.findViewById(R.id.one_two_id);
				viewHolder.one_three_id = (CheckBox) convertView
						.findViewById(R.id.one_three_id);
				viewHolder.one_four_id = (CheckBox) convertView
						.findViewById(R.id.one_four_id);
				viewHolder.one_five_id = (CheckBox) convertView
						.findViewById(R.id.one_five_id);
				viewHolder.one_six_id = (CheckBox) convertView
						.findViewById(R.id.one_six_id);
				viewHolder.one_seven_id = (CheckBox) convertView
						.findViewById(R.id.one_seven_id);
				viewHolder.one_eight_id = (CheckBox) convertView
						.findViewById(R.id.one_eight_id);
				viewHolder.two_one_id = (CheckBox) convertView
						.findViewById(R.id.two_one_id);
				viewHolder.two_two_id = (CheckBox) convertView
						.findViewById(R.id.two_two_id);
				viewHolder.two_three_id = (CheckBox) convertView
						.findViewById(R.id.two_three_id);
				viewHolder.two_four_id = (CheckBox) convertView
						.findViewById(R.id.two_four_id);
				viewHolder.two_five_id = (CheckBox) convertView
						.findViewById(R.id.two_five_id);
				viewHolder.two_six_id = (CheckBox) convertView
						.findViewById(R.id.two_six_id);
				viewHolder.two_seven_id = (CheckBox) convertView
						.findViewById(R.id.two_seven_id);
				viewHolder.two_cancel = (TextView) convertView
						.findViewById(R.id.two_cancel);
				
				viewHolder.one_one_rel = (RelativeLayout) convertView
						.findViewById(R.id.one_one_rel);
				viewHolder.one_two_rel = (RelativeLayout) convertView
						.findViewById(R.id.one_two_rel);
				viewHolder.one_three_rel = (RelativeLayout) convertView
						.findViewById(R.id.one_three_rel);
				viewHolder.one_four_rel = (RelativeLayout) convertView
						.findViewById(R.id.one_four_rel);
				viewHolder.one_five_rel = (RelativeLayout) convertView
						.findViewById(R.id.one_five_rel);
				viewHolder.one_six_rel = (RelativeLayout) convertView
						.findViewById(R.id.one_six_rel);
				viewHolder.one_seven_rel = (RelativeLayout) convertView
						.findViewById(R.id.one_seven_rel);
				viewHolder.one_eight_rel = (RelativeLayout) convertView
						.findViewById(R.id.one_eight_rel);
				viewHolder.two_one_rel = (RelativeLayout) convertView
						.findViewById(R.id.two_one_rel);
				viewHolder.two_two_rel = (RelativeLayout) convertView
						.findViewById(R.id.two_two_rel);
				viewHolder.two_three_rel = (RelativeLayout) convertView
						.findViewById(R.id.two_three_rel);
				viewHolder.two_four_rel = (RelativeLayout) convertView
						.findViewById(R.id.two_four_rel);
				viewHolder.two_five_rel = (RelativeLayout) convertView
						.findViewById(R.id.two_five_rel);
				viewHolder.two_six_rel = (RelativeLayout) convertView
						.findViewById(R.id.two_six_rel);
				viewHolder.two_seven_rel = (RelativeLayout) convertView
						.findViewById(R.id.two_seven_rel);
				viewHolder.two_cancel_rel = (RelativeLayout) convertView
						.findViewById(R.id.two_cancel_rel);
				
				viewHolder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.menu_id);
				viewHolder.scen_rel_one = (RelativeLayout) convertView
						.findViewById(R.id.scen_rel_one);
				viewHolder.scen_rel_two = (RelativeLayout) convertView
						.findViewById(R.id.scen_rel_two);
				viewHolder.time_name = (TextView) convertView
						.findViewById(R.id.time_name);
				viewHolder.main_img = (ImageView) convertView
						.findViewById(R.id.main_img);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.img);
				viewHolder.gray_img_id = (ImageView) convertView
						.findViewById(R.id.gray_img_id);
				viewHolder.secondary_img = (ImageView) convertView
						.findViewById(R.id.secondary_img);
				viewHolder.music_name = (TextView) convertView
						.findViewById(R.id.music_name);
				// The listeners are attached only here, so a reused view keeps them and later
				// binds only refresh texts, images and state.
				views.add(convertView);
				convertView.setTag(viewHolder);
				viewHolder.upView();

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.time_name.setText(scenIndexModel.getSceneName());
			// Both images span the screen width at a 640 by 268 shape, using integer division: a
			// width of 1080 gives a height of 1080 * 268 / 640 = 452.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					MusicApp.screenWidth, (MusicApp.screenWidth * 268/640));
			viewHolder.main_img.setLayoutParams(layoutParams);
			viewHolder.gray_img_id.setLayoutParams(layoutParams);
			// The HD picture fills the banner, and the logo is shown in both the main and
			// secondary slots.
			ImageLoader.getInstance().displayImage(scenIndexModel.getSceneHDPic(),
					viewHolder.main_img);
			ImageLoader.getInstance().displayImage(scenIndexModel.getSceneLogo(),
					viewHolder.img);
			ImageLoader.getInstance().displayImage(scenIndexModel.getSceneLogo(),
					viewHolder.secondary_img);

			// Names are split on underscores; String.split drops trailing empty parts, so the
			// underscore at the end of the string does not add a blank label.
			moodsArray = scenIndexModel.getMoods().split("_");
			// The box listeners read the id arrays, so only the open row sets them.
			if (position == currentPosition) {
				moodsIDArray = scenIndexModel.getMoodsID().split("_");
			}
			// A scene with fewer than eight moods leaves the later boxes blank.
			viewHolder.one_one_id.setText(moodsArray.length > 0 ? moodsArray[0] : "");
			viewHolder.one_two_id.setText(moodsArray.length > 1 ? moodsArray[1] : "");
			viewHolder.one_three_id.setText(moodsArray.length > 2 ? moodsArray[2] : "");
			viewHolder.one_four_id.setText(moodsArray.length > 3 ? moodsArray[3] : "");
			viewHolder.one_five_id.setText(moodsArray.length > 4 ? moodsArray[4] : "");
			viewHolder.one_six_id.setText(moodsArray.length > 5 ? moodsArray[5] : "");
			viewHolder.one_seven_id.setText(moodsArray.length > 6 ? moodsArray[6] : "");
			viewHolder.one_eight_id.setText(moodsArray.length > 7 ? moodsArray[7] : "");

			// Language and combination labels are written only when at least four and at least
			// three names exist; with fewer, those boxes keep their current text.
			LanguageTypesArray = scenIndexModel.getLanguageTypes().split("_");
			if (position == currentPosition) {
				LanguageTypesIDArray = scenIndexModel.getLanguageTypesID().split(
						"_");
			}
			if (LanguageTypesArray.length >= 4) {
				viewHolder.two_one_id.setText(LanguageTypesArray[0]);
				viewHolder.two_two_id.setText(LanguageTypesArray[1]);
				viewHolder.two_three_id.setText(LanguageTypesArray[2]);
				viewHolder.two_four_id.setText(LanguageTypesArray[3]);
			}

			CombinTypesArray = scenIndexModel.getCombinTypes().split("_");
			if (position == currentPosition) {
				CombinTypesIDArray = scenIndexModel.getCombinTypesID().split("_");
			}
			if (CombinTypesArray.length >= 3) {
				viewHolder.two_five_id.setText(CombinTypesArray[0]);
				viewHolder.two_six_id.setText(CombinTypesArray[1]);
				viewHolder.two_seven_id.setText(CombinTypesArray[2]);
			}

			// Both layouts are reset to the first one on every bind, since a recycled view may
			// carry the state of another row.
			viewHolder.scen_rel_one.setVisibility(View.VISIBLE);
			viewHolder.scen_rel_two.setVisibility(View.GONE);
			if (position == currentPosition) {
				viewHolder.linearLayout.setVisibility(View.VISIBLE);
				viewHolder.gray_img_id.setVisibility(View.GONE);
				// Only the first bind of a newly opened scene clears its song line; later binds
				// leave the now-playing text in place.
				if (IsFirst) {
					viewHolder.music_name.setText("");
					IsFirst = false;
				}
				viewHolder.scen_rel_one.setVisibility(View.VISIBLE);
				viewHolder.scen_rel_two.setVisibility(View.GONE);
				// A box takes taps only when the scene has a mood for it.
				viewHolder.one_one_id.setClickable(moodsIDArray.length > 0);
				viewHolder.one_two_id.setClickable(moodsIDArray.length > 1);
				viewHolder.one_three_id.setClickable(moodsIDArray.length > 2);
				viewHolder.one_four_id.setClickable(moodsIDArray.length > 3);
				viewHolder.one_five_id.setClickable(moodsIDArray.length > 4);
				viewHolder.one_six_id.setClickable(moodsIDArray.length > 5);
				viewHolder.one_seven_id.setClickable(moodsIDArray.length > 6);
				viewHolder.one_eight_id.setClickable(moodsIDArray.length > 7);
				// The language, combination and reset controls are always active in the open row,
				// unlike the mood boxes.
				viewHolder.two_one_id.setClickable(true);
				viewHolder.two_two_id.setClickable(true);
				viewHolder.two_three_id.setClickable(true);
				viewHolder.two_four_id.setClickable(true);
				viewHolder.two_five_id.setClickable(true);
				viewHolder.two_six_id.setClickable(true);
				viewHolder.two_seven_id.setClickable(true);
				viewHolder.two_cancel.setClickable(true);
			} else {
				// Closed rows hide the menu, show the gray overlay and ignore taps on every box.
				viewHolder.linearLayout.setVisibility(View.GONE);
				viewHolder.gray_img_id.setVisibility(View.VISIBLE);
				// The last opened row, once closed, shows the second layout instead of the first.
				if (position == focusPosition) {
					viewHolder.scen_rel_one.setVisibility(View.GONE);
					viewHolder.scen_rel_two.setVisibility(View.VISIBLE);
				} else {
					viewHolder.scen_rel_one.setVisibility(View.VISIBLE);
					viewHolder.scen_rel_two.setVisibility(View.GONE);
				}
				viewHolder.one_one_id.setClickable(false);
				viewHolder.one_two_id.setClickable(false);
				viewHolder.one_three_id.setClickable(false);
				viewHolder.one_four_id.setClickable(false);
				viewHolder.one_five_id.setClickable(false);
				viewHolder.one_six_id.setClickable(false);
				viewHolder.one_seven_id.setClickable(false);
				viewHolder.one_eight_id.setClickable(false);
				viewHolder.two_one_id.setClickable(false);
				viewHolder.two_two_id.setClickable(false);
				viewHolder.two_three_id.setClickable(false);
				viewHolder.two_four_id.setClickable(false);
				viewHolder.two_five_id.setClickable(false);
				viewHolder.two_six_id.setClickable(false);
				viewHolder.two_seven_id.setClickable(false);
				viewHolder.two_cancel.setClickable(false);
			}
			return convertView;
		}
		
		/**
		 * Clears the song line of the previously tapped row. It runs on the looper of the thread
		 * that built the adapter and reads previousView when the message is handled, not when it
		 * was sent.
		 */
		public Handler handler1 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (previousView != null) {
					TextView music_name = (TextView) previousView.findViewById(R.id.music_name);
					music_name.setText("");
				}
			};
		};

		/**
		 * Writes the scene name, two spaces and the song stored for iPosition into the current
		 * row, then opens the floating music window if it is not showing. Both values are read
		 * when the message is handled, so a later setPostion can change what is shown.
		 */
		public Handler handler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (currentView != null) {
					SceneMusicsModel music = map.get(String.valueOf(iPosition));
					TextView music_name = (TextView) currentView.findViewById(R.id.music_name);
					music_name.setText(SceneName + "  " + music.getMusicName());
					try {
						if (!MusicWindowManager.isWindowShowing()) {
							MusicWindowManager musicWindowManager = MusicWindowManager.getInstance(getActivity());
							musicWindowManager.createMusicWindow(getActivity());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		};

		/**
		 * Records that a song now plays for row p and posts the display updates. When p differs
		 * from the last row, a clear is sent first; both handlers share the adapter's looper, so
		 * the clear is handled before the new text is written. When p is the same row, only the
		 * text is refreshed.
		 */
		public void setPostion(int p) {
			try {
				synchronized (obj) {
					if (p != iPosition) {
						Message msg1 = new Message();
						msg1.obj = iPosition;
						handler1.sendMessage(msg1);
					}
					iPosition = p;
					Message msg2 = new Message();
					msg2.obj = iPosition;
					handler2.sendMessage(msg2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A message with what 1 redraws the list through the adapter; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				scenaAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * Receives song changes from the player service. Each song is filed under the row last opened,
	 * and the adapter then updates that row's song line and the floating window.
	 */
	public class ViewPlayAction implements IMusicPlayChanged {
		@Override
		public void StatucCallback(SceneMusicsModel music) {
			// The position is read at callback time, so a song that starts after the user opens
			// another row is shown against the new row.
			scenaAdapter.map.put(String.valueOf(focusPosition), music);
			scenaAdapter.setPostion(focusPosition);
		}
	}
}
