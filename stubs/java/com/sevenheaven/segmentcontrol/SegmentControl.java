// Stand-in for com.sevenheaven.segmentcontrol (not served): a real segmented control drawn as a
// row of equal segments in a rounded frame. The segment texts come from the layout attribute
// "texts" ("是|否|不完善", declared in res/values/segmentcontrol_attrs.xml); a tap selects the segment
// under it and tells the click listener its index. setSelectedIndex(-1) selects nothing and, like
// any call from code, does not call the listener.
package com.sevenheaven.segmentcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class SegmentControl extends View {
    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    /**
     * These colours are fixed in this stub, whereas the library takes the selected and normal
     * colours from its selectedColor and normalColor layout attributes.
     */
    private static final int COLOR_FRAME = Color.parseColor("#1E88E5");
    private static final int COLOR_SELECTED_TEXT = Color.WHITE;
    private static final int COLOR_DISABLED = Color.parseColor("#9E9E9E");

    private String[] texts = new String[0];
    private int selectedIndex = -1;
    private OnSegmentControlClickListener listener;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float corner;
    private float padding;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        corner = dp(4);
        padding = dp(8);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(1));
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Only texts is read, matched by its bare name in any namespace. The cornerRadius,
                // gap and width attributes and android:textSize, which the library honours, are
                // ignored here, so the corner, padding and text size stay at the fixed values set
                // above.
                if ("texts".equals(attrs.getAttributeName(i))) {
                    int res = attrs.getAttributeResourceValue(i, 0);
                    String value = res != 0 ? context.getString(res) : attrs.getAttributeValue(i);
                    if (value != null && !value.isEmpty()) {
                        texts = value.split("\\|");
                    }
                }
            }
        }
        setClickable(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index >= 0 && index < texts.length ? index : -1;
        invalidate();
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String text : texts) {
            widest = Math.max(widest, textPaint.measureText(text));
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int width = (int) (Math.max(texts.length, 1) * (widest + 2 * padding)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (metrics.descent - metrics.ascent + padding) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = isEnabled() ? COLOR_FRAME : COLOR_DISABLED;
        float half = framePaint.getStrokeWidth() / 2;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        if (texts.length == 0 || right <= left) {
            return;
        }
        float segment = (right - left) / texts.length;
        framePaint.setColor(color);
        fillPaint.setColor(color);
        if (selectedIndex >= 0) {
            rect.set(left + segment * selectedIndex, top, left + segment * (selectedIndex + 1), bottom);
            canvas.drawRect(rect, fillPaint);
        }
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, corner, corner, framePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = (top + bottom) / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < texts.length; i++) {
            if (i > 0) {
                canvas.drawLine(left + segment * i, top, left + segment * i, bottom, framePaint);
            }
            textPaint.setColor(i == selectedIndex ? COLOR_SELECTED_TEXT : color);
            canvas.drawText(texts[i], left + segment * i + segment / 2, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || texts.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float inner = getWidth() - getPaddingLeft() - getPaddingRight();
            if (inner > 0) {
                int index = (int) ((event.getX() - getPaddingLeft()) / (inner / texts.length));
                if (index >= 0 && index < texts.length) {
                    setSelectedIndex(index);
                    if (listener != null) {
                        listener.onSegmentControlClick(index);
                    }
                }
            }
            performClick();
        }
        return true;
    }
}
