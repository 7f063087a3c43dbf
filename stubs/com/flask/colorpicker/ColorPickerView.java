/*
 * Stand-in for the colour picker library com.flask.colorpicker, which no registry serves here: a
 * small working replacement with the members the app calls. It draws a wheel of colour dots (hue
 * round the circle, saturation growing outwards) and selects the dot touched.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        /** Dots grow from the centre outwards. */
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;

    /**
     * Only a Context constructor exists, so this view cannot be inflated from a layout, unlike the
     * library's, which also takes an AttributeSet.
     */
    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    /**
     * Ring 0 is the white centre; ring r holds about 6r dots of rising saturation.
     */
    private int dotsIn(int ring) {
        return ring == 0 ? 1 : 6 * ring;
    }

    private int colorOf(int ring, int dot) {
        return Color.HSVToColor(new float[]{360f * dot / dotsIn(ring), ring / (float) (density - 1), 1f});
    }

    private float ringRadius(int ring) {
        final float half = Math.min(getWidth(), getHeight()) / 2f;
        return half * 0.9f * ring / (density - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final float step = ringRadius(1);
        for (int ring = 0; ring < density; ring++) {
            for (int dot = 0; dot < dotsIn(ring); dot++) {
                final double angle = 2 * Math.PI * dot / dotsIn(ring);
                final int color = colorOf(ring, dot);
                paint.setColor(color);
                // FLOWER: the dots grow with their ring.
                final float size = step * (0.25f + 0.2f * ring / (density - 1));
                canvas.drawCircle(cx + ringRadius(ring) * (float) Math.cos(angle),
                        cy + ringRadius(ring) * (float) Math.sin(angle),
                        color == selectedColor ? size * 1.4f : size, paint);
            }
        }
    }

    /**
     * A touch only changes the selection and redraws the view; no colour listener is told, whereas
     * the library's view notifies its registered colour listeners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        final float x = event.getX() - getWidth() / 2f;
        final float y = event.getY() - getHeight() / 2f;
        final float step = ringRadius(1);
        final int ring = step <= 0 ? 0 : Math.min(density - 1, Math.round((float) Math.hypot(x, y) / step));
        double angle = Math.atan2(y, x);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        final int dot = (int) Math.round(angle / (2 * Math.PI) * dotsIn(ring)) % dotsIn(ring);
        setSelectedColor(colorOf(ring, dot));
        return true;
    }
}
