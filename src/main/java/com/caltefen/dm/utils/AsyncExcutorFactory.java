/*
 * Process-wide registry that runs AsyncExcutorBase tasks by name, either once or repeatedly, on a
 * new thread or through a Handler. Each name is turned into a key with
 * AndroidUtils.getMd5MessageDigest, and three maps share that key: the thread that was started, a
 * loop flag for timers, and the registered task. BindMethod registers and starts a task; StopTimer
 * clears the loop flag and interrupts the thread; StopMethod cancels and forgets the task;
 * ExcuteMethod runs a registered task directly.
 */
package com.caltefen.dm.utils;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步执行方法工厂类
 * 
 */
public class AsyncExcutorFactory {
	private static AsyncExcutorFactory _instance = null; // 工厂类的单例默认指向
	private static Object lockObj = new Object();

	/**
	 * The maps are created only here, so they exist once getInstance has returned.
	 */
	private AsyncExcutorFactory() {
		threads = new HashMap<String, Thread>();
		timerFlags = new HashMap<String, Boolean>();
		excuteMethods = new HashMap<String, AsyncExcutorBase>();
	}

	private Map<String, Thread> threads = null;
	private Map<String, Boolean> timerFlags = null;
	private Map<String, AsyncExcutorBase> excuteMethods = null;

	/**
	 * 获取异步执行方法工厂类的实例
	 * 
	 * @return 新实例
	 */
	public static AsyncExcutorFactory getInstance() {
		// Double-checked creation: the unsynchronized check skips locking after the first call,
		// and the inner check stops two threads that both passed the outer check from creating two
		// instances.
		if (_instance == null) {// 只允许一个实例
			synchronized (lockObj) {
				if (_instance == null) {
					_instance = new AsyncExcutorFactory();
				}
			}
		}
		return _instance;
	}

	/**
	 * 异步停止定时器对象
	 * 
	 * @param threadName
	 *            线程名称（唯一）
	 * @return
	 */
	public boolean StopTimer(String threadName) {
		// Returns true whether or not a timer was found under this name; false comes only from a
		// missing name.
		if (threadName == null || threadName == "") {
			return false;
		}
		String key = AndroidUtils.getMd5MessageDigest(threadName.getBytes());
		if (threads.containsKey(key)) {
			Thread thread = threads.get(key);
			// Interrupting a looping worker thread that is asleep throws inside
			// excuteThreadMethod, whose catch ends the loop.
			thread.interrupt();
			threads.remove(key);
			timerFlags.put(key, false); // a timer run by the main thread stops at its next turn
		}

		return true;
	}

	/**
	 * 停止执行方法
	 * 
	 * @param threadName
	 *            线程名称（唯一）
	 * @return
	 */
	public boolean StopMethod(String threadName) {
		if (threadName == null || threadName == "") {
			return false;
		}
		String key = AndroidUtils.getMd5MessageDigest(threadName.getBytes());
		if (excuteMethods.containsKey(key)) {
			AsyncExcutorBase method = excuteMethods.get(key);
			method.cancelExcute();
			excuteMethods.remove(key);
		}

		return true;
	}

