/*
 * Draws the ImageView's normal content through a circular clip, so it appears as a disc.
 */
package com.caltefen.dm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的图片（唱片）
 */
public class RadianImage extends ImageView {

	private final Path clip = new Path();

	public RadianImage(Context context) {
		super(context);
	}

	public RadianImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadianImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// The circle fits the shorter side: for a 200 by 100 view the radius is 50, centred at
		// (100, 50).
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn on this canvas afterwards.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
