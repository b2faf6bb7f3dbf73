/*
 * Drives the left sliding menu: it shows the signed-in user's name and avatar, and routes taps to
 * settings, feedback, subscriptions, the hearted-song list, nickname editing, avatar replacement
 * and a sleep timer. onCreateView wires the views and listeners, registers the alarm receiver and
 * starts a one-second Timer; onStart binds the media player service; onResume refreshes the
 * profile and the new-subscription dot; onDestroy undoes the binding, the receiver and the timer.
 * Avatar replacement chains activity results: camera or gallery, then crop, then a file upload
 * whose returned URL is posted to the user record. setSleepClock, the countdown task and the alarm
 * receiver all share MusicApp.LOCK_TIME, and menu choices reach the host activity through
 * SLMenuListOnItemClickListener.
 */
package com.caltefen.dm.fragment.slidingmenu;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.caltefen.dm.R;
import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.model.BizResult;
import com.caltefen.dm.model.LoginToken;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.model.UserCenter;
import com.caltefen.dm.service.MediaPlayerManager;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.login.slidingmenu.SLoginActivity;
import com.caltefen.dm.ui.music.SubscribeActivity;
import com.caltefen.dm.ui.person.FeedbackMsgActivity;
import com.caltefen.dm.ui.person.SetActivity;
import com.caltefen.dm.utils.AsyncExcutorBase;
import com.caltefen.dm.utils.AsyncExcutorFactory;
import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.ToastView;
import com.caltefen.dm.utils.json.JsonHelper;
import com.caltefen.dm.utils.sp.PreferenceUtils;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.CustomAlertDialog;
import com.caltefen.dm.view.widget.ActionSheetDialog;
import com.caltefen.dm.view.widget.LockActionSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftSlidingmenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Action used by the alarm PendingIntent in setSleepClock, the cancel handler and the
     * receiver's IntentFilter; all three must use the same string so that cancelling and delivery
     * match.
     */
    public static final String ALARM_CLOCK_BROADCAST = "alarm_clock_broadcast";
    private View view;
    /**
     * Request codes for camera, gallery pick and crop. onActivityResult dispatches on them, and
     * 100 is used separately for the login and subscription screens, so none of these values may
     * equal another.
     */
    private final int CAREMA_CODE = 1;
    private final int PHOTO_CODE = 0;
    private final int CROP_CODE = 2;
    private ImageView set_id;
    private TextView person_name;
    private ImageView person_img;
    private RelativeLayout linear_scena;
    private ImageView bianji_img;
    private LinearLayout linear_feedback;
    /**
     * Fixed camera output file; each capture overwrites it.
     */
    private String headImagePath;
    /**
     * Crop output path, rebuilt with the current time on each avatar tap so every attempt writes a
     * new file. The gallery pick, both crops, the upload and the final bitmap decode all read this
     * path.
     */
    private String headCropImagePath;
    private MediaPlayerManager mediaPlayerManager;
    private SLMenuListOnItemClickListener mCallback;
    private CheckBox net_checkbox;
    private LinearLayout linear_time;
    private LinearLayout linear_redmusic;
    private String nickname;
    private LockActionSheetDialog lockActionSheetDialog;
    private CustomAlertDialog customAlertDialog;
    private ProgressDialog progressDialog;
    /**
     * Avatar URL returned by the upload. It is handed to saveData and copied into
     * MusicApp.UserHeaderUrl only after the server accepts it.
     */
    private String titleUrl = "";
    private TextView time_tv;
    /**
     * Static, so every instance shares it; RedHrartMusic replaces it with the hearted songs from
     * the local database.
     */
    private static List<SceneMusicsModel> temporaryList = new ArrayList<>();
    private Timer timer;
    /**
     * Created with the fragment, so RefreshTask can post from the Timer's thread to this Handler's
     * looper before it touches views.
     */
    private Handler Rehandler = new Handler();
    private ImageView new_point;
    private ImageView activity_img;
    /**
     * True while a click is being debounced; onClick ignores every tap until the callback bound
     * under ButtonClick_Delay sets it back to false.
     */
    private boolean flag_ButtonClick_Delay = false;

    /**
     * Host-activity callback. selectItem receives 1 after a result code of 100, 3 after 101, and 2
     * for the hearted-songs list, each with a text tag naming the source.
     */
    public static interface SLMenuListOnItemClickListener {
        /**
         * 选择事件
         * @param position
         */
        public void selectItem(int position, String from);
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The cast fails at attach time, so every later use of mCallback can assume the host
            // implements the interface; the rethrown exception names the activity.
            mCallback = (SLMenuListOnItemClickListener)activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SLMenuListOnItemClickListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView looks up every child view through it.
        view = inflater.inflate(R.layout.layout_slidingmenu_left, null);
        initView();
        return view;
    }

    private void initView() {
        set_id = (ImageView)view.findViewById(R.id.set_id);
        set_id.setOnClickListener(this);
        person_name = (TextView)view.findViewById(R.id.person_name);
        person_img = (ImageView)view.findViewById(R.id.person_img);
        person_img.setOnClickListener(this);
        linear_scena = (RelativeLayout)view.findViewById(R.id.linear_scena);
        linear_scena.setOnClickListener(this);
        bianji_img = (ImageView)view.findViewById(R.id.bianji_img);
        bianji_img.setOnClickListener(this);
        linear_feedback = (LinearLayout)view.findViewById(R.id.linear_feedback);
        linear_feedback.setOnClickListener(this);
        headImagePath = FileUtils.getImageCachePath(getActivity()) + "/head.jpg";
        net_checkbox = (CheckBox)view.findViewById(R.id.net_checkbox);
        linear_time = (LinearLayout)view.findViewById(R.id.linear_time);
        linear_redmusic = (LinearLayout)view.findViewById(R.id.linear_redmusic);
        linear_redmusic.setOnClickListener(this);
        time_tv = (TextView)view.findViewById(R.id.time_tv);
        IntentFilter Filter = new IntentFilter();
        Filter.addAction(ALARM_CLOCK_BROADCAST);
        // The receiver stays registered for the fragment's life; onDestroy unregisters the same
        // object.
        getActivity().registerReceiver(mAlarmReceiver,Filter);
        new_point = (ImageView)view.findViewById(R.id.new_point);
        activity_img = (ImageView)view.findViewById(R.id.activity_img);
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.lock_activity_bg)
                .showImageForEmptyUri(R.drawable.lock_activity_bg)
                .showImageOnLoading(R.drawable.lock_activity_bg).displayer(
                        new FadeInBitmapDisplayer(800)).build();
        // Loads the menu background from MusicApp.SlideLeftBackImage and shows the placeholder
        // while loading or when the URI is empty.
        ImageLoader.getInstance().displayImage(MusicApp.SlideLeftBackImage, activity_img, options);
        // Must exist before onStart, which binds the player service through it, and before the
        // alarm receiver can run.
        mediaPlayerManager = new MediaPlayerManager(getActivity());
        
        linear_time.setOnClickListener(this);
        // The saved preference is applied before the listener is attached, so restoring it neither
        // rewrites the preference nor shows a toast.
        if (PreferenceUtils.getBoolean(getActivity(), "NET_CHECKBOX", false)) {
            net_checkbox.setChecked(true);
        } else {
            net_checkbox.setChecked(false);
        }
        net_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change stores the new state under NET_CHECKBOX and confirms it with a
                // toast; the next onCreateView reads that key again.
                if (isChecked == false) {
                    net_checkbox.setChecked(false);
                    PreferenceUtils.putBoolean(getActivity(), "NET_CHECKBOX", false);
                    ToastView.ShowTotastCenter(getActivity(), "仅Wi-Fi联网已关闭");
                } else {
                    net_checkbox.setChecked(true);
                    PreferenceUtils.putBoolean(getActivity(), "NET_CHECKBOX", true);
                    ToastView.ShowTotastCenter(getActivity(), "仅Wi-Fi联网已开启");
                }

            }
        });

        // The null check keeps a single timer. It fires at once and then every 1000 ms until
        // onDestroy cancels it and clears the field.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 1000);
        }
    }

    @Override
    public void onClick(View v) {

        // Debounce guard: the first tap binds a callback that clears the flag, sets the flag, and
        // handles the tap; taps that arrive while the flag is true do nothing.
        if (!flag_ButtonClick_Delay) {

            AsyncExcutorFactory.getInstance().BindMethod("ButtonClick_Delay", 1000, false, false, new AsyncExcutorBase() {
                @Override
                public void excute() {
                    flag_ButtonClick_Delay = false;
                }
            });

            flag_ButtonClick_Delay = true;

            if (set_id == v) {
                Intent intent = new Intent(getActivity(), SetActivity.class);
                startActivity(intent);
            } else if (person_img == v) {

                // Without a passport token the avatar tap opens login instead, with request code
                // 100; onActivityResult handles the login result by its result code.
                if (TextUtils.isEmpty(MusicApp.PassportToken)) {
                    Intent intent = new Intent(getActivity(), SLoginActivity.class);
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_up_out);
                } else {
                    // A new timestamped crop path for each attempt. It is set before either choice
                    // is made, so both the camera flow and the gallery flow crop into it.
                    headCropImagePath = FileUtils.getImageCachePath(getActivity()) + "/" + System.currentTimeMillis() + "head_crop.jpg";
                    new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startPhotoCarema();
                        }
                    }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startPhotoAlbum();
                        }
                    }).show();
                }

            } else if (linear_scena == v) {

                // Subscriptions also require sign-in. Both screens start with request code 100, so
                // a result code of 100 or 101 from either one reaches mCallback.
                if (TextUtils.isEmpty(MusicApp.PassportToken)) {
                    Intent intent = new Intent(getActivity(), SLoginActivity.class);
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_up_out);
                } else {
                    Intent intent = new Intent(getActivity(), SubscribeActivity.class);
                    startActivityForResult(intent, 100);
                }
            } else if (bianji_img == v) {
                // The nickname dialog opens empty. Save rejects a length of 0 or more than 10 with
                // a toast, so an 11-character name never reaches ModifyPost.
                customAlertDialog = new CustomAlertDialog(getActivity()).builder().setTitle("修改昵称").setEditText("")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nickname = customAlertDialog.getResult();
                                if (nickname.length() == 0) {
                                    Toast.makeText(getActivity(), "输入昵称", Toast.LENGTH_LONG).show();
                                } else if (nickname.length() > 10) {
                                    Toast.makeText(getActivity(), "输入昵称过长，请输入10个字符", Toast.LENGTH_LONG).show();
                                } else {
                                    ModifyPost();
                                }
                            }
                        });
                customAlertDialog.show();
            } else if (linear_feedback == v) {
                Intent intent = new Intent(getActivity(), FeedbackMsgActivity.class);
                startActivity(intent);
            } else if (linear_time == v) {
                // Each sheet item passes its minute count as text to setSleepClock; picking a new
                // item replaces any earlier alarm because the PendingIntent is the same.
                lockActionSheetDialog = new LockActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("10分钟以后", LockActionSheetDialog.SheetItemColor.White, new LockActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setSleepClock("10");
                            }
                        }).addSheetItem("20分钟以后", LockActionSheetDialog.SheetItemColor.White, new LockActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setSleepClock("20");
                            }
                        }).addSheetItem("30分钟以后", LockActionSheetDialog.SheetItemColor.White, new LockActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setSleepClock("30");
                            }
                        }).addSheetItem("60分钟以后", LockActionSheetDialog.SheetItemColor.White, new LockActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setSleepClock("60");
                            }
                        }).addSheetItem("90分钟以后", LockActionSheetDialog.SheetItemColor.White, new LockActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setSleepClock("90");
                            }
                        }).setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancels the sleep alarm, clears the countdown and hides time_tv.
                                MusicApp.LOCK_TIME = 0;
                                ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getActivity(), 0, new Intent(ALARM_CLOCK_BROADCAST), 0));
                                lockActionSheetDialog.diss();
                                time_tv.setVisibility(View.GONE);
                                ToastView.ShowTotastCenter(getActivity(), "定时关闭");
                            }
                        });
                lockActionSheetDialog.show();

            } else if (linear_redmusic == v) {

                // Hearted songs also need sign-in; otherwise login opens with the same request
                // code and animation as above.
                if (TextUtils.isEmpty(MusicApp.PassportToken)) {
                    Intent intent = new Intent(getActivity(), SLoginActivity.class);
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_up_out);
                } else {
                    RedHrartMusic();
                }
            }
        }
    }

    /**
     * Sends the validated nickname as {UserName: nickname}. Only a status of 0 updates
     * MusicApp.UserName, the stored preference and the label, so a rejected name leaves all three
     * unchanged.
     */
    private void ModifyPost() {
        progressDialog = ProgressDialog.show(getActivity(), null, "加载数据...", false, true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserName", nickname);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        WebRequestExcutor.ThreadExcuteXutilsMethod(LoginToken.class, new WebRequestDTO("bh.usercenter.username.post", "1.0", jsonObject + "", new ICallBackExcute<LoginToken>() {
            @Override
            public void Excute(LoginToken Str) {
                progressDialog.dismiss();
                if (Str.getStatus() == 0) {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
                    MusicApp.UserName = nickname;
                    PreferenceUtils.put(getActivity(), PreferenceUtils.UserName, MusicApp.UserName);
                    person_name.setText(MusicApp.UserName);
                }
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or nickname change made in another screen appears when
        // the menu comes back.
        initData();

        // Asks the server for the number of new subscription items; any count above 0 shows
        // new_point, and 0 hides it.
        WebRequestExcutor.ThreadExcuteXutilsMethod(Integer.class, new WebRequestDTO("bh.scene.subscribelist.new.get", "1.0", "", new ICallBackExcute<Integer>() {
            @Override
            public void Excute(Integer _Str) {
                LogUtils.e("数量多少", "" + _Str);
                if (_Str > 0) {
                    new_point.setVisibility(View.VISIBLE);
                } else {
                    new_point.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Signed in means a non-empty PassportToken. Then the name shows, the avatar URL loads (or the
     * default image when the URL is empty) and the edit icon appears; signed out shows the
     * placeholder name and default image and hides the edit icon.
     */
    private void initData() {

        if (!TextUtils.isEmpty(MusicApp.PassportToken)) {
            person_name.setText(MusicApp.UserName);
            if (TextUtils.isEmpty(MusicApp.UserHeaderUrl)) {
                person_img.setImageResource(R.drawable.user_default_img);
            } else {
                ImageLoader.getInstance().displayImage(MusicApp.UserHeaderUrl, person_img);
            }
            bianji_img.setVisibility(View.VISIBLE);
        } else {
            person_name.setText("未登录");
            person_img.setImageResource(R.drawable.user_default_img);
            bianji_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /*
     * 拍照
     */
    protected void startPhotoCarema() {

        // The camera writes the full photo to headImagePath through EXTRA_OUTPUT; the result comes
        // back under CAREMA_CODE.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(new File(headImagePath));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, CAREMA_CODE);
    }

    /*
     * 裁剪拍照图片
     */
    private void startPhotoCaremaCrop(String path) {
        // Crops the captured file to a 1:1 aspect ratio with scaling and writes to
        // headCropImagePath; the result comes back under CROP_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);// 去除人脸识别
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headCropImagePath)));
        startActivityForResult(intent, CROP_CODE);
    }

    /*
     * 从相册选择
     */
    protected void startPhotoAlbum() {
        // Opens the gallery picker; the chosen image's Uri arrives in the result data under
        // PHOTO_CODE and is passed to the overload below.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headCropImagePath)));
        startActivityForResult(intent, PHOTO_CODE);
    }

    /*
     * 裁剪相册图片
     */
    public void startPhotoAlbum(Uri uri) {

        // The same 1:1 crop as the camera path, but from the picked content Uri and with crop set
        // to true; output again goes to headCropImagePath.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("noFaceDetection", true);// 去除人脸识别
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headCropImagePath)));

        startActivityForResult(intent, CROP_CODE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on mediaPlayerManager having been created in initView, which runs in onCreateView
        // before onStart.
        mediaPlayerManager.startAndBindService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the three things set up when the view was created: the service binding, the
        // alarm receiver and the Timer. Clearing timer lets a later initView create a new one.
        mediaPlayerManager.unbindService();
        getActivity().unregisterReceiver(mAlarmReceiver);
        timer.cancel();
        timer = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 100 and 101 are checked for every request, before the requestCode dispatch;
        // RESULT_OK is -1, so the image flows never match them. Example: the subscription screen
        // returning 101 makes the host select item 3.
        if (resultCode == 100) {
            if (mCallback != null) {
                mCallback.selectItem(1, "订阅回调");
            }
        } else if (resultCode == 101) {
            if (mCallback != null) {
                mCallback.selectItem(3, "订阅回调无参数");
            }
        }

        if (requestCode == PHOTO_CODE) {
            // Null data means the pick was cancelled, so nothing is cropped.
            if (data != null) {
                startPhotoAlbum(data.getData());
            }

        } else if (requestCode == CAREMA_CODE) {
            File f = new File(headImagePath);
            // The camera writes to headImagePath through EXTRA_OUTPUT and returns no data; a
            // photo left by an earlier capture is not cropped when this one was cancelled.
            if (resultCode == Activity.RESULT_OK && f.exists()) {
                startPhotoCaremaCrop(headImagePath);
            }

        } else if (requestCode == CROP_CODE) {
            File f = new File(headCropImagePath);
            // A cancelled crop uploads nothing, even when an earlier crop left its file.
            if (resultCode == Activity.RESULT_OK && f.exists()) {
                //上传头像
                postTitleImg();
            }
        }
    }

    /**
     * 上传头像
     */
    private void postTitleImg() {

        // The dialog shown here stays up through the upload, and its callbacks dismiss it.
        progressDialog = ProgressDialog.show(getActivity(), null, "正在上传头像...", false, true);

        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsObject = new JSONObject();
        try {
            // The metadata JSON nests ImageMeasure (ZoomType 0, Rate 0.2) inside the file
            // description; the image itself is sent as the multipart body part named file.
            jsObject.put("ZoomType", 0);
            jsObject.put("Rate",0.2);
            jsonObject.put("FileNameAttache", "musicapp.example");
            jsonObject.put("FileType", "0");
            jsonObject.put("ImageMeasure",jsObject);
            jsonObject.put("FileCategory", "users");
            params.addBodyParameter("file", new File(headCropImagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The success callback receives the list of stored URLs. Only the first URL is used, and
        // an empty list stops the chain before saveData; the second callback only passes upload
        // progress on to its base class.
        WebRequestExcutor.ThreadExcuteXutilsMethod(
                String.class,
                new WebRequestDTO("bh.console.file.update", "1.0"
                        , jsonObject + "", params, new ICallBackExcute<List<String>>() {
                    @Override
                    public void Excute(List<String> Str) {
                        progressDialog.dismiss();
                        if (Str.size() != 0) {
                            LogUtils.e("上传头像", Str.get(0));
                            titleUrl = Str.get(0);
                            saveData();
                        }

                    }
                }, new ICallBackExcute<List<String>>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        }));
    }

    /**
     * 提交用户头像地址
     */
    private void saveData() {
        // Posts a UserCenter that carries only the new header URL. On status 0 it caches the URL
        // in MusicApp and in preferences, then shows the local cropped file at full size
        // (inSampleSize 1) instead of downloading the URL again.
        String json = "";
        try {
            UserCenter userCenter = new UserCenter();
            userCenter.setUserHeaderUrl(titleUrl);
            json = JsonHelper.encodeJson(userCenter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebRequestExcutor.ThreadExcuteXutilsMethod(BizResult.class, new WebRequestDTO("bh.usercenter.userheader.post", "1.0", json, new ICallBackExcute<BizResult>() {
            @Override
            public void Excute(BizResult t) {
                progressDialog.dismiss();
                if (t.getStatus() == 0) {
                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_LONG).show();
                    MusicApp.UserHeaderUrl = titleUrl;
                    PreferenceUtils.put(getActivity(), PreferenceUtils.UserHeaderUrl, MusicApp.UserHeaderUrl);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    Bitmap bm = BitmapFactory.decodeFile(headCropImagePath, options);
                    person_img.setImageBitmap(bm);
                }
            }
        }));
    }

    /**
     * Runs when the sleep alarm fires: it pauses playback if playing, closes the host activity,
     * and resets LOCK_TIME to 0 so the countdown hides.
     */
    private BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 3: playing
            if (mediaPlayerManager.getPlayerState() == 3) {
                mediaPlayerManager.pauseOrPlayer();
            }
            getActivity().finish();
            MusicApp.LOCK_TIME = 0;
        }
    };

    /**
     * Converts minutes to milliseconds, sets a one-shot RTC alarm that far ahead, and stores the
     * same absolute deadline in MusicApp.LOCK_TIME for the countdown. The PendingIntent matches
     * any earlier one, so the new alarm replaces it.
     */
    private void setSleepClock(String timeS) {
        Intent intent = new Intent(ALARM_CLOCK_BROADCAST);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
        int time = Integer.parseInt(timeS);
        // The 1000L literal makes the product long. Example: "30" gives 30 * 60 * 1000 = 1,800,000
        // ms, and "90" gives 5,400,000 ms.
        long longTime = time * 60 * 1000L;
        AlarmManager am = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + longTime, pendingIntent);
        MusicApp.LOCK_TIME = System.currentTimeMillis() + longTime;
        ToastView.ShowTotastCenter(getActivity(), "熊猫音乐将在" + timeS + "分钟后退出软件");
    }

    /**
     * Reads the hearted songs from the local database into temporaryList. With at least one song,
     * the host is told to select item 2 and MusicApp.MusicDataList is pointed at the list;
     * otherwise only a toast appears.
     */
    private void RedHrartMusic() {
        temporaryList = EntityDao.getInstance(getActivity()).selectMusicCollect();
        LogUtils.e("长度", "" + temporaryList.size());
        if (temporaryList.size() >= 1) {
            if (mCallback != null) {
                mCallback.selectItem(2, "红星收藏回调");
                MusicApp.MusicDataList = temporaryList;
            }
        } else {
            ToastView.ShowTotastCenter(getActivity(), "暂未收藏红心歌曲");
        }
    }

    /**
     * Once a second, on the Handler's thread, shows the time left until MusicApp.LOCK_TIME, or
     * hides the label when LOCK_TIME is 0.
     */
    class RefreshTask extends TimerTask {
        public void run() {
            Rehandler.post(new Runnable() {
                @Override
                public void run() {
                    if (MusicApp.LOCK_TIME == 0) {
                        time_tv.setVisibility(View.GONE);
                    } else {
                        // Remaining milliseconds. The formatter covers only minutes and seconds,
                        // so time beyond one hour is shown with a 1: prefix.
                        long time = MusicApp.LOCK_TIME - System.currentTimeMillis();
                        SimpleDateFormat formatter = new SimpleDateFormat ("mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC")); // a duration, not a local time
                        // Example: 90 minutes left is 5,400,000 ms; subtracting 3,600,000 leaves
                        // 1,800,000, which formats as 30:00 and shows as 1:30:00. With 45 minutes
                        // left this branch is skipped and the label shows 45:00.
                        if (time > 3600000) {   //长度大于1小时
                            time_tv.setVisibility(View.VISIBLE);
                            time = time - 3600000;
                            time_tv.setText("1:" + formatter.format(time));
                        } else {
                            time_tv.setVisibility(View.VISIBLE);
                            time_tv.setText(formatter.format(time));
                        }
                    }
                }
            });
        }
    }
}
