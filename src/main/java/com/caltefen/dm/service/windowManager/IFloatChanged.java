package com.caltefen.dm.service.windowManager;

import android.content.Context;

/**
 * Both float views call this only when a listener has been set.
 */
public interface IFloatChanged {
	
	/** 
	 * 窗口移动时发出的指令 
	 * @param mContext 上下文
	 * @param window 移动方向: 1 向左, 0 向右
	 * @param Move 移动距离
	 * @param Empty 未使用, 传 0
	 */
public void callMove(Context mContext,int window, float Move, int Empty); 

}
