/*
 * Lock screen page shown over the keyguard. It fills the clock and background once at creation,
 * sends play controls to MediaPlayerService as start commands, and follows song and play-state
 * changes through callbacks it registers with the service. The callbacks are registered under
 * fixed keys in onCreate and removed by the same keys in onDestroy, and each posts its view update
 * to the main thread. An upward swipe on the door view finishes the page.
 */
package com.caltefen.dm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltefen.dm.R;
import com.caltefen.dm.model.PlayStat;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.service.IMusicPlayChanged;
import com.caltefen.dm.service.IMusicPlayStatChanged;
import com.caltefen.dm.service.MediaPlayerService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 锁屏页：时间、场景图、正在播放的歌曲，播放/暂停和下一首；上滑解锁
 */
public class LockScreenActivity extends Activity implements View.OnClickListener {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView musicName;
	private TextView musicSinger;
	private ImageView cover;
	private ImageView pausePlay;
	private float downY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window flags show the page above the keyguard and dismiss a non-secure keyguard
		// when the page appears.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.layout_lock_screen);
		musicName = (TextView) findViewById(R.id.lock_music_name);
		musicSinger = (TextView) findViewById(R.id.lock_music_singer);
		cover = (ImageView) findViewById(R.id.lock_img);
		pausePlay = (ImageView) findViewById(R.id.pause_play);
		findViewById(R.id.pause_play_ll).setOnClickListener(this);
		findViewById(R.id.next_play_ll).setOnClickListener(this);
		ImageLoader.getInstance().displayImage(MusicApp.SceneLockerPic, (ImageView) findViewById(R.id.bg_img));
		// One Date feeds all three fields so hour, minute and date agree, and they are read only
		// at creation. Locale.CHINA gives the weekday name in Chinese.
		Date now = new Date();
		((TextView) findViewById(R.id.time_hour)).setText(new SimpleDateFormat("HH", Locale.US).format(now));
		((TextView) findViewById(R.id.time_minutes)).setText(new SimpleDateFormat("mm", Locale.US).format(now));
		((TextView) findViewById(R.id.time_years)).setText(new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(now));
		findViewById(R.id.my_pulldoorView).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The page finishes when the finger lifts more than a quarter of the view height
				// above where it went down: on an 800px view, an upward move of 201px closes it.
				// Returning true keeps the view receiving the UP event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP && downY - event.getY() > v.getHeight() / 4) {
					finish();
				}
				return true;
			}
		});
		MediaPlayerService.AddStatusCallback("LockScreen_songChanged", new SongChanged());
		MediaPlayerService.AddStatusCallback("LockScreen_statChanged", new StatChanged());
	}

	@Override
	protected void onDestroy() {
		MediaPlayerService.RemoveStatusCallback("LockScreen_songChanged");
		MediaPlayerService.RemoveStatusCallback("LockScreen_statChanged");
		super.onDestroy();
	}

	/** 按钮发出播放服务的命令：2 播放/暂停，4 下一首 */
	@Override
	public void onClick(View v) {
		Intent command = new Intent("com.caltefen.dm.service.meidaplayer");
		// The explicit class sends the command to MediaPlayerService, and the action string
		// travels with it.
		command.setClass(this, MediaPlayerService.class);
		command.putExtra("flag", v.getId() == R.id.pause_play_ll ? 2 : 4);
		startService(command);
	}

	private class SongChanged implements IMusicPlayChanged {
		@Override
		public void StatucCallback(final SceneMusicsModel song) {
			// Posting to the main looper keeps the view updates on the UI thread whichever thread
			// calls back. A null song leaves the previous text and cover in place.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (song != null) {
						musicName.setText(song.getMusicName());
						musicSinger.setText(song.getMusicSigner());
						ImageLoader.getInstance().displayImage(song.getMusicConver(), cover);
					}
				}
			});
		}
	}

	private class StatChanged implements IMusicPlayStatChanged {
		@Override
		public void CallBack(final Map<String, Object> statusBean) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Shows the pause icon only while the reported PlayStat is the playing state.
					// Any other or missing value shows the play icon.
					pausePlay.setImageResource(statusBean.get("PlayStat") == PlayStat.STATE_PLAYER
							? R.drawable.lock_pause : R.drawable.lock_play);
				}
			});
		}
	}
}
