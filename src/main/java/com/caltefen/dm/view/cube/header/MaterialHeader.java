/*
 * The pull-to-refresh frame calls these PtrUIHandler methods once setPtrFrameLayout registers this
 * header. A position change sets percent and redraws; refresh begin starts a self-repeating
 * redraw, and refresh complete stops it. onDraw draws a single arc in a fixed 40 dp area: it grows
 * while pulled and spins while refreshing.
 */
package com.caltefen.dm.view.cube.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.caltefen.dm.view.cube.indicator.LocalDisplay;
import com.caltefen.dm.view.cube.ptr.PtrFrameLayout;
import com.caltefen.dm.view.cube.ptr.PtrUIHandler;

/**
 * 下拉头部：下拉时画出随距离变长的圆弧，刷新时圆弧旋转并轮换颜色
 */
public class MaterialHeader extends View implements PtrUIHandler {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arc = new RectF();
	private int[] colors = { 0xff3e82f7 };
	private float percent;
	private boolean refreshing;
	private float rotation;

	public MaterialHeader(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(LocalDisplay.dp2px(3));
	}

	public void setColorSchemeColors(int[] colors) {
		this.colors = colors;
		invalidate();
	}

	/**
	 * 关联下拉容器，接收它的界面回调
	 */
	public void setPtrFrameLayout(PtrFrameLayout frame) {
		frame.addPtrUIHandler(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is fixed at 40 dp plus padding, whatever the parent allows; width takes the spec
		// size.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				LocalDisplay.dp2px(40) + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = LocalDisplay.dp2px(14);
		float cx = getWidth() / 2f;
		float cy = getPaddingTop() + LocalDisplay.dp2px(20);
		arc.set(cx - r, cy - r, cx + r, cy + r);
		// The colour moves on once per full turn: rotation 400 gives index 1, so with two colours
		// the second is used.
		paint.setColor(colors[(int) (rotation / 360) % colors.length]);
		// Pulling halfway (percent 0.5) sweeps 150 degrees, anything past 1 is capped at 300, and
		// refreshing always shows 270.
		canvas.drawArc(arc, rotation, refreshing ? 270 : 300 * Math.min(1, percent), false, paint);
		if (refreshing) {
			// Each frame turns the arc 8 degrees and schedules the next frame, so the spin
			// continues until refreshing is cleared.
			rotation += 8;
			postInvalidateOnAnimation();
		}
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, float percent) {
		this.percent = percent;
		invalidate();
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		refreshing = true;
		invalidate();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		refreshing = false;
		// Resetting rotation makes the next refresh start at the first colour and angle.
		rotation = 0;
		invalidate();
	}
}
