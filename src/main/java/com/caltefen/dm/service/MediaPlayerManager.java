/*
 * Gives UI code a single object for driving MediaPlayerService. startAndBindService starts the
 * service and binds to it. Every command goes through whenBound, which runs it at once when a
 * service reference is held and queues it otherwise until onServiceConnected. Queries never queue
 * and return fixed defaults while disconnected. After unbindService or a disconnect, new commands
 * queue again until the next connection.
 */
package com.caltefen.dm.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.caltefen.dm.model.MusicPlayInfo;
import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.ui.slidingmenu.ScenaAdapter;
import com.caltefen.dm.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面操作播放服务的入口：启动并绑定 MediaPlayerService，再把调用转给它；
 * 绑定完成前的操作在绑定后依次执行，查询返回空状态
 */
public class MediaPlayerManager {

	private final Context context;
	private MediaPlayerService service;
	private boolean bound;
	/**
	 * Commands waiting for a connection are replayed in call order and then cleared: pauseOrPlayer
	 * followed by nextPlayer before binding reach the service in that order.
	 */
	private final List<Runnable> pending = new ArrayList<Runnable>();

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// service is set before the queue runs because each queued action dereferences it.
			service = ((MediaPlayerService.MediaPlayerBinder) binder).getService();
			for (Runnable action : pending) {
				action.run();
			}
			pending.clear();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing service makes later commands queue rather than call a dead binder.
			service = null;
		}
	};

	public MediaPlayerManager(Context context) {
		this.context = context;
	}

	public void startAndBindService() {
		Intent intent = new Intent(context, MediaPlayerService.class);
		// Starting the service as well as binding it keeps it running after unbindService, so
		// playback can continue after the caller unbinds.
		context.startService(intent);
		bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public void unbindService() {
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
		service = null;
	}

	/** 服务已连接时立即执行，否则连接后执行 */
	private void whenBound(Runnable action) {
		if (service != null) {
			action.run();
		} else {
			pending.add(action);
		}
	}

	/**
	 * 播放列表中的一首；播放信息作为播放列表参数交给服务
	 */
	public void player(final String songId, final int flag, final String param, final MusicPlayInfo info) {
		whenBound(new Runnable() {
			@Override
			public void run() {
				// A non-null info replaces param with its JSON encoding, so param reaches the
				// service only when info is null.
				service.player(songId, flag, info == null ? param : JsonHelper.encodeJson(info));
			}
		});
	}

	/** 服务重新读取 MusicApp.MusicDataList */
	public void resetPlayerList() {
		whenBound(new Runnable() {
			@Override
			public void run() {
				service.resetPlayerList();
			}
		});
	}

	public void pauseOrPlayer() {
		whenBound(new Runnable() {
			@Override
			public void run() {
				service.pauseOrPlayer();
			}
		});
	}

	public void nextPlayer() {
		whenBound(new Runnable() {
			@Override
			public void run() {
				service.nextPlayer();
			}
		});
	}

	public void previousPlayer() {
		whenBound(new Runnable() {
			@Override
			public void run() {
				service.previousPlayer();
			}
		});
	}

	public void seekTo(final int msec) {
		whenBound(new Runnable() {
			@Override
			public void run() {
				service.seekTo(msec);
			}
		});
	}

	public void setPlayerMode(final int mode) {
		whenBound(new Runnable() {
			@Override
			public void run() {
				service.setPlayerMode(mode);
			}
		});
	}

	public int getPlayerMode() {
		// Returns 0 while no service is connected.
		return service == null ? 0 : service.getPlayerMode();
	}

	/** PlayStat 的序号，3 为播放中 */
	public int getPlayerState() {
		return service == null ? 0 : service.getPlayerState();
	}

	/** 当前歌曲 id，没有时为 "-1" */
	public String getSongId() {
		return service == null ? "-1" : service.getSongId();
	}

	public SceneMusicsModel getSongModel() {
		return service == null ? null : service.getSongModel();
	}

	/**
	 * 新的场景列表显示当前播放的歌名
	 */
	public void setScenaAdapter(ScenaAdapter adapter) {
		SceneMusicsModel song = getSongModel();
		if (adapter != null && song != null) {
			adapter.setMusic_NAME(song.getMusicName() == null ? "" : song.getMusicName());
		}
	}
}
