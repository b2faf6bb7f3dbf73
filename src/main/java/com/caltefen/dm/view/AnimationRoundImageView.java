/*
 * Rotates a circular image continuously and can pause it at any angle. The bitmap arrives
 * asynchronously: setImageBitmapRoundAnimation stores the rotation settings and asks
 * ImageAsyncLoader to load the URL, and the loader passes each bitmap back through
 * setOrignalBitmap. Start runs a linear RotateAnimation from 0 degrees. Pause adds the elapsed
 * time to a running total, turns it into an angle, draws that angle into the displayed bitmap and
 * clears the animation, so a later Start continues visually from that angle. Start, Pause and Stop
 * share one static lock across all instances.
 */
package com.caltefen.dm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.lidroid.xutils.util.LogUtils;
import com.caltefen.dm.R;

public class AnimationRoundImageView extends RadianImage
{
	private Bitmap orignalBitmap = null;
	/**
	 * Set when a different bitmap reference arrives; Start then resets the accumulated rotation to
	 * zero, because the new image is shown unrotated.
	 */
	private Boolean isOrignalBitmapChanged = false;
	private Matrix _matrix = null;
	/**
	 * Milliseconds per full turn.
	 */
	private float _durationMillis = 40000;
	/**
	 * Pivot as a fraction of the view's width (and _py of its height); 0.5 is the centre.
	 */
	private float _px = 0.5f;
	private float _py = 0.5f;
	private boolean _isRepeat = true;
	private Animation _animation = null;
	/**
	 * Wall-clock time of the current Start; 0 means not running, which Start, Pause and Stop all
	 * test.
	 */
	private long _startMills = 0;
	/**
	 * Running time summed over every pause since the last reset; Pause converts it to an angle.
	 */
	private float _currentRoundMills = 0;
	private static Object locakObj =  new Object();
	public AnimationRoundImageView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public AnimationRoundImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AnimationRoundImageView(Context context) {
        super(context);
    }

	public void setOrignalBitmap(Bitmap oBitmap)
	{
		// Only a new reference counts as a change, so setting the same bitmap again keeps the
		// accumulated angle.
		if(orignalBitmap != oBitmap)
			this.isOrignalBitmapChanged = true;
		this.orignalBitmap = oBitmap;
	}
	
	public void setImageBitmapRoundAnimation(String url, long durationMillis,float px,float py)
	{
		setImageBitmapRoundAnimation(url,durationMillis,px,py,true);
	}
	
	public void setImageBitmapRoundAnimation(String url, long durationMillis)
	{
		setImageBitmapRoundAnimation(url,durationMillis,0.5f,0.5f,true);
	}
	
	public void setImageBitmapRoundAnimation(String url, long durationMillis,float px,float py,boolean isRepeat)
	{
		this._durationMillis = durationMillis;
		// Clearing the start time lets the next Start create a fresh animation even if one is
		// already running.
		this._startMills = 0;
		this._isRepeat = isRepeat;
		this._px = px;
		this._py = py;
		// With the name "orignalBitmap", the loader calls setOrignalBitmap with each bitmap it
		// delivers. If the download is not done in time, the default drawable comes first.
		ImageAsyncLoader.Load(this,url,R.drawable.default_panusecd,"orignalBitmap");
	}

	private RotateAnimation getRotateAnimation(float startDegrees,long durationMillis,boolean isRepeat,float px,float py) {   
	    LogUtils.e("RotateAnimation 1 startDegrees："+startDegrees);
	    RotateAnimation rotate=new RotateAnimation(startDegrees,startDegrees+359f, Animation.RELATIVE_TO_SELF,px,Animation.RELATIVE_TO_SELF,py);   
	    rotate.setDuration(durationMillis);   
	    rotate.setRepeatCount(isRepeat?Animation.INFINITE:0);   
	    // A linear interpolator keeps the angle proportional to elapsed time, which Pause relies
	    // on when it turns milliseconds into degrees.
	    rotate.setInterpolator(new LinearInterpolator());
	    return rotate;   
	}
	
	/**
	 * Draws the paused angle into the bitmap itself, so the image keeps its position after
	 * clearAnimation. The square of the shorter side is turned, so a wide source fits too.
	 */
	private void roundImageAngle(float degrees)
	{
		if(orignalBitmap == null)
			return;
		float widthOrg = Math.min(orignalBitmap.getWidth(), orignalBitmap.getHeight());
		float heightOrg = widthOrg;
		this._matrix = new Matrix();
		_matrix.setRotate(degrees, widthOrg/2,heightOrg/2);//在图片的中心旋转
		super.setImageMatrix(_matrix);
		/*问题：直接截取bitmap，旋转后会有一个角削掉
		 *分析原因：图片旋转后，图片会自动填满，填满时，错位移动bitmap矩阵，导致一个角削掉
		 *解决方案：人为扩大画布，让旋转后的图片显示完全，后显示图片框大小，进行裁剪
		 * */
		//第一步：取原图片依据旋转角度取扩大画布；
		Bitmap viewBitmaTmp = Bitmap.createBitmap(orignalBitmap, 0, 0
				, (int) widthOrg, (int) heightOrg, _matrix, true);
		//第二步：取第一步的正中，截取与原图片矩阵对应的矩阵，这样图片就不会错位
		float widthRounded = viewBitmaTmp.getWidth();
		// Example: a 100-pixel square turned 45 degrees gives a bounding bitmap about 141 pixels
		// wide, so sRate is about 20 and the 100 by 100 crop starts at (20, 20).
		float sRate = (widthRounded-widthOrg)/2;
		Bitmap viewBitmap = Bitmap.createBitmap(viewBitmaTmp, (int)sRate, (int)sRate
				, (int) widthOrg, (int) heightOrg);
		super.setImageBitmap(viewBitmap);
	}
	
	public void Start()
	{
		synchronized (locakObj) {
			if(this._startMills > 0)
				return;
			if(isOrignalBitmapChanged)
				this._currentRoundMills = 0;
			this.isOrignalBitmapChanged = false;
			this._startMills = System.currentTimeMillis();
			// The animation starts at 0 degrees because any paused angle is already drawn into the
			// bitmap.
			this._animation = getRotateAnimation(0,(long)this._durationMillis, this._isRepeat,this._px,this._py);
			super.startAnimation(this._animation);
		}
	}
	
	public void Stop()
	{
		synchronized (locakObj) {
			if(this._animation == null || this._startMills <= 0)
				return;
			// Pause draws the current angle first; it re-enters the same lock, which Java allows
			// for the thread that holds it.
			this.Pause();
			this._startMills = 0;
			// With the duration at 0, Start needs setImageBitmapRoundAnimation again to get a
			// nonzero turn time.
			this._durationMillis = 0;
			this._currentRoundMills = 0;
			this._animation = null;
			super.clearAnimation();
		}
	}
	
	public void Pause()
	{
		synchronized (locakObj) {
			if(this._animation == null || this._startMills <= 0)
				return;
			this._currentRoundMills += (float)(System.currentTimeMillis()-this._startMills);
			float _currentRoundMillsTmp = this._currentRoundMills;
			this._startMills = 0;
			// Example: duration 40000 and total 50000 leave 10000, which gives 90 degrees. An
			// exact full turn is not reduced and gives 360, which is the same position.
			if(_currentRoundMills > this._durationMillis)
			{
				_currentRoundMillsTmp = _currentRoundMills%this._durationMillis;
			}
			this.roundImageAngle(360*_currentRoundMillsTmp/this._durationMillis);
			super.clearAnimation();
		}
	}
}
