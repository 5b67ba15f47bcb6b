/*
 * Draws one filled, anti-aliased circle: init builds the Paint once, setCircleColor stores the
 * colour and asks for a redraw, and onDraw copies that colour into the Paint just before drawing.
 * The circle is white until setCircleColor is first called.
 */
package au.com.cybeza.holmanlightlabrary.Support.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that draws a filled circle in its colour, centred and as large as the view allows.
 */
public class TopCircleView extends View {

    private static final int DEFAULT_CIRCLE_COLOR = Color.WHITE;

    private Paint paint;
    private int circleColor = DEFAULT_CIRCLE_COLOR;

    public TopCircleView(Context context) {
        super(context);
        init(context, null);
    }

    public TopCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(circleColor);
        // Half the shorter side is the radius, so a 200 by 100 view gets a circle of radius 50
        // centred at (100, 50).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
