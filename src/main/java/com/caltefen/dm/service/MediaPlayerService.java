/*
 * Runs music playback as an Android service around one MediaPlayer, a playlist, a current song and
 * a history of shuffle picks. Requests arrive as start intents, as broadcasts from the
 * notification's play and next buttons, or as direct calls on the instance handed out through the
 * binder. They meet in pauseOrPlayer, doPlayer and player, which pick a song and hand it to
 * asyncPlayer. asyncPlayer refreshes the notification and submits a MediaPlayerRunnable to a
 * thread pool; a one-permit semaphore lets one runnable play at a time, and clearing isRun ends
 * the current runnable's polling loop so the next can start. State changes reach listeners held in
 * a static map, picked by the first interface each listener's class declares, and also reach the
 * notification's play icon.
 */
package com.caltefen.dm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.caltefen.dm.R;
import com.caltefen.dm.dao.EntityDao;
import com.caltefen.dm.model.PlayMode;
import com.caltefen.dm.model.PlayStat;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.service.lock.NsLockService;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.AndroidUtils;
import com.caltefen.dm.utils.FileUtils;
import com.caltefen.dm.utils.LogUtils;
import com.caltefen.dm.utils.NetWork;
import com.caltefen.dm.utils.sp.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class MediaPlayerService extends Service
{
    /**
     * 播放状态
     */
	private volatile int playerState;
	/**
	 * Registered in onCreate through initButtonReceiver; it turns notification button broadcasts
	 * into pauseOrPlayer and nextPlayer calls.
	 */
	public ButtonBroadcastReceiver bReceiver;//自定义按钮广播接受器
    /**
     * Service Binder
     */
    private final IBinder mBinder = new MediaPlayerBinder();
    
    /**
     * MediaPlayer
     */
    private MediaPlayer mPlayer;
    /**
     * 是否循环
     */
    private volatile boolean isRun = true;
    /**
     * 开始播放时长 
     */
    private int currentDuration = 0;
    /**
     * 当前歌曲 
     */
    private static SceneMusicsModel song;
    /**
     * 监听class
     */
    private static Map<String, IPlayBase> _statusCallbacks;
    /**
     * 播放列表数据源
     */
    private List<SceneMusicsModel> list;
    
    /**
     * 是否第一次开始播放
     */
    private boolean isFirst =false;

    /**
     * 播放列表类型
     */
    private int playerFlag;
    /**
     * 播放模式
     */
    private int playerMode;
    
    /**
     * 播放列表参数
     */
    private String parameter;
    /**
     * 播放列表标题
     */
    private String latelyStr;
    /**
     * 播放线程池
     */
    private ExecutorService mExecutorService = null;
    /**
     * 资源锁
     */
    final Semaphore mSemaphore = new Semaphore(1);
    /**
     * 是否删除音乐
     */
    private boolean isDeleteStop=false;

    /**
     * When true, pauseOrPlayer restarts the current song through player() instead of resuming the
     * paused player; each runnable clears it once playback starts.
     */
    private boolean isPrepare = false;

    /**
     * Holds the text "true" or "false" rather than a boolean; commands 2, 3 and 4 turn a null or
     * "true" value into "false".
     */
    private String isStartup;
    
    /**
     * 添加监听
     * @param key
     * @param action
     */
    public static void AddStatusCallback(String key, IPlayBase action)
    {
        // A null listener is ignored, so nothing is stored and nothing is called back.
        if (action != null)
        {
            // The static map is created on first registration and shared by every instance; the
            // dispatch loops further down iterate it.
            if (_statusCallbacks == null)
                _statusCallbacks = new HashMap<String, IPlayBase>();
            // A null or blank key becomes the current time in milliseconds as text; put replaces
            // any listener already stored under the same key.
            if (key == null || key.trim().isEmpty())
                key = System.currentTimeMillis() + "";
            _statusCallbacks.put(key, action);
            
            if(song != null)
            {
            	// Listeners are matched by the first interface their own class declares, so a
            	// class that gets IMusicPlayChanged from a superclass, or lists it second, is not
            	// called here; a matching one receives the current song at once.
            	if(action.getClass().getInterfaces()[0] == IMusicPlayChanged.class)
            	{
            		IMusicPlayChanged m = (IMusicPlayChanged) action;
            		m.StatucCallback(song);
            	}
            	
            }
        }
    }

    /**
     * 移除监听
     * @param key
     */
    public static void RemoveStatusCallback(String key)
    {
        // Null, blank or unknown keys, and calls made before any registration, do nothing.
        if (key != null && !key.trim().isEmpty() && null != _statusCallbacks && _statusCallbacks.containsKey(key))
        {
            _statusCallbacks.remove(key);
        }
    }

    /**
     * One fixed id, so each notify replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATIONID = 0;
    public static NotificationManager mNotificationManager;
    private Notification mNotification;
    private RemoteViews contentView;
    private PendingIntent mPendingIntent;
    
    /**
     * 获取播放模式
     * @return
     */
    public int getPlayerMode()
    {
    	return playerMode;
    }
    
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        // The player, list, shuffle history and pool are created here, before doPlayer or
        // asyncPlayer can run, because both use them without null checks.
        mPlayer = new MediaPlayer();

        list = new ArrayList<SceneMusicsModel>();
        
        randomIds = new ArrayList<String>();
        
        mExecutorService = Executors.newCachedThreadPool();

        // Marks that nothing has played since creation: while this holds, pauseOrPlayer starts
        // through player(id, ...) and the runnable seeks to currentDuration.
        isFirst = true;
        
        //播放完成时，播放下一首
        mPlayer.setOnCompletionListener(completionListener);
        
        //加载中动画监听
        mPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        
        //播放中出错监听
        mPlayer.setOnErrorListener(errorListener);
        //在当前进程设置WakeLock
        mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        
        //初始化通知栏控件
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        
        // The notification's custom layout; the play button starts with the pause icon, and
        // callPlayOrPauseStat switches it later.
        contentView = new RemoteViews(getPackageName(),R.layout.layout_notification);
        
        contentView.setImageViewResource(R.id.notification_play_btn, R.drawable.notification_pause);
        //创建一个intent，用户点击Item后打开相应的Activity
        Intent intent = new Intent(Intent.ACTION_MAIN);  
        // Launcher action and category with RESET_TASK_IF_NEEDED and NEW_TASK bring the app's task
        // forward when the notification is tapped; NEW_TASK is needed because the start does not
        // come from an activity.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
        intent.setClass(this, SlidingmenuMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED  
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        
        //设置PendingIntent并赋给Notification
        mPendingIntent =PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // Built with the legacy field-based Notification API: icon, flags, contentView and
        // contentIntent are set directly on this one object, which every later notify reuses.
        mNotification = new Notification();
        
        mNotification.icon = R.drawable.icon;
        
        // For three manufacturer strings the notification cancels itself when tapped; on other
        // devices it is marked ongoing, so the user cannot swipe it away.
        if(MusicApp.Phone_MANUFACTURER.equals("HUAWEI") || MusicApp.Phone_MANUFACTURER.equals("BBK") || MusicApp.Phone_MANUFACTURER.equals("samsung"))//手机型号
    	{
        	mNotification.flags= Notification.FLAG_AUTO_CANCEL;
    	}else
    	{
    		mNotification.flags=Notification.FLAG_ONGOING_EVENT;
    	}
        
        mNotification.contentView = contentView;
        
        mNotification.contentIntent = mPendingIntent;
        
       //给按钮加监听动作
        Intent buttonIntent = new Intent(ACTION_BUTTON);
        
        // The receiver reads this extra to tell the play button from the next button; a missing
        // extra reads as 0 and is ignored there.
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PALY_ID);
        //按钮点击时发送的广播
        PendingIntent intent_paly = PendingIntent.getBroadcast(this, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //通过PendingIntent来处理点击事件
        contentView.setOnClickPendingIntent(R.id.notification_play_btn, intent_paly);
  
        // The next button gets an Intent of its own: a PendingIntent may keep the very Intent it
        // was given, so changing the play button's extra would change that button too.
        buttonIntent = new Intent(ACTION_BUTTON).putExtra(INTENT_BUTTONID_TAG, BUTTON_NEXT_ID);
        //按钮点击时发送的广播
        PendingIntent intent_next = PendingIntent.getBroadcast(this, 3, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //通过PendingIntent来处理点击事件
        contentView.setOnClickPendingIntent(R.id.notification_next_btn, intent_next);
        
        // The receiver is registered dynamically, so button clicks are handled only while this
        // service instance is alive.
        initButtonReceiver();
    }
    
    /**
     * 初始化通知按钮广播接受器
     */
    public void initButtonReceiver() {
        bReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BUTTON);
        // Filters on ACTION_BUTTON, an instance field whose initializer runs in the constructor,
        // so it is already set when onCreate calls this method.
        registerReceiver(bReceiver, intentFilter);
    }
    
    /**
     * 接受通知按钮广播
     * @ClassName: ButtonBroadcastReceiver
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any id other than the two button ids, including the 0 default for a missing extra,
            // falls to the default case and does nothing.
            if (action.equals(ACTION_BUTTON)) {
                //通过传递过来的ID判断按钮点击属性或者通过getResultCode()获得相应点击事件
                int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
                switch (buttonId) {
                // Runs on the main thread, as start commands do, so button toggles and intent
                // commands do not interleave with each other.
                case BUTTON_PALY_ID:
                    //点击开始/暂停按钮想要执行的动作
                   pauseOrPlayer(); 
                    break;
                case BUTTON_NEXT_ID:
                    //点击下一首按钮想要执行的动作
                	nextPlayer();
                    break;
                default:
                    break;
                }
            }
        }

    }
      
    /**
     * 通知按钮标识
     */
    public final static int BUTTON_PALY_ID = 1;
    public final static int BUTTON_NEXT_ID = 2;
    /** 
     * 自定义的Action 
     */  
    private String ACTION_BUTTON = "com.caltefen.dm.service.ButtonClick";  
    /**
     * 通知按钮ID的Intent键
     */
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    
    
    /**
     * Commands arrive with action "com.caltefen.dm.service.meidaplayer" and int extra "flag": 0 reload
     * list, 1 pause only if playing, 2 toggle, 3 previous, 4 next, 5 stop. A missing flag reads as
     * -1 and does nothing.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent carries no command, so only the base class result is returned.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        
        if(intent.getAction() != null)
        {
            // Other actions fall through to the base result untouched.
            if (intent.getAction().equals("com.caltefen.dm.service.meidaplayer"))
            {
                int flag = intent.getIntExtra("flag", -1);

                if (flag == 0)
                {
                    resetPlayerList();
                }
                else if (flag == 1)
                {
                	// Command 1 only ever pauses: state 3 means playing, and calling pauseOrPlayer
                	// from any other state would start playback.
                	if(playerState ==3)
                	{
                		pauseOrPlayer();
                	}
    
                } 
                else if (flag == 5)
                {
                    stop();
                }
                else if (flag == 2)
                {
                	if(isStartup == null || isStartup.equals("true"))
                	{
                		isStartup = "false";
                	}
                    
                    // State 0 is the initial value before anything has played, and state 5 follows
                    // the end of the list with song cleared; a toggle from either state is
                    // ignored.
                    if (playerState == 0)
                    {
                        return super.onStartCommand(intent, flags, startId);
                    }
                    if (playerState == 5)
                    {
                        return super.onStartCommand(intent, flags, startId);
                    }
                    
                    pauseOrPlayer();
                    
                    if(playerState ==3)
                    {
                    	
                    }
                } 
                else if (flag == 4)
                {
                	if(isStartup == null || isStartup.equals("true"))
                	{
                		isStartup = "false";
                	}
                	nextPlayer();
                } 
                else if (flag == 3)
                {
                	if(isStartup == null || isStartup.equals("true"))
                	{
                		isStartup = "false";
                	}
                    previousPlayer();
                }
                
            }
        }
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    
    /**
     * Ends the service: the notification is cancelled, the state becomes 6, the polling loop is
     * told to finish, the player is released and set to null, and the pool takes no new tasks. No
     * method that touches mPlayer may run afterwards.
     */
    public void stop()
    {
        String[] playerInfos = new String[6];
        
        playerInfos[0] = String.valueOf(getSongId());
        
        // For the local list (flag 0) the saved position is dropped; other flags keep it.
        if(playerFlag == 0)
        {
        	 currentDuration = 0;
        }
        playerInfos[1] = String.valueOf(currentDuration);
        playerInfos[2] = String.valueOf(playerMode);
        playerInfos[3] = String.valueOf(playerFlag);
        playerInfos[4] = parameter;
        playerInfos[5] = latelyStr;
        
        mNotificationManager.cancel(NOTIFICATIONID);
       
        playerState = 6;
        // Clearing isRun lets a running MediaPlayerRunnable leave its loop and release the
        // semaphore.
        isRun = false;
        
        if(mPlayer != null)
        {
        	if(mPlayer.isPlaying())
        	{
        		mPlayer.stop();
        	}
        	mPlayer.release();
        }
        mPlayer=null;
        
		// shutdown refuses new tasks but does not interrupt the task still running.
		mExecutorService.shutdown();
		stopSelf();
		
    }
    
    /**
     * Ends playback of the list: state 5, no current song, position 0, and each listener whose
     * class first declares IMusicPlayListEnded is called. doPlayer reaches it at the ends of the
     * modes that do not wrap, and the runnable reaches it when isDeleteStop is set.
     */
    private void playerOver()
    {
        playerState = 5;
   
        song = null;
        
        currentDuration = 0;
        for (String key : _statusCallbacks.keySet())
        {
            IPlayBase playCall = _statusCallbacks.get(key);
            if (playCall != null && playCall.getClass().getInterfaces()[0] == IMusicPlayListEnded.class)
            {
            	IMusicPlayListEnded m = (IMusicPlayListEnded) playCall;
                m.CallBack();
            }
        }
    }
    
    /**
     * Blocks the calling thread until the source is ready, which for a network URL can take a
     * while; only MediaPlayerRunnable calls it, on a pool thread. Errors are printed and not
     * rethrown.
     */
    private void prepare(String path)
    {
        try
        {
            mPlayer.setDataSource(path);
            mPlayer.prepare(); 
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Picks the next song for the current playerMode and starts it. action is 0 for automatic
     * advance after completion or error, 1 for next and 2 for previous. isPlayer true plays
     * through player(), while false only announces the song to IMusicPlayChanged listeners; every
     * caller here passes true. When the current song is not in list (index -1), the multi-song
     * branches of modes 0, 2 and 3 do nothing.
     */
    private void doPlayer(int action, boolean isPlayer)
    {
        switch (playerMode)
        {
            // 列表循环
            case 0:
                // Mode 0 stops at either end. With one song, automatic advance ends the list while
                // next and previous replay it; with three songs and index 2, next calls playerOver
                // instead of wrapping.
                if(list.size() == 1)
                {
                	if (action == 0)
                    {
                    	playerOver();
                    }else
                    {
                    	if(isPlayer)
                    	{
                    		player();
                    	}else
                    	{
                    		showPrepare();
                    	}
                    }
                }else
                {
                	int index = getSongIndex(song);
                    if (index != -1)
                    {
                        if (action == 0 || action == 1)
                        {
                            if (index < list.size() - 1)
                            {
                                song = list.get(index + 1);
                            	if(isPlayer)
                            	{
                            		player();
                            	}else
                            	{
                            		showPrepare();
                            	}
                           }else
                            {
                                playerOver();
                            }
                        }
                        else
                        {
                            if (index > 0)
                            {
                                song = list.get(index - 1);
                            	if(isPlayer)
                            	{
                            		player();
                            	}else
                            	{
                            		showPrepare();
                            	}
                            }
                            else
                            {
                                 playerOver();
                            }
                        }
                    }
                }
                break;
                // 随机循环
            case 1:
            	// Mode 1 shuffles. One song replays, and two songs simply alternate by id,
            	// whatever the action.
            	if(list.size() == 1)
                {
                	if(isPlayer)
                	{
                		player();
                	}else
                	{
                		showPrepare();
                	}
                }else
                {
                	if(list.size() == 2)
                	{
                		if(song.getId().equals(list.get(0).getId()))
                		{
                			song = list.get(1);
                		}else
                		{
                			song = list.get(0);
                		}
                		
                		if(isPlayer)
                		{
                			player();
                		}else
                		{
                			showPrepare();
                		}
                	}
                	else
                	{
                		// Next or automatic advance: random indexes are drawn until one has an id
                		// different from the current song, and that id is appended to randomIds,
                		// so the history ends with the song about to play.
                		if (action == 0 || action == 1)
                		{
                			int random_index = -1;
                			// 一直随机，直到选中与当前不同的歌曲
                			while (random_index == -1)
                			{
                				LogUtils.e("歌曲长度", list.size() + "");
                				random_index = new Random().nextInt(list.size());
                        
                				if(!song.getId().equals(list.get(random_index).getId()))
                				{
                					break;
                				}
                				random_index = -1;
                        }
                        
                        song = list.get(random_index);
                        
                        randomIds.add(song.getId());
                        
                    }else
                    {
                        
                        // Previous walks the history backwards from the entry before the last; the
                        // first id still present in list becomes the song, and later entries are
                        // trimmed. With randomIds [a, b, c] and b still listed, i = 2 checks b,
                        // index becomes 1, c is removed and b plays. With one entry or fewer, the
                        // current song just replays.
                        if(randomIds.size() > 1)
                        {
                            int len = randomIds.size();
                            int index=0;
                            SceneMusicsModel s = null;
                            for (int i = len - 1; i > 0; i--)
                            {
                                String rid = randomIds.get(i-1);
                                
                                s = searchPrevRandomSong(rid);
                                if(s != null)
                                {
                                    index = i-1;
                                    break;
                                }
                            }
                            // No earlier id is still in list, so the history restarts from a fresh
                            // random pick; with an empty list, song stays null.
                            if(s == null)
                            {
                                randomIds.clear();
                                song = null;
                                
                                if(list.size() > 0)
                                {
                                	int random_index = new Random().nextInt(list.size());
                                	song = list.get(random_index);
                                	randomIds.add(song.getId());
                                }
                                
                            }else
                            {
                                for (int i = len - 1; i > index; i--)
                                {
                                    randomIds.remove(i);
                                }
                                
                                song = s;
                                
                            }
                            
                        }
                    }
                    
                	if(isPlayer)
                	{
                		player();
                	}else
                	{
                		showPrepare();
                	}
                	}
                }
                
                break;
            case 2:
            	// Mode 2 repeats one song: automatic advance replays the current song, next moves
            	// on and wraps from the last song to the first, and previous before the first song
            	// ends the list. A one-song list ends on automatic advance.
            	LogUtils.e("list", action + "=" + list.size());
                // 单曲循环
                if(list.size() == 1)
                {
                	if (action == 0)
                    {
                    	playerOver();
                    }else
                    {
                    	if(isPlayer)
                    	{
                    		player();
                    	}else
                    	{
                    		showPrepare();
                    	}
                    }
                }else
                {
                	int index = getSongIndex(song);
                    if (index != -1)
                    {
                        if (action == 0)
                        {
                        	if(isPlayer)
                        	{
                        		player();
                        	}else
                        	{
                        		showPrepare();
                        	}
                        }else if (action == 1)
                        {
                        	if (index < list.size() - 1)
                            {
                                song = list.get(index + 1);
                            	if(isPlayer)
                            	{
                            		player();
                            	}else
                            	{
                            		showPrepare();
                            	}
                           }else
                            {
                               // The wrap to the first song always calls player(), whatever
                               // isPlayer is.
                               song = list.get(0);
                            	player();
                            }
                        }
                        else
                        {
                            if (index > 0)
                            {
                                song = list.get(index - 1);
                            	if(isPlayer)
                            	{
                            		player();
                            	}else
                            	{
                            		showPrepare();
                            	}
                            }
                            else
                            {
                                 playerOver();
                            }
                        }
                    }
                }
                
                break;
            case 3:
            	// Mode 3 loops the whole list in both directions: with four songs, next from index
            	// 3 gives index 0 and previous from index 0 gives index 3; a single song just
            	// replays.
            	if(list.size() == 1)
                {
            		if(isPlayer)
                	{
                		player();
                	}else
                	{
                		showPrepare();
                	}
                }
                else
                {
                    int index = getSongIndex(song);
                    if (index != -1)
                    {
                        if (action == 0 || action == 1)
                        {
                            if (index < list.size() - 1)
                            {
                                song = list.get(index + 1);
                            }else
                            {
                                song = list.get(0);
                            }
                    		if(isPlayer)
                        	{
                        		player();
                        	}else
                        	{
                        		showPrepare();
                        	}
                        }
                        else
                        {
                            if (index > 0)
                            {
                                song = list.get(index - 1);
                            }
                            else
                            {
                                song = list.get(list.size() - 1);
                            }
                            if(isPlayer)
                        	{
                        		player();
                        	}else
                        	{
                        		showPrepare();
                        	}
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * Linear search by id that returns -1 when the list is empty, song is null or no entry has
     * that id; when ids repeat, the first match wins.
     */
    private int getSongIndex(SceneMusicsModel song)
    {
        int len = list.size();
        int index = -1;
        for (int i = 0; i < len; i++)
        {
            if (list.size() == 0)
                break;
            if (list == null || song == null)
            	break;
            if (list.get(i).getId().equals(song.getId()))
            {
                index = i;
                break;
            }
        }
        return index;
    }
    
    /**
     * Ids of shuffle picks in play order, most recent last; only doPlayer's mode 1 reads it, and
     * setPlayerMode and player(id, ...) reset it to the current song.
     */
    private List<String> randomIds;
    
     
    /**
     * Returns the first list entry with the given id, or null when that song has left the list,
     * which makes the backward shuffle walk skip it.
     */
    private SceneMusicsModel searchPrevRandomSong(String prevrandomid)
    {
        int len = list.size();
        for (int i = 0; i < len; i++)
        {
            SceneMusicsModel s = list.get(i);
            if(s.getId().equals(prevrandomid))
            {
                return s;
            }
        }
        return null;
    }
    
    /**
     * Moves the player directly; currentDuration catches up at the next one-second poll or at the
     * next pause.
     */
    public void seekTo(int msec)
    {
        mPlayer.seekTo(msec);
    }
    
    /**
     * Mode 2 relies on MediaPlayer looping. Switching to mode 1 resets the shuffle history to just
     * the current song, so previous cannot return to picks made under another mode.
     */
    public void setPlayerMode(int playerMode)
    {
        this.playerMode = playerMode;
        if (playerMode == 2)
            mPlayer.setLooping(true);
        else
        {
            mPlayer.setLooping(false);
            
            if(playerMode == 1)
            {
                randomIds.clear();
                if(song != null)
                {
                    randomIds.add(song.getId());
                }
            }
        }
    }
    
    public SceneMusicsModel getSongModel()
    {
        return song;
    }
    
    /**
     * Returns "-1" as text when no song is set, and stop records the same value.
     */
    public String getSongId()
    {
        return song == null ? "-1" : song.getId();
    }
    
    public int getPlayerFlag()
    {
        return playerFlag;
    }
    
    public int getPlayerState()
    {
        return playerState;
    }
    
    /**
     * Falls back to a fixed title when there is no song, and to an empty string when the song has
     * no name; asyncPlayer uses the result as the notification ticker.
     */
    public String getTitle()
    {
        return song == null ? "熊猫音乐，轻松听音乐" : TextUtils.isEmpty(song.getMusicName()) ? "" : song.getMusicName();
    }
    
    /**
     * Milliseconds last sampled by callPlayOrPauseStat or pauseOrPlayer, not a live read; it is 0
     * after a song's loop ends or after the list ends.
     */
    public int getPlayerProgress()
    {
        return currentDuration;
    }
    
    /**
     * Uses the song's stored length and, when that is 0 or negative, measures it and stores the
     * result on the song. Measuring prepares a second MediaPlayer synchronously on the caller's
     * thread, so a call from the main thread can wait on the network; a failed measure stores 0,
     * and the next call tries again.
     */
    public int getPlayerDuration()
    {
        int duration = 0;
        if (song == null)
            duration = 0;
        else
        {
        	duration = song.getMusicTimeLength();
        	if(duration<=0)
        	{
        		song.setMusicTimeLength(getSongDuratonTime(song.getId()));
        		duration = song.getMusicTimeLength();
        	}
        }
          
        return duration;
        
    }
    
    /**
     * Takes the URL from the current song field rather than from id; the temporary player is
     * released in finally even when prepare throws, and 0 is returned on IllegalStateException or
     * IOException.
     */
    private int getSongDuratonTime(String id)
    {
    	int rs = 0;
        MediaPlayer player = null;
        try
        {
            player = new MediaPlayer();
            
        	player.setDataSource(song.getMusiclLowUr());
            player.prepare(); 
            
            rs = player.getDuration();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
        	if(player != null)	
        	{
        		player.release();
        	}
        	
        }
        
        return rs;
    }
    
    public String getAlbumPic()
    {
        return song == null ? null : song.getMusicConver();
    }
    
    /**
     * Drops the last character, so "a,b," becomes "a,b"; null or empty text gives null.
     */
    public String getLatelyStr()
    {
        return TextUtils.isEmpty(latelyStr) ? null : latelyStr.substring(0, latelyStr.length() - 1);
    }
    
    /**
     * An empty list pauses the player instead of advancing.
     */
    public void nextPlayer()
    {
    	if(list.size() >=1 && list !=null)
    	{
    		doPlayer(1, true);
    	}else
    	{
    		mPlayer.pause();
    	}
    }
    
    public void previousPlayer()
    {
        doPlayer(2, true);
    }
    
    /**
     * Toggles playback. The pause branch is taken while playing or while preparing the local list
     * (state 1), but it only pauses in state 3, saving the position and stopping the lock-screen
     * service when the LOCK_SCEEN preference is on. Otherwise playback starts: before anything has
     * played it goes through player(id, ...) with the stored song, when isPrepare is set it
     * restarts the song, and otherwise it resumes the paused player.
     */
    public void pauseOrPlayer()
    {
        if (playerState == 1 || mPlayer.isPlaying())
        {
        	if(playerState ==3)
        	{
        		mPlayer.pause();
            	LogUtils.e("暂停","暂停");
        		currentDuration = mPlayer.getCurrentPosition();
                playerState = 2;
                
                if(PreferenceUtils.getBoolean(getApplicationContext(), "LOCK_SCEEN", false))
    			{
    				stopService(new Intent(getApplicationContext(), NsLockService.class));
    			}

        	}
        }
        else
        {
            if(isFirst)
            {
            	if(song != null)
            	{
            		player(song.getId(), playerFlag, parameter);	
            	}else
            	{
            		currentDuration = 0;
            	}
            }else
            {
            	if(isPrepare)
            	{
            		player();
            	}else
            	{
            		mPlayer.start();
            		
            		if(PreferenceUtils.getBoolean(getApplicationContext(), "LOCK_SCEEN", false))
        			{
        				startService(new Intent(getApplicationContext(), NsLockService.class));
        			}
            		LogUtils.e("播放","播放");
            	}
            }
            // Marks the player as playing for the listener update below; the runnable sets it
            // again once the player has started.
            playerState = 3;
        }
        
        // Both branches end by refreshing the notification icon and telling state listeners.
        callPlayOrPauseStat();
        
    }
    
    
    /**
     * Runs on the main thread when a song ends. isRun is cleared first, so the finished song's
     * runnable leaves its loop and releases the semaphore for the next one; automatic advance then
     * picks the next song.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
    {
        
        @Override
        public void onCompletion(MediaPlayer mp)
        {

        	isRun = false;
        	playerState = 2;
            // 自动下一首播放
            doPlayer(0, true);
            
        }
    };
    
    /**
     * Reports buffering progress to state listeners while below 100 percent, adding 5 to the
     * value, so 0 is shown as 5 and 95 as 100.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener()
    {
        
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent)
        {
        		if(percent != 100)
        		{
        			for (String key : _statusCallbacks.keySet())
        			{
        				IPlayBase playCall = _statusCallbacks.get(key);
        				if(playCall != null)
        				{
        					if (playCall.getClass().getInterfaces()[0] == IMusicPlayStatChanged.class)
                            {
        						IMusicPlayStatChanged m = (IMusicPlayStatChanged) playCall;
                                Map<String, Object> dic = new HashMap<String, Object>();
                                dic.put("PlayStat", PlayStat.STATE_BUFFER);
        						dic.put("PlayMode", PlayMode.values()[playerMode]);
        						dic.put("BufferPercenet", percent+5);
                                m.CallBack(dic);
                            }
        				}
        				
        			}
        		}
        }
    };
    
    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener; the error is treated as an automatic advance to the next song.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()
    {
        
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            doPlayer(0,true);
            
            return true;
        }
    };
    
    // 播放状态回调
    private void callPlayOrPauseStat()
    {
        
        // Called each second from the runnable and after every toggle. While playing, it samples
        // the position and shows the pause icon, and otherwise it shows the play icon; the
        // notification is then re-posted. Listeners get PlayStat and PlayMode by ordinal, so
        // playerState and playerMode must stay valid indexes of those enums.
        if (playerState == 3)
        {
        	currentDuration = mPlayer.getCurrentPosition();
            contentView.setImageViewResource (R.id.notification_play_btn,R.drawable.notification_pause);
        }else
        {
        	contentView.setImageViewResource (R.id.notification_play_btn,R.drawable.notification_play);
        }
        
        mNotificationManager.notify(NOTIFICATIONID, mNotification);
        
        for (String key : _statusCallbacks.keySet())
        {
            IPlayBase playCall = _statusCallbacks.get(key);
            if(playCall != null)
            {
            	if (playCall.getClass().getInterfaces()[0] == IMusicPlayStatChanged.class)
                {
            		IMusicPlayStatChanged m = (IMusicPlayStatChanged) playCall;
                    Map<String, Object> dic = new HashMap<String, Object>();
                    dic.put("PlayStat", PlayStat.values()[playerState]);
            		dic.put("PlayMode", PlayMode.values()[playerMode]);
            		dic.put("CurrentDuration", currentDuration);
                    m.CallBack(dic);
                }
                
            }
        }
    }
    
    /**
     * Announces the chosen song to IMusicPlayChanged listeners before the asynchronous start.
     */
    private void player()
    {
        showPrepare();
        asyncPlayer();
    }
    
    private void asyncPlayer()
    {
        // Ends the previous runnable's polling loop, so it releases the semaphore the new runnable
        // will wait on.
        isRun = false;

        // State 1 while preparing from the local list (flag 0), and state 4 for other list types.
        if (this.playerFlag != 0)
        {
            playerState = 4;
        }else
        {
        	playerState = 1;
        }
        // 准备时停止当前播放
        if (mPlayer.isPlaying())
        {
            mPlayer.stop();
        }
        
        // With no song, the notification is left alone, and the submitted runnable only takes and
        // returns the permit.
        if(song != null)
        {
    		// The download path is named by getMd5MessageDigest of the low-quality URL bytes, so
    		// the same URL always maps to the same path.
    		String filePath=FileUtils.getMusicDowloadPath(getApplicationContext())
    				+AndroidUtils.getMd5MessageDigest(song.getMusiclLowUr().getBytes());
    		
    		LogUtils.e("路径", filePath);

    		// When isDownPath accepts the path, the matching entry from selectMusicCollect
    		// refreshes the song's fields and its low URL is pointed at the local file; a song
    		// without such an entry keeps its network URL.
    		if(FileUtils.isDownPath(filePath))
    		{
    			
    			List<SceneMusicsModel> dataList=EntityDao.getInstance(getApplicationContext()).selectMusicCollect();
    			for (int i = 0; i < dataList.size(); i++) {
    				if(song.getId().equals(dataList.get(i).getId()))
    				{
    	                song.setMusicCenterUrl(dataList.get(i).getMusicCenterUrl());
    	                song.setStatus(dataList.get(i).getStatus());
    	                song.setId(dataList.get(i).getId());
    	                song.setMusicDescription(dataList.get(i).getMusicDescription());
    	                song.setMusicHighUrl(dataList.get(i).getMusicHighUrl());
    	                song.setMusiclLowUr(filePath);
    	                song.setMusicLyric(dataList.get(i).getMusicLyric());
    	                song.setMusicName(dataList.get(i).getMusicName());
    	                song.setMusicSigner(dataList.get(i).getMusicSigner());
    	                song.setMusicTheme(dataList.get(i).getMusicTheme());
    				    song.setMusicTimeLength(dataList.get(i).getMusicTimeLength());
    				    
    				}
    			}
    			
    		}else
    		{
    			// Without a local file, and when judgeNetWork reports false, the player is paused
    			// and nothing is submitted, which leaves playerState at 1 or 4.
    			if( !NetWork.judgeNetWork(getApplicationContext()))
                {
    				mPlayer.pause();
    				return;
                }
    			
    		}
    		
			mNotification.tickerText=getTitle();
			contentView.setTextViewText(R.id.music_name, song.getMusicName()==null?"":song.getMusicName());
			contentView.setTextViewText(R.id.music_signer, song.getMusicSigner()==null?"":song.getMusicSigner());
			contentView.setImageViewResource (R.id.icon,R.drawable.icon);
			mNotification.when=System.currentTimeMillis()+1;
			mNotificationManager.notify(NOTIFICATIONID, mNotification);
        }
        
        // Each start submits a new runnable; the cached pool may run several at once, and the
        // semaphore makes each one wait for the previous one to leave its loop.
        mExecutorService.execute(new MediaPlayerRunnable());
    }
    
    /**
     * Public entry that plays a given song. A change of list type reloads the list first, with
     * parameter set before the reload. For flag 0 the song is looked up by id and stays unchanged
     * when it is not found; for other flags the current song is kept and the state is set to 3 at
     * once. In shuffle mode the history restarts from the song, and a null song returns without
     * playing.
     */
    public void player(String id, int playerFlag,String parameter)
    {
        if(this.playerFlag != playerFlag)
        {
            this.playerFlag = playerFlag;
            this.parameter = parameter;
            resetPlayerList();
        }
        
        this.parameter = parameter;
        this.playerFlag = playerFlag;

        if (this.playerFlag == 0)
        {
            for (SceneMusicsModel s : list)
            {
                if (s.getId().equals(id))
                {
                    song = s;
                    isFirst = false;
                    
                    break;
                }
                
            }
        }
        else
        {
            
            if(song != null)
            {
                if(song.getId() != id)
                {
                    isFirst = false;
                }
            }
          
            playerState = 3;
        }
        
        
        if(playerMode == 1)
        {
            randomIds.clear();
            if(song == null)
                return;
            randomIds.add(song.getId());
        }
        
        player();
       
        // The lock-screen service starts only when the LOCK_SCEEN preference is on; pauseOrPlayer
        // stops it again on pause.
        if(PreferenceUtils.getBoolean(getApplicationContext(), "LOCK_SCEEN", false))
		{
			startService(new Intent(getApplicationContext(), NsLockService.class));
		}
        
    }
    
    private void showPrepare()
    {
        changedPlayState();
    }
    
    /**
     * Static, so the current song can be pushed to IMusicPlayChanged listeners without a service
     * instance; it iterates the map created by AddStatusCallback.
     */
    public static void changedPlayState()
    {
        for (String key : _statusCallbacks.keySet())
        {
            IPlayBase playCall = _statusCallbacks.get(key);
            if(playCall != null)
            {
            	 if (playCall.getClass().getInterfaces()[0] == IMusicPlayChanged.class)
                 {
            		 IMusicPlayChanged m = (IMusicPlayChanged) playCall;
                     m.StatucCallback(song);
                 }
            }
            
        }
    }
    
    public String getParameter()
    {
        return parameter;
    }
  
    /**
     * Only flag 0 loads anything: the list held so far is cleared, then list refers to the shared
     * MusicApp.MusicDataList, so later changes to that list are seen here. Other flags keep the
     * current list.
     */
    public void resetPlayerList()
    {
        switch (playerFlag)
        {
            case 0:
                list.clear();
                list = MusicApp.MusicDataList;
                break;
            case 1:
                 
                break;
            default:
                break;
        }
        
    }

    /**
     * Starts one song on a pool thread and keeps reporting progress until isRun is cleared by the
     * next start, by completion or by stop.
     */
    private class MediaPlayerRunnable implements Runnable
    {
        
        @Override
        public void run()
        {
            try
            {
                // A single permit: a runnable waits here until the previous one has left its loop
                // and released it.
                mSemaphore.acquire();
                
                if(song != null)
                {
                	// reset returns the player to idle so a new source can be set; only the local
                	// list (flag 0) sets and prepares a source here.
                	mPlayer.reset();

                	if (playerFlag == 0)
                	{
                		prepare(song.getMusiclLowUr());
                		
                	}
                	
                	// 开始播放时长
                	if (isFirst)
                		 mPlayer.seekTo(currentDuration);

                	
                	// The saved position is applied only on the first start after creation; later
                	// starts begin at 0.
                	isFirst = false;
                    
                	mPlayer.start();

                	// isRun is set only after start, so the clearing done by asyncPlayer before
                	// submitting this runnable does not end this loop.
                	isRun = true;
                	isDeleteStop = false;
                	isPrepare = false;

                	playerState = 3;
                	
                	// Publishes progress once a second while playing.
                	while (isRun)
                	{
                		// 获取播放进度
                		if (playerState == 3)
                		{
                			
                			callPlayOrPauseStat();
                			
                			Thread.sleep(1000);
                			
                		}
                	}
                	
                	// After the loop the position resets, and the permit is released so a waiting
                	// runnable can start.
                	currentDuration = 0;

                	if(isDeleteStop)
                	{
                		playerOver();
                	}
                }
                
                mSemaphore.release();
            }
            catch (InterruptedException e)
            {
                // An interrupt while waiting for the permit or while sleeping is only printed.
                e.printStackTrace();
            }
            
        }
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // Local clients get the service object through MediaPlayerBinder.getService and call its
        // public methods directly on their own thread.
        return getBinder();
    }
    
    public IBinder getBinder()
    {
        return mBinder;
    }
    
    public class MediaPlayerBinder extends Binder
    {
        public MediaPlayerService getService()
        {
            return MediaPlayerService.this;
        }
    }
}
