/*
 * Three-layer sliding panel: two menu frames side by side under a content frame that moves
 * horizontally through translationX. menuWidth, the view width minus behindOffset, is both the
 * size of each menu and the farthest the content moves. settle animates to state times menuWidth,
 * and onScrolled keeps menu visibility, fade and shadow in step on every frame. Touch handling
 * intercepts horizontal drags, lets the finger move the content, and on release settles to the
 * nearer end.
 */
package com.caltefen.dm.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：内容页盖在左侧菜单（behind）和右侧菜单（secondary）之上，
 * 打开菜单时内容页向一侧滑开，只留下 behindOffset 宽度
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final FrameLayout secondary;
	private final FrameLayout above;
	private int mode = LEFT;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private Drawable secondaryShadowDrawable;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean hasSecondary;
	/** 内容页的目标位置：1 左侧菜单打开，-1 右侧菜单打开，0 只显示内容 */
	private int state;
	private float downX;
	private float downY;
	private float downTranslation;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		secondary = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(secondary);
		// Added last, so the content frame draws above both menus and receives touches first.
		addView(above);
		behind.setVisibility(INVISIBLE);
		secondary.setVisibility(INVISIBLE);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(int layout) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layout, behind, true);
	}

	public void setSecondaryMenu(int layout) {
		secondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layout, secondary, true);
		hasSecondary = true;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowWidthRes(int res) {
		setShadowWidth(getResources().getDimensionPixelSize(res));
	}

	public void setShadowDrawable(int res) {
		shadowDrawable = getResources().getDrawable(res);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int res) {
		secondaryShadowDrawable = getResources().getDrawable(res);
		invalidate();
	}

	public void setBehindOffsetRes(int res) {
		behindOffset = getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void toggle() {
		if (state == 0) {
			showMenu();
		} else {
			showContent();
		}
	}

	public void showMenu() {
		settle(1);
	}

	public void showSecondaryMenu() {
		if (hasSecondary) {
			settle(-1);
		}
	}

	public void showContent() {
		settle(0);
	}

	public boolean isSecondaryMenuShowing() {
		return state == -1;
	}

	private int menuWidth() {
		// Width 1080 and behindOffset 180 give 900, so an open menu leaves a 180px strip of
		// content visible. A negative result is clamped to 0.
		return Math.max(0, getWidth() - behindOffset);
	}

	private void settle(int newState) {
		state = newState;
		// The update listener runs onScrolled on every animation frame, so menu visibility and
		// fade follow the content while it moves.
		above.animate().translationX(newState * menuWidth()).setDuration(250)
				.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						onScrolled();
					}
				}).start();
	}

	private void onScrolled() {
		float x = above.getTranslationX();
		behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		secondary.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
		// Alpha is 1 - fadeDegree × (1 - open). With fadeDegree 0.4 and the content halfway open,
		// the visible menu gets 0.8 and reaches 1 when fully open. At x = 0 both menus are hidden,
		// so the alpha written to secondary has no visible effect.
		float open = menuWidth() == 0 ? 0 : Math.abs(x) / menuWidth();
		(x > 0 ? behind : secondary).setAlpha(1 - fadeDegree * (1 - open));
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		behind.layout(0, 0, menuWidth(), height);
		secondary.layout(width - menuWidth(), 0, width, height);
		above.layout(0, 0, width, height);
		if (changed) {
			// After a size change the content is placed directly at its target for the current
			// state, so an open menu stays open at the new width.
			above.setTranslationX(state * menuWidth());
			onScrolled();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		// Menus are measured to exactly menuWidth by the full height, matching the bounds onLayout
		// gives them.
		int menu = MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY);
		behind.measure(menu, height);
		secondary.measure(menu, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = above.getTranslationX();
		Drawable shadow = x > 0 ? shadowDrawable : secondaryShadowDrawable;
		if (shadow != null && x != 0) {
			// The shadow sits on the content edge next to the open menu. On a 1080px-wide view
			// with shadowWidth 20, a left menu open at x = 900 draws the shadow from 880 to 900,
			// and a right menu open at x = -900 draws it from 180 to 200.
			int edge = (int) (x > 0 ? x : getWidth() + x);
			shadow.setBounds(x > 0 ? edge - shadowWidth : edge, 0, x > 0 ? edge : edge + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The starting translation lets onTouchEvent move the content relative to where the
			// drag began.
			downTranslation = above.getTranslationX();
			dragging = false;
			// 菜单打开时点在露出的内容页上，先收起菜单
			return state != 0 && onContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A drag may start anywhere in fullscreen mode or while a menu is open, and otherwise
			// only within 30dp of the left edge. It must also pass the touch slop and be more
			// horizontal than vertical.
			boolean fromEdge = touchModeAbove == TOUCHMODE_FULLSCREEN || state != 0
					|| downX < 30 * getResources().getDisplayMetrics().density;
			dragging = fromEdge && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY);
			return dragging;
		default:
			return false;
		}
	}

	private boolean onContent(float x) {
		float left = above.getTranslationX();
		// The content spans from its translation to one view width further, so touches on an
		// exposed menu fall outside it.
		return x >= left && x <= left + getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the down keeps the rest of the gesture here, including the intercepted tap
			// on exposed content.
			return true;
		case MotionEvent.ACTION_MOVE:
			float x = downTranslation + ev.getX() - downX;
			float max = menuWidth();
			// The translation is clamped to [-menuWidth, menuWidth] when a secondary menu exists
			// and to [0, menuWidth] otherwise, so the content never passes either menu's open
			// position.
			above.setTranslationX(Math.max(hasSecondary ? -max : 0, Math.min(max, x)));
			onScrolled();
			dragging = true;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				showContent();
			} else {
				float t = above.getTranslationX();
				// A release past half opens the nearer menu: with menuWidth 900, a translation of
				// 500 settles to 1 and -300 settles to 0. A tap without a drag closes any open
				// menu.
				settle(Math.abs(t) < menuWidth() / 2f ? 0 : (t > 0 ? 1 : -1));
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
