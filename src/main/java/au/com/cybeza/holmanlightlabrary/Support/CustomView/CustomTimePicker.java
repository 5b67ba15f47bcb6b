package au.com.cybeza.holmanlightlabrary.Support.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import au.com.cybeza.holmanlightlabrary.R;

/**
 * NumberPicker whose range comes from the layout's minValue and maxValue, e.g. 0 to 23 for hours.
 */
public class CustomTimePicker extends NumberPicker {

    public CustomTimePicker(Context context) {
        super(context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.CustomTimePicker);
        setMinValue(values.getInt(R.styleable.CustomTimePicker_minValue, 0));
        setMaxValue(values.getInt(R.styleable.CustomTimePicker_maxValue, 0));
        values.recycle();
    }

    /**
     * A disabled picker takes no input and is drawn faded.
     */
    public void enablePicker(Boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.3f);
    }
}
