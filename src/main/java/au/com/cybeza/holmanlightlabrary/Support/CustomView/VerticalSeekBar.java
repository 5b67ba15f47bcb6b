package au.com.cybeza.holmanlightlabrary.Support.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar from 0 to 100, drawn and dragged upright with 0 at the bottom. Only a drag tells the
 * OnSeekBarMoveListener; setValue moves the bar silently.
 */
public class VerticalSeekBar extends SeekBar {

    public interface OnSeekBarMoveListener {
        void onProgressChanged(SeekBar seekBar, int value);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private OnSeekBarMoveListener moveListener;

    public VerticalSeekBar(Context context) {
        super(context);
        setMax(100);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void setOnSeekBarMoveListener(OnSeekBarMoveListener listener) {
        moveListener = listener;
    }

    public void setValue(int value) {
        setProgress(value);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    // The bar is laid out as a horizontal SeekBar with width and height swapped, then turned
    // upright when drawn.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Down starts tracking and up or cancel stops it. Each touch point sets the value from its
     * height, and the listener hears of every change.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && moveListener != null) {
            moveListener.onStartTrackingTouch(this);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int value = getMax() - (int) (getMax() * event.getY() / getHeight());
                value = Math.max(0, Math.min(getMax(), value));
                if (value != getProgress()) {
                    setValue(value);
                    if (moveListener != null) {
                        moveListener.onProgressChanged(this, value);
                    }
                }
                break;
        }
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && moveListener != null) {
            moveListener.onStopTrackingTouch(this);
        }
        return true;
    }
}
