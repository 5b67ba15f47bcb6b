/*
 * A plain View that keeps one int color and shows it by tinting its own background drawable.
 * setColor needs the view to already have a GradientDrawable background, such as a shape drawable
 * set in the layout. Any other background type fails the cast with ClassCastException, and a
 * missing background throws NullPointerException.
 */
package au.com.cybeza.holmanlightlabrary.Support.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import au.com.cybeza.holmanlightlabrary.R;

public class SliderBar extends View {

    private static final int DEFAULT_CIRCLE_COLOR = Color.BLACK;
    private static final int DEFAULT_BORDER_COLOR = R.color.circle_border;

    private Context context;
    private Paint paint;
    /**
     * Starts as Color.BLACK and is only read back by getColor; the background is not tinted until
     * setColor runs.
     */
    private int color = DEFAULT_CIRCLE_COLOR;

    public SliderBar(Context context) {
        super(context);
        init(context, null);
    }

    public SliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
    }

    public void setColor(int circleColor) {
        this.color = circleColor;
        // mutate() gives this view its own drawable state, so recoloring it does not change other
        // views that load the same drawable resource.
        GradientDrawable drawable = (GradientDrawable) this.getBackground().mutate();
        drawable.setColor(color);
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
