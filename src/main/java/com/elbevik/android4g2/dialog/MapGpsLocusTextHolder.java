package com.elbevik.android4g2.dialog;

import android.graphics.Typeface;

/**
 * A label drawn on the track map (distance marks, start and end): its text, size, colour and
 * typeface.
 */
public class MapGpsLocusTextHolder {

    private String text;
    private float textSize;
    private int color;
    private Typeface typeFace;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Typeface getTypeFace() {
        return typeFace;
    }

    public void setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }
}
