/*
 * A Button subclass that holds one int color, set through setColor and read through getColor. Both
 * constructors run the same init, which builds an anti-aliased Paint. setColor stores the color,
 * swaps that Paint for the Button's own text paint, and asks for a redraw.
 */
package au.com.cybeza.holmanlightlabrary.Support.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.Button;

import au.com.cybeza.holmanlightlabrary.R;

/**
 * Button that stores a color; onDraw only defers to Button, so this class adds no
 * drawing of its own.
 */
public class BorderSquareButton extends Button {

    private static final int DEFAULT_CIRCLE_COLOR = Color.RED;
    private static final int DEFAULT_BORDER_COLOR = R.color.circle_border;

    private Paint paint;
    /**
     * Holds Color.RED until setColor is first called; getColor returns this value.
     */
    private int color = DEFAULT_CIRCLE_COLOR;

    public BorderSquareButton(Context context) {
        super(context);
        init(context, null);
    }

    public BorderSquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    /**
     * getPaint() is the TextView text paint, so after this call the field no longer refers to the
     * Paint made in init. invalidate() only schedules a redraw.
     */
    public void setColor(int color) {
        this.color = color;
        paint = getPaint();
        this.invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
