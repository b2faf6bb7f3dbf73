package com.caltefen.dm.model;

/**
 *
 * @ClassName: PlayStat
 * @Description: 播放的各种状态
 */
public enum PlayStat {
	/**
	 * 播放状态为空，非法状态
	 */
	STATE_NULL,
	/**
	 * 加载音乐，缓冲状态
	 */
	STATE_BUFFER,
	/**
	 * 音乐暂停状态
	 */
	STATE_PAUSE,
	/**
	 * 音乐播放状态
	 */
	STATE_PLAYER,
	/**
	 * 准备播放状态
	 */
	STATE_PREPARE,
	/**
	 * 音乐播放结束时的状态
	 */
	STATE_OVER,
	/**
	 * 音乐停止状态
	 */
	STATE_STOP
}
