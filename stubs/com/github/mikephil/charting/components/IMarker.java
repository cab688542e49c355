// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: a
// plain chart renderer holding the data and settings the app gives it.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** Drawn at a highlighted entry. */
public interface IMarker {
    void refreshContent(Entry e, Highlight highlight);

    MPPointF getOffset();

    void draw(Canvas canvas, float posX, float posY);
}
