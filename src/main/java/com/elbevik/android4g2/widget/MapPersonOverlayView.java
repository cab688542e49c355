/*
 * Overlay that draws a person icon centred on a point. Nothing is drawn until
 * setCurrRedPointUnDraw() or setIsDraw(true) turns isDraw on, and drawing is skipped in blur mode
 * or while the point or bitmap is missing. setTranslateMap() shifts the canvas by the negated
 * offsets before the icon is placed, and clearTranslateMap() resets them without requesting a
 * redraw.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.bitmap.BitmapUtils;

public class MapPersonOverlayView extends View {
    private Bitmap locBmp;
    private Point redPoint;
    private Paint personPaint = new Paint();
    private boolean isBlurMode = false;
    private float tranX;
    private float tranY;
    private boolean isTranslate = false;
    
    private boolean isDraw;
    private int currRedPoint = -1;
    
    public MapPersonOverlayView(Context context) {
        super(context);
        init();
    }

    public MapPersonOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapPersonOverlayView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        personPaint.setAntiAlias(true);
        personPaint.setStyle(Paint.Style.STROKE);
        personPaint.setStrokeWidth(2);
        personPaint.setColor(Color.WHITE);
        locBmp = BitmapUtils.loadBitmapRes(getContext(), R.drawable.ic_person);
    }

    private void drawCurrRedPoint(Canvas canvas){
        if(redPoint != null && locBmp != null && !isBlurMode){
            if(isTranslate){
                canvas.translate(-tranX, -tranY);
            }
            // A 39 by 69 px box centred on the point; point (100, 200) gives left 80.5, top 165.5,
            // right 119.5, bottom 234.5.
            RectF rect = new RectF(redPoint.x - 39/2f, redPoint.y - 69/2f, redPoint.x + 39/2f, redPoint.y + 69/2f);
            canvas.drawBitmap(locBmp , null, rect , personPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw() is not called, so only the icon is painted and no background.
        if(isDraw){
            drawCurrRedPoint(canvas);
        }
    }

    public void setCurrRedPointUnDraw(int currRedPoint){
        isDraw = true;
        // Negative indices are clamped to 0, so after this call setRedPoint() accepts points.
        this.currRedPoint = currRedPoint < 0 ? 0 : currRedPoint;
    }
    
    public void setRedPoint(Point redPoint) {
        // currRedPoint starts at -1, so points are ignored until setCurrRedPointUnDraw() runs; a
        // redraw is requested either way.
        if(currRedPoint >= 0){
            this.redPoint = redPoint;
        }
        postInvalidate();
    }
    
    public int getCurrRedPoint(){
        return this.currRedPoint;
    }

    public void setIsDraw(boolean isDraw){
        this.isDraw = isDraw;
        postInvalidate();
    }
    
    public void setBlurMode(boolean isBlurMode) {
        this.isBlurMode = isBlurMode;
        postInvalidate();
    }
    
    public void setTranslateMap(float x, float y){
        isTranslate = true;
        this.tranX = x;
        this.tranY = y;
        postInvalidate();
    }
    
    public void clearTranslateMap(){
        isTranslate = false;
        this.tranX = 0;
        this.tranY = 0;
    }
}
