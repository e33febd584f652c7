/*
 * A single-child container that draws its child rotated and maps touches back into the child's
 * frame. The angle comes from the angle attribute and later from onOrientationChange: 0 in
 * portrait and 90 otherwise. setAngle sets needsLayout so that onLayout rebuilds the rotation
 * matrix. onMeasure sizes the container to the rotated child and onLayout centres the child
 * unrotated. dispatchDraw rotates the canvas by the negative angle about the centre, while
 * dispatchTouchEvent runs each touch through the matrix, which rotates by the positive angle and
 * so undoes the drawing rotation.
 */
package com.sq.sdk.cloudgame.widget.nav;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.widget.WidgetContract;
import com.sq.sdk.cloudgame.widget.WidgetManager;
import com.galravex.cloudphone.R;

/**
 * @Package: com.sq.sdk.cloudgame.widget.nav
 * @ClassName: RotationWidget
 * @Description: 控件 - 可根据水平/竖屏变化进行旋转
 */
public class RotationWidget extends ViewGroup implements WidgetContract {

	public RotationWidget(Context context) {
		this(context, null);
	}

	public RotationWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotationWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotationWidget);
		angle = ta.getInt(R.styleable.RotationWidget_angle, 0);
		ta.recycle();

		setWillNotDraw(false);
		WidgetManager.getInstance().register(this);
	}

	private void setAngle(int angle) {
		Log.i("RotationLayout", "setAngle = " + angle);
		if (this.angle != angle) {
			this.angle = angle;
			needsLayout = true;
			requestLayout();
			invalidate();
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(-angle, getWidth() / 2f, getHeight() / 2f);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchPoint[0] = ev.getX();
		touchPoint[1] = ev.getY();
		// matrix is only set in onLayout, so a touch before the first layout passes through the
		// identity matrix unchanged.
		matrix.mapPoints(mappedPoint, touchPoint);
		ev.setLocation(mappedPoint[0], mappedPoint[1]);
		boolean ret = super.dispatchTouchEvent(ev);
		// The same event object is used by the caller, so its original coordinates are restored
		// after dispatch.
		ev.setLocation(touchPoint[0], touchPoint[1]);
		return ret;
	}

	public View getView() {
		return  getChildCount() > 0? getChildAt(0):null;
	}

	public int angle;

	public final Matrix matrix = new Matrix();
	public final Rect rotatedBounds = new Rect();
	public final RectF sourceRect = new RectF();
	public final RectF rotatedRect = new RectF();
	public final float[] touchPoint = new float[2];
	public final float[] mappedPoint = new float[2];

	public boolean needsLayout = true;

	public int getAngle() {
		return angle;
	}

	public final Double getRadians() {
		// Converts degrees to radians: 90 gives pi/2.
		return angle * 2 * Math.PI / 360;
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		// The child's dirty rectangle is in unrotated coordinates, so the whole view is redrawn
		// instead of only that area.
		invalidate();
		return super.invalidateChildInParent(location, dirty);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		WidgetManager manager = WidgetManager.Holder.INSTANCE;
		if (manager.widgets.contains(this)) {
			manager.widgets.remove(this);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;

		// changed alone would miss an angle change at the same size, and needsLayout covers that
		// case.
		if (needsLayout || changed) {
			// Rotate the source rect and measure the new bounds
			sourceRect.set(0, 0, width, height);
			RectF rotatedRect = this.rotatedRect;
			matrix.setRotate(angle, sourceRect.centerX(), sourceRect.centerY());
			matrix.mapRect(rotatedRect, sourceRect);
			rotatedRect.round(rotatedBounds);
			needsLayout = false;
		}
		View child = getView();
		if (child != null) {
			// At angle 90, a 100x40 child in a 40x100 container is placed at (-30, 30, 70, 70),
			// centred on (20, 50). The canvas rotation then turns it to fill the container.
			int x = (width - child.getMeasuredWidth()) / 2;
			int y = (height - child.getMeasuredHeight()) / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = getView();
		if (child != null) {
			// abs handles negative angles: -90 % 180 is -90, so -90 and 270 also take the swapped
			// branch.
			if (Math.abs(angle % 180) == 90) {
				// Swapping the specs lets the child's width use the container's height limit and
				// the reverse; the result is swapped back.
				measureChild(child, heightMeasureSpec, widthMeasureSpec);
				setMeasuredDimension(
						resolveSize(child.getMeasuredHeight(), widthMeasureSpec),
						resolveSize(child.getMeasuredWidth(), heightMeasureSpec));
			} else if (Math.abs(angle % 180) == 0) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
						resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
			} else {
				measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

				// Bounding box of the rotated child: a 100x40 child at 45 degrees needs ceil(70.71
				// + 28.28) = 99 in each direction.
				int w = (int) (Math.ceil(child.getMeasuredWidth() * Math.abs(Math.cos(getRadians())) +
						+child.getMeasuredHeight() * Math.abs(Math.sin(getRadians()))));
				int h = (int) (Math.ceil(child.getMeasuredWidth() * Math.abs(Math.sin(getRadians())) + child.getMeasuredHeight() * Math.abs(Math.cos(getRadians()))));

				setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onOrientationChange(int orientation) {
		if (Configuration.ORIENTATION_PORTRAIT == orientation) {
			setAngle(0);
		} else {
			setAngle(90);
		}
	}
}
