/*
 * Transparent floating strip that turns a rightward swipe on itself into a move request to an
 * IFloatChanged listener. It is the counterpart of the bottom bar, which reports left swipes in
 * direction 1. onTouchEvent records the touch-down point and classifies the gesture on release.
 * pushWindow stops FloatWindowTransparentService and then starts FloatWindowService.
 */
package com.caltefen.dm.service.windowManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.caltefen.dm.R;
import com.caltefen.dm.utils.ScreenUtils;

public class FloatWindowTransparentView extends LinearLayout{
	private float xInView;
	private float yInView;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	
	/**
	 * x1/y1 come from ACTION_DOWN and x2/y2 from ACTION_UP, both in view coordinates.
	 */
	private float x1=0, x2=0, y1=0, y2=0;  
	
	private WindowManager windowManager;
	
	/**
	 * Static, so one intent is shared by every instance; pushWindow creates it on first use.
	 */
	static Intent start = null;
	public FloatWindowTransparentView(Context context) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.layout_music_bottom_transparent, this);
	}

	private IFloatChanged change = null;  
	  
	/** 
	 * 设置转换接口 
	 */ 
	public void setchange(IFloatChanged floatChanged) {  
	    this.change = floatChanged; 
	} 
	
	@SuppressLint({ "ClickableViewAccessibility", "Recycle" })
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims every event, so ACTION_UP is delivered here and the swipe can be
		// classified.
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: 
        	//手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
            xInView = event.getX();
            yInView = event.getY();
            xDownInScreen = event.getRawX();
            yDownInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
            xInScreen = event.getRawX();
            yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
            
            x1 = event.getX();  
            y1 = event.getY();  
            break;
        case MotionEvent.ACTION_UP:
        	x2 = event.getX();  
            y2 = event.getY();
            // Vertical moves over 50 are checked first and ignored, then left moves over 20. A
            // right move over 30 reports direction 0 with a positive distance: x1=40, x2=100 gives
            // callMove(context, 0, 60, 0). Smaller moves do nothing.
            if(y1 - y2 > 50) {     
            } else if(y2 - y1 > 50) {  
            } else if(x1 - x2 > 20) {  
            } else if(x2 - x1 > 30) {  
				if (change != null) {
					change.callMove(getContext(),0,x2 - x1,0);
				}
            } 
            break;
        case MotionEvent.ACTION_MOVE:
            xInScreen = event.getRawX();
            yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
            break;
        default:
            break;
    }
	return true;
	}
	
	private void pushWindow(){
		
	    Intent intent = new Intent(getContext(),FloatWindowTransparentService.class);
	    
	    // The transparent window's service is stopped before the main float service is started.
	    getContext().stopService(intent);
	    
        if (start == null) {
        	start = new Intent(getContext(), FloatWindowService.class);
        }
        getContext().startService(start);
	}

}
