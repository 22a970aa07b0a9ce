/*
 * Stands in for the LoopView wheel picker (com.weigan.loopview), which no registry here serves:
 * a vertical wheel of strings with the chosen row in the middle. Dragging turns it; on release it
 * settles on the nearest row.
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    /** The row at the middle; fractional while dragging. */
    private float position;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        position = 0;
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        position = initPosition;
        position = getSelectedItem();
        invalidate();
    }

    /** The index of the row at the middle. */
    public int getSelectedItem() {
        return Math.max(0, Math.min(items.size() - 1, Math.round(position)));
    }

    private float rowHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        paint.setColor(0x22000000);
        canvas.drawRect(0, middle - rowHeight() / 2, getWidth(), middle + rowHeight() / 2, paint);
        for (int i = 0; i < items.size(); i++) {
            float y = middle + (i - position) * rowHeight();
            if (y < -rowHeight() || y > getHeight() + rowHeight()) continue;
            paint.setColor(i == getSelectedItem() ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(items.get(i)), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamps between the first and last row, so this wheel stops at both ends; the
                // library's wheel wraps from last to first by default.
                position = Math.max(0, Math.min(items.size() - 1, position + (lastY - event.getY()) / rowHeight()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps straight to the nearest row with no fling and no selection
                // callback, unlike the library, which scrolls on with inertia.
                position = getSelectedItem();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
