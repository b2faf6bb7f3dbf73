package com.caltefen.dm.model;

/**
 * 播放模式类型
 * 列表循环
 * 随机
 * 单曲循环
 * 顺序播放
 *
 */
public	enum PlayMode {
	/**
	 * Declaration order sets ordinal() and compareTo; reordering changes both.
	 */
	MODE_CIRCLELIST, 
	MODE_RANDOM, 
	MODE_CIRCLEONE, 
	MODE_SEQUENCE
	}
