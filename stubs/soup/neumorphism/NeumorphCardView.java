// Stand-in for the neumorphism library soup.neumorphism, not served by any registry: a card
// (FrameLayout) that draws its own rounded shape on a soft surface: raised with a light edge above
// left and a dark edge below right (shape type 0, flat), sunk with the edges swapped and a darker
// face (1, pressed), or sunk with its face unchanged (2, basin).
package soup.neumorphism;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NeumorphCardView extends FrameLayout {
    public static final int SHAPE_TYPE_FLAT = 0;
    public static final int SHAPE_TYPE_PRESSED = 1;
    public static final int SHAPE_TYPE_BASIN = 2;

    private static final int SURFACE_COLOR = 0xFFECF0F3;
    private static final int LIGHT_COLOR = Color.WHITE;
    private static final int DARK_COLOR = 0xFFD1D9E6;
    private static final int PRESSED_FACE_COLOR = 0xFFE1E6EB;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float edge;
    private final float radius;
    private int shapeType = SHAPE_TYPE_FLAT;

    public NeumorphCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        float density = getResources().getDisplayMetrics().density;
        edge = 3 * density;
        radius = 12 * density;
        setWillNotDraw(false);
    }

    public void setShapeType(int shapeType) {
        if (this.shapeType != shapeType) {
            this.shapeType = shapeType;
            invalidate();
        }
    }

    public int getShapeType() {
        return shapeType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean raised = shapeType == SHAPE_TYPE_FLAT;
        rect.set(edge, edge, getWidth() - edge, getHeight() - edge);
        rect.offset(-edge, -edge);
        paint.setColor(raised ? LIGHT_COLOR : DARK_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.offset(2 * edge, 2 * edge);
        paint.setColor(raised ? DARK_COLOR : LIGHT_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.offset(-edge, -edge);
        paint.setColor(shapeType == SHAPE_TYPE_PRESSED ? PRESSED_FACE_COLOR : SURFACE_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
