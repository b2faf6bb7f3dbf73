/*
 * Base for tasks run through AsyncExcutorFactory: subclasses put their work in excute(). An
 * optional identifier picks a shared lock object, so factory bindings with the same identifier
 * register one at a time.
 */
package com.caltefen.dm.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步执行方法基类
 * 
 */
public abstract class AsyncExcutorBase {

	private String locker = null;

	public AsyncExcutorBase() {
	}

	/**
	 * 构造方法
	 * 
	 * @param lockerString
	 *            锁对象的唯一标识（即相同的标识锁是同一个对象）
	 */
	public AsyncExcutorBase(String lockerString) {
		locker = lockerString;
	}

	private static Map<String, Object> lockers = null;// 存储所有锁对象的Map集合

	/**
	 * 获取锁对象
	 * 
	 * @return
	 */
	public Object getLocker() {
		// Lock objects are stored under the identifier's hashCode as a string, so equal
		// identifiers always get the same object, created on first request.
		if (locker == null)
			return null;

		// Executors on other threads share the map, so the check and the put go together.
		synchronized (AsyncExcutorBase.class) {
			if (lockers == null)
				lockers = new HashMap<String, Object>();
			String key = locker.hashCode() + "";
			if (!lockers.containsKey(key))
				lockers.put(key, new Object());
			return lockers.get(key);
		}
	}

	// 是否执行; cancelExcute sets it from another thread
	public volatile Boolean EXCUTE_FLAG = true;

	/**
	 * 停止执行
	 */
	public void cancelExcute() {
		EXCUTE_FLAG = false;
	}

	/**
	 * 执行方法
	 */
	public abstract void excute();
}
