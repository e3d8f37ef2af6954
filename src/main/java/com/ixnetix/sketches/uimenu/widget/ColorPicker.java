/*
 * Draws a hue wheel with a draggable pointer and a center disc that can show the old color and the
 * new color side by side, and reports changes to listeners. Sizes come from styled attributes with
 * dimen fallbacks. onMeasure fits everything into a square and rescales the wheel and center
 * radii, and onDraw draws around the translated view center. On touch-down, a touch on the pointer
 * starts a drag, a touch on the ring starts a PointerAnimation thread, and a touch on the center
 * (only while the old color shows) calls the center listener. Moves turn the pointer angle into a
 * color through angleToColor, and up or cancel reports each newly selected color once. Only the
 * angle, the old color and the flag survive a save and restore.
 */
package com.ixnetix.sketches.uimenu.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bribevel.sketches.lite.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPicker extends View {
    static final List instances = new ArrayList<>();
    /**
     * Seven stops running from red back to red, so the ring has no seam. The SweepGradient and
     * angleToColor read the same array, so the color computed for an angle matches the ring drawn
     * under the pointer.
     */
    private static final int[] gradientColors = { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
            Color.GREEN, Color.YELLOW, Color.RED };
    private Paint wheelPaint;
    private Paint pointerHaloPaint;
    private Paint pointerPaint;
    private Paint centerHaloPaint;
    private Paint oldCenterPaint;
    private Paint newCenterPaint;
    private RectF wheelBounds;
    private RectF centerBounds;
    Canvas canvas;
    private int wheelThickness;
    private int detectionThicknessModifier;
    /**
     * The initial* values keep the attribute sizes. onMeasure derives wheelRadius, centerRadius
     * and centerHaloRadius from them on every pass, so repeated measures don't compound the
     * scaling.
     */
    private int initialWheelRadius;
    private int centerThickness;
    private int pointerRadius;
    private int pointerHaloRadius;
    private int centerRadius;
    private int oldCenterColor;
    private int lastNotifiedColor;
    private int lastSelectedColor;
    private int lastComputedColor;
    private int initialCenterRadius;
    private int centerHaloRadius;
    private int initialCenterHaloRadius;
    private int pointerThickness;
    private boolean showOldCenterColor;
    /**
     * Half the measured side. It converts touch coordinates into wheel-centered ones and matches
     * the canvas translation in onDraw.
     */
    float centerOffset;
    /**
     * Where the finger grabbed the pointer, relative to the pointer's center. Subtracting it keeps
     * the pointer from jumping under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private int color;
    /**
     * In radians from the positive x axis with y pointing down, so it grows clockwise. atan2 keeps
     * it in (-π, π].
     */
    private float angle;
    private int wheelRadius;
    private OnColorChangedListener colorChangedListener;
    private OnColorSelectedListener colorSelectedListener;
    private OnCenterClickedListener centerClickedListener;
    /**
     * This class only reads it, in ACTION_MOVE, where it is compared with the gesture's down time.
     */
    long lastDownTime;
    private float[] hsvBuffer;
    boolean touching;
    boolean animating;
    private Thread animThread;

    public ColorPicker(Context context) {
        super(context);
        this.wheelBounds = new RectF();
        this.centerBounds = new RectF();
        this.touching = false;
        this.hsvBuffer = new float[3];
        this.animating = false;
        this.initFromAttributes(null, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.wheelBounds = new RectF();
        this.centerBounds = new RectF();
        this.touching = false;
        this.hsvBuffer = new float[3];
        this.animating = false;
        this.initFromAttributes(attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.wheelBounds = new RectF();
        this.centerBounds = new RectF();
        this.touching = false;
        this.hsvBuffer = new float[3];
        this.animating = false;
        this.initFromAttributes(attrs, defStyle);
    }

    /**
     * The hue is negated because the wheel runs hue in the opposite direction. For example, blue
     * has hue 240, giving -4.19 rad. angleToColor turns that into -0.667 + 1 = 0.333, and 0.333 *
     * 6 = 2.0 lands exactly on BLUE.
     */
    private float hueToAngle(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return (float) Math.toRadians(-hsv[0]);
    }

    private int angleToColor(float angle) {
        // The fraction of a full turn. Negative angles from atan2 are shifted by one turn, so the
        // result lies in [0, 1].
        float colorPos = (float) (angle / 6.283185307179586D);
        if (colorPos < 0.0F) {
            ++colorPos;
        }

        int color;
        // The exact ends map to the first and last stops (both red). At 1.0 the general path would
        // compute i = 6 and read index 7, past the end of the array.
        if (colorPos <= 0.0F) {
            this.lastComputedColor = gradientColors[0];
            color = gradientColors[0];
        } else if (colorPos >= 1.0F) {
            this.lastComputedColor = gradientColors[gradientColors.length - 1];
            color = gradientColors[gradientColors.length - 1];
        } else {
            // Scaled across the six segments, then split into a segment index and a fraction. For
            // example, angle π/2 gives 0.25 * 6 = 1.5, so i = 1 at halfway from MAGENTA to BLUE,
            // which gives argb(255, 128, 0, 255).
            colorPos *= gradientColors.length - 1;
			int i = (int) colorPos;
            colorPos -= i;
			int c0 = gradientColors[i];
			int c1 = gradientColors[i + 1];
			int a = this.interpolate(Color.alpha(c0), Color.alpha(c1), colorPos);
			int r = this.interpolate(Color.red(c0), Color.red(c1), colorPos);
			int g = this.interpolate(Color.green(c0), Color.green(c1), colorPos);
			int b = this.interpolate(Color.blue(c0), Color.blue(c1), colorPos);
            this.lastComputedColor = Color.argb(a, r, g, b);
            color = Color.argb(a, r, g, b);
        }

        return color;
    }

    private int interpolate(int a, int b, float proportion) {
        // Rounds the scaled difference and adds it to a. For example, a = 255, b = 0 and 0.5 give
        // round(-127.5) + 255 = 128.
        return Math.round((b - a) * proportion) + a;
    }

    private void initFromAttributes(AttributeSet attrs, int defStyle) {
		// Each attribute falls back to its dimen resource.
		TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.ColorPicker, defStyle, 0);
		Resources res = this.getContext().getResources();
        this.wheelThickness = a.getDimensionPixelSize(R.styleable.ColorPicker_color_wheel_thickness, res.getDimensionPixelSize(R.dimen.color_wheel_thickness));
        this.detectionThicknessModifier = a.getDimensionPixelSize(R.styleable.ColorPicker_color_wheel_thickness_detection_modifier,
                res.getDimensionPixelSize(R.dimen.color_wheel_thickness_detection_modifier));
        this.wheelRadius = this.initialWheelRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_wheel_radius,
                res.getDimensionPixelSize(R.dimen.color_wheel_radius));
        this.centerRadius = this.initialCenterRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_center_radius,
                res.getDimensionPixelSize(R.dimen.color_center_radius));
        this.centerHaloRadius = this.initialCenterHaloRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_center_halo_radius,
                res.getDimensionPixelSize(R.dimen.color_center_halo_radius));
        this.centerThickness = a.getDimensionPixelSize(R.styleable.ColorPicker_color_center_thickness,
                res.getDimensionPixelSize(R.dimen.color_center_thickness));
        this.pointerRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_pointer_radius, res.getDimensionPixelSize(R.dimen.color_pointer_radius));
        this.pointerHaloRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_pointer_halo_radius,
                res.getDimensionPixelSize(R.dimen.color_pointer_halo_radius));
        this.pointerThickness = a.getDimensionPixelSize(R.styleable.ColorPicker_color_pointer_thickness, res.getDimensionPixelSize(R.dimen.color_pointer_thickness));
        a.recycle();
        // -π/2 puts the pointer at the top of the wheel. Its color works out to 0.75 * 6 = 4.5,
        // halfway from GREEN to YELLOW, which is argb(255, 128, 255, 0); the lines below also use
        // this value for both halves of the center.
        this.angle = -1.5707964F;
		// Centered on the origin because onDraw translates the canvas to the view's center before
		// drawing the ring.
		SweepGradient s = new SweepGradient(0.0F, 0.0F, gradientColors, null);
        this.wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.wheelPaint.setShader(s);
        this.wheelPaint.setStyle(Paint.Style.STROKE);
        // The stroke straddles the wheel radius, so the ring reaches half its thickness inside and
        // half outside the circle.
        this.wheelPaint.setStrokeWidth(this.wheelThickness);
        this.pointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pointerHaloPaint.setColor(Color.BLACK);
        // An alpha of 80 out of 255 makes the pointer's halo a translucent shadow.
        this.pointerHaloPaint.setAlpha(80);
        this.pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pointerPaint.setColor(Color.WHITE);
        this.pointerPaint.setStrokeWidth(this.pointerThickness);
        this.newCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.newCenterPaint.setColor(this.angleToColor(this.angle));
        this.newCenterPaint.setStyle(Paint.Style.FILL);
        this.oldCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.oldCenterPaint.setColor(this.angleToColor(this.angle));
        this.oldCenterPaint.setStyle(Paint.Style.FILL);
        this.centerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.centerHaloPaint.setColor(Color.BLACK);
        // The center halo starts invisible, and ACTION_UP sets it back to 0.
        this.centerHaloPaint.setAlpha(0);
        this.color = this.angleToColor(this.angle);
        this.oldCenterColor = this.angleToColor(this.angle);
        this.showOldCenterColor = true;
    }

    /**
     * Gives the point on the wheel circle at angle a, relative to the center, using the
     * wheelRadius set by the latest onMeasure.
     */
    private float[] polarToPoint(float a) {
		return new float[] { (float) (this.wheelRadius * Math.cos(a)),
                (float) (this.wheelRadius * Math.sin(a)) };
    }

    public int getColor() {
        return this.color;
    }

    public int getOldCenterColor() {
        return this.oldCenterColor;
    }

    public OnCenterClickedListener getOnCenterClickedListener() {
        return this.centerClickedListener;
    }

    public OnColorChangedListener getOnColorChangedListener() {
        return this.colorChangedListener;
    }

    public OnColorSelectedListener getOnColorSelectedListener() {
        return this.colorSelectedListener;
    }

    public boolean getShowOldCenterColor() {
        return this.showOldCenterColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        // From here on, every coordinate is relative to the wheel's center.
        canvas.translate(this.centerOffset, this.centerOffset);
        canvas.drawOval(this.wheelBounds, this.wheelPaint);
        float[] pointerPosition = this.polarToPoint(this.angle);
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], this.pointerHaloRadius, this.pointerHaloPaint);
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], this.pointerRadius, this.pointerPaint);
        canvas.drawCircle(0.0F, 0.0F, this.centerHaloRadius, this.centerHaloPaint);
        if (this.showOldCenterColor) {
            // Android arc angles run clockwise from 3 o'clock. Starting at 90 draws the left half
            // (bottom through left to top) with the old color, and starting at 270 draws the right
            // half with the new color.
            canvas.drawArc(this.centerBounds, 90.0F, 180.0F, true, this.oldCenterPaint);
            canvas.drawArc(this.centerBounds, 270.0F, 180.0F, true, this.newCenterPaint);
        } else {
            canvas.drawArc(this.centerBounds, 0.0F, 360.0F, true, this.newCenterPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wide enough for the attribute wheel radius plus the pointer halo on both sides.
        int intrinsicSize = 2 * (this.initialWheelRadius + this.pointerHaloRadius);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int finalWidth;
        // Any mode other than EXACTLY and AT_MOST takes the intrinsic size. The result is always
        // square, using the smaller side.
        if (widthMode == MeasureSpec.EXACTLY) {
            finalWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            finalWidth = Math.min(intrinsicSize, widthSize);
        } else {
            finalWidth = intrinsicSize;
        }

        int finalHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            finalHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            finalHeight = Math.min(intrinsicSize, heightSize);
        } else {
            finalHeight = intrinsicSize;
        }

        int min = Math.min(finalWidth, finalHeight);
        this.setMeasuredDimension(min, min);
        this.centerOffset = min * 0.5F;
        // The wheel shrinks to fit the measured square with room for the ring and the pointer
        // halo. For example, min 400, thickness 8 and halo 18 give 200 - 8 - 18 = 174.
        this.wheelRadius = min / 2 - this.wheelThickness - this.pointerHaloRadius;
        this.wheelBounds.set(-this.wheelRadius, -this.wheelRadius, this.wheelRadius,
                this.wheelRadius);
        // The center keeps its proportion to the wheel. For example, an initial center 54 with an
        // initial wheel 124 and a new wheel 174 gives (int) (54 * 1.403) = 75.
        this.centerRadius = (int) (this.initialCenterRadius * ((float) this.wheelRadius / this.initialWheelRadius));
        this.centerHaloRadius = (int) (this.initialCenterHaloRadius * ((float) this.wheelRadius / this.initialWheelRadius));
        this.centerBounds.set(-this.centerRadius, -this.centerRadius, this.centerRadius,
                this.centerRadius);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
		// Expects the Bundle built by onSaveInstanceState, with the parent's state nested under
		// "parent".
		Bundle savedState = (Bundle) state;
        super.onRestoreInstanceState(savedState.getParcelable("parent"));
        this.angle = savedState.getFloat("angle");
        // "color" holds the old center color. The new color is rebuilt from the angle, and
        // setNewCenterColor also calls the change listener.
        this.setOldCenterColor(savedState.getInt("color"));
        this.showOldCenterColor = savedState.getBoolean("showColor");
        this.setNewCenterColor(this.angleToColor(this.angle));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("parent", superState);
        // The current color itself isn't saved. Restoring rebuilds it from the angle, so it always
        // lands on the ring's fully saturated color.
        state.putFloat("angle", this.angle);
        state.putInt("color", this.oldCenterColor);
        state.putBoolean("showColor", this.showOldCenterColor);
        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps parents such as a pager from taking the drag. The misses below release this so the
        // parent can handle them.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        float x = event.getX() - this.centerOffset;
        float y = event.getY() - this.centerOffset;
        float[] pointerPosition;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointerPosition = this.polarToPoint(this.angle);
                // A square of side 2 * pointerHaloRadius around the pointer. It is tested before
                // the ring, so grabbing the pointer wins where the two overlap.
                if (x >= pointerPosition[0] - this.pointerHaloRadius && x <= pointerPosition[0] + this.pointerHaloRadius && y >= pointerPosition[1] - this.pointerHaloRadius && y <= pointerPosition[1] + this.pointerHaloRadius) {
                    Log.d("ColorPicker", "touching pointer");
                    this.touchOffsetX = x - pointerPosition[0];
                    this.touchOffsetY = y - pointerPosition[1];
                    this.touching = true;
                    this.invalidate();
                } else if (Math.sqrt(x * x + y * y) >= this.wheelRadius - (this.wheelThickness + this.detectionThicknessModifier) / 2 && Math.sqrt(x * x + y * y) <= this.wheelRadius + (this.wheelThickness + this.detectionThicknessModifier) / 2) {
                    // Touch on the wheel ring: animate the pointer from its position to the touched angle
                    float oldAngle = this.angle;
                    float newAngle = (float) Math.atan2(y - this.touchOffsetY, x - this.touchOffsetX);
                    // The start position is passed in view coordinates, so the center offset is
                    // added back.
                    float fromX = pointerPosition[0] + this.centerOffset;
                    float fromY = pointerPosition[1] + this.centerOffset;
                    this.animThread = new Thread(new PointerAnimation(this, fromX, fromY, oldAngle, newAngle));
                    this.animating = false;
                    this.animThread.start();
                } else if (x >= -this.centerRadius && x <= this.centerRadius && y >= -this.centerRadius && y <= this.centerRadius && this.showOldCenterColor) {
                    this.touching = false;
                    if (this.centerClickedListener != null) {
                        this.centerClickedListener.onCenterClicked();
                    }

                    this.angle = this.hueToAngle(this.color);
                    this.invalidate();
                } else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning false from ACTION_DOWN means this view gets no more events from
                    // the gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The pointer follows the finger during a drag from this gesture, or once no
                // animation thread is alive. While an animation runs in another gesture, moves are
                // handed back to the parent.
                if (this.touching && event.getDownTime() == this.lastDownTime) {
                    Log.d("ColorPicker", "move 1");
                    this.angle = (float) Math.atan2(y - this.touchOffsetY, x - this.touchOffsetX);
                    this.color = this.angleToColor(this.angle);
                    this.setNewCenterColor(this.color);
                    this.invalidate();
                } else if (this.touching && (this.animThread == null || this.animThread != null && !this.animThread.isAlive())) {
                    Log.d("ColorPicker", "move 2");
                    this.angle = (float) Math.atan2(y - this.touchOffsetY, x - this.touchOffsetX);
                    this.color = this.angleToColor(this.angle);
                    this.setNewCenterColor(this.color);
                    this.invalidate();
                } else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up that arrives while the animation thread is still alive changes nothing, so
                // touching stays as it was.
                if (this.animThread == null || !this.animThread.isAlive()) {
                    this.touching = false;
                    this.centerHaloPaint.setAlpha(0);
                    // Reported only when the color differs from the last one reported, so a tap
                    // that leaves the color unchanged calls nothing.
                    if (this.colorSelectedListener != null && this.color != this.lastSelectedColor) {
                        this.colorSelectedListener.onColorSelected(this.color);
                        this.lastSelectedColor = this.color;
                    }

                    this.invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel reports the color the same way but leaves touching and the halo as they
                // are.
                if (this.colorSelectedListener != null && this.color != this.lastSelectedColor) {
                    this.colorSelectedListener.onColorSelected(this.color);
                    this.lastSelectedColor = this.color;
                }
                break;
        }

        return true;
    }

    public void setColor(int color) {
        // Only the hue is used, so saturation and value are dropped. For example, dark red
        // 0xFF800000 has hue 0 and gives angle 0 and full RED. The color field and the listeners
        // aren't touched.
        this.angle = this.hueToAngle(color);
        this.newCenterPaint.setColor(this.angleToColor(this.angle));
        this.invalidate();
    }

    public void setNewCenterColor(int color) {
        this.color = color;
        this.newCenterPaint.setColor(color);
        // The change listener is called on every call, even when the color hasn't changed.
        if (this.colorChangedListener != null) {
            this.colorChangedListener.onColorChanged(color);
            this.lastNotifiedColor = color;
        }

        this.invalidate();
    }

    public void setOldCenterColor(int color) {
        // Only repaints the old half. No listener is called.
        this.oldCenterColor = color;
        this.oldCenterPaint.setColor(color);
        this.invalidate();
    }

    public void setOnCenterClickedListener(OnCenterClickedListener centerClickedListener) {
        this.centerClickedListener = centerClickedListener;
    }

    public void setOnColorChangedListener(OnColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener colorSelectedListener) {
        this.colorSelectedListener = colorSelectedListener;
    }

    public void setShowOldCenterColor(boolean showOldCenterColor) {
        // When false, the center is drawn as one full disc and taps on it fall through to the
        // final branch in ACTION_DOWN.
        this.showOldCenterColor = showOldCenterColor;
        this.invalidate();
    }
}