	/**
	 * 异步绑定定时器对象
	 * 
	 * @param threadName
	 *            线程名称
	 * @param timerDelay
	 *            定时间隔毫秒基数
	 * @param isLooper
	 *            是否循环
	 * @param isExcuteByMainThread
	 *            是否在主线程
	 * @param method
	 *            执行方法
	 * @return
	 */
	public boolean BindMethod(final String threadName, final int timerDelay,
							  final boolean isLooper, final boolean isExcuteByMainThread,
							  final AsyncExcutorBase method) {
		// Any exception during registration, including a null method, is printed and reported as
		// false.
		try {
			if (threadName == null || threadName == "") {
				return false;
			}
			Object locker = method.getLocker();
			if (locker == null) {
				return excuteMethod(threadName, timerDelay, isLooper,
						isExcuteByMainThread, method);
			} else {
				// 同步锁
				synchronized (locker) {
					return excuteMethod(threadName, timerDelay, isLooper,
							isExcuteByMainThread, method);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 异步执行对象
	 * 
	 * @param threadName
	 *            线程名称
	 * @param timerDelay
	 *            定时间隔毫秒基数
	 * @param isLooper
	 *            是否循环
	 * @param isExcuteByMainThread
	 *            是否在主线程
	 * @param method
	 *            执行方法
	 * @return
	 */
	private boolean excuteMethod(final String threadName,
								 final int timerDelay, final boolean isLooper,
								 final boolean isExcuteByMainThread,
								 final AsyncExcutorBase method) {
		final String key = AndroidUtils.getMd5MessageDigest(threadName
				.getBytes());
		excuteMethods.put(key, method); // for ExcuteMethod and StopMethod by the same name
		// A thread stored under this key that was never started is started instead of being
		// replaced. A running or finished thread is replaced by a new one.
		if (threads.containsKey(key)
				&& threads.get(key).getState() == Thread.State.NEW) {
			// 若线程已存在并未开始
			threads.get(key).start();
		} else {
			// 线程不存在则新建，或线程不存在或已存在并已开始或已结束
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop flag is set only for repeating timers; excuteThreadMethod and the
					// handler repeat only while it stays true.
					if (timerDelay > 0 && isLooper)
						timerFlags.put(key, true);
					if (isExcuteByMainThread) {
						// 主线程执行
						Message msg = new Message();
						msg.obj = new Object[] { key, method };// 方法实体
						msg.arg1 = timerDelay;// 循环间隔
						// The first run waits the interval on the handler, not on the main thread.
						handler.sendMessageDelayed(msg, timerDelay > 1 ? timerDelay : 0);
					} else {
						// 自由线程执行
						excuteThreadMethod(key, timerDelay, method);
					}

				}
			});
			// Stored before starting so that StopTimer can find and interrupt the thread as soon
			// as this method returns.
			threads.put(key, t);
			t.start();
		}
		return true;
	}

	/**
	 * 异步绑定定时器对象
	 * 
	 * @param threadName
	 *            线程名称
	 * @param timerDelay
	 *            定时间隔毫秒基数
	 * @param isExcuteByMainThread
	 *            是否在主线程
	 * @param method
	 *            执行方法
	 * @return
	 */
	public boolean BindMethod(String threadName, int timerDelay,
							  boolean isExcuteByMainThread, AsyncExcutorBase method) {
		// Defaults to looping, so any delay above 1 ms repeats until StopTimer is called.
		return BindMethod(threadName, timerDelay, true, isExcuteByMainThread, method);
	}

	/**
	 * 异步执行单个方法
	 * 
	 * @param threadName
	 *            线程名称
	 * @param isExcuteByMainThread
	 *            是否在主线程
	 * @param method
	 *            执行方法
	 * @return
	 */
	public boolean BindMethod(String threadName, boolean isExcuteByMainThread,
							  AsyncExcutorBase method) {
		// A delay of 0 runs the task once, with no waiting.
		return BindMethod(threadName, 0, isExcuteByMainThread, method);
	}

	/**
	 * 异步执行单个方法
	 * 
	 * @param method
	 *            执行方法
	 * @return
	 */
	public boolean BindMethod(AsyncExcutorBase method) {
		// The current time in milliseconds becomes the name, so two calls in the same millisecond
		// register under the same key.
		return BindMethod(System.currentTimeMillis() + "", 0, false, method);
	}

	/**
	 * 执行指定线程方法
	 * 
	 * @param threadName
	 *            线程名称
	 */
	public void ExcuteMethod(String threadName) {
		// Runs synchronously on the caller's thread; a null name throws from getBytes.
		String key = AndroidUtils.getMd5MessageDigest(threadName.getBytes());
		if (excuteMethods.containsKey(key)) {
			excuteMethods.get(key).excute();
		}
	}

	/**
	 * 执行线程方法
	 * 
	 * @param key
	 *            线程标识
	 * @param timerDelay
	 *            循环间隔毫秒
	 * @param method
	 *            执行方法
	 */
	void excuteThreadMethod(String key, int timerDelay, AsyncExcutorBase method) {
		// Delays of 0 or 1 run once immediately. Larger delays sleep first and then run. For
		// example, a 500 ms looping timer runs at about 500, 1000, 1500 ms, and so on, until its
		// flag is cleared.
		if (timerDelay > 1) {
			boolean flag = false;

			do {
				try {
					Thread.sleep(timerDelay);
					method.excute();
					flag = Boolean.TRUE.equals(timerFlags.get(key));
				} catch (Exception ex) {
					flag = false;
					ex.printStackTrace();
				}
			} while (flag);

			// The worker removes its own entry once the loop ends, so the same name can be bound
			// again as a new thread.
			if (threads.containsKey(key)) {
				threads.remove(key);
			}
		} else {
			method.excute();
		}
	}

	// 主线程消息句柄：取出方法实体并执行；循环的定时器由句柄延时再发，主线程不等待
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Object[] objs = (Object[]) msg.obj;
				AsyncExcutorBase method = (AsyncExcutorBase) objs[1];
				int timerDelay = msg.arg1;
				String key = (String) objs[0];
				method.excute();
				// The message carries the key and interval, so each run reposts itself after the
				// interval while the loop flag is true. An exception from excute() skips the
				// repost and ends the chain.
				if (timerDelay > 1 && Boolean.TRUE.equals(timerFlags.get(key))) {
					Message next = new Message();
					next.obj = objs;
					next.arg1 = timerDelay;
					sendMessageDelayed(next, timerDelay);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		};
	};
}
