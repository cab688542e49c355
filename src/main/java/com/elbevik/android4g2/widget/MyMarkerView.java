/*
 * Popup marker for an MPAndroidChart chart that shows the highlighted value, a check icon when the
 * value reaches stepTarget, and, for style 5, a time label taken from the x value. refreshContent
 * uses a CandleEntry's high, or the y of any other Entry. It formats that value through
 * ChartUtil.getSleepDes for style 5 and as a whole number otherwise, then sets the x label, and
 * calls super last so the marker is laid out with the new text.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.ChartUtil;
import com.elbevik.android4g2.util.TimeUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class MyMarkerView extends MarkerView implements View.OnTouchListener {

	private TextView tvContent  ;
	private ImageView iv_success ;
	private TextView tvXValues  ;
	/**
	 * Threshold that the value must reach or exceed for iv_success to be shown.
	 */
	private int stepTarget ;
	/**
	 * Selects the formatting; only 5 is handled specially, by both the value text and setXValues.
	 */
	private int style  ;
	private Context mContext ;
	public MyMarkerView 
	(Context context, int layoutResource ,int style ) {
		super 
		(context, layoutResource);
		 tvContent = (TextView) findViewById( R.id. tvContent);
		 iv_success = (ImageView) findViewById( R.id. iv_success);
		tvXValues = (TextView) findViewById( R.id.tv_x_value) ;
		this .style = style ;
		this .mContext = context ;
	}

	// callbacks every time the MarkerView is redrawn, can be used to update
	// the
	// content (user-interface)
	@Override
	public void refreshContent 
	(Entry e , Highlight highlight) {
		// Set in both branches, so it is always assigned before setXValues uses it.
		float curXValues ;
		if (e instanceof CandleEntry ) {

		CandleEntry ce = (CandleEntry) e ;
		// style 5 shows sleep values
		if ( style ==  5  ) {

		tvContent. setText (ChartUtil.getSleepDes(mContext, (int) ce. getHigh()));
		} else {
		tvContent. setText ( Utils .formatNumber(ce. getHigh(), 0, true));
		}
		 float curValues = ce . getHigh();
		 curXValues= ce .getX() ;

		 iv_success .setVisibility( curValues >= stepTarget ? View. VISIBLE : View. GONE ) ;
		} else {
			// Any entry that is not a candle uses its y value, formatted by the same rules as the
			// candle's high.
			if ( style ==  5  ) {

			tvContent. setText (ChartUtil.getSleepDes(mContext, (int) e.getY()));
			} else {
			tvContent. setText ( Utils .formatNumber( e.getY(), 0, true));
			}
			 float curValues = e.getY();
			 curXValues = e.getX() ;

			 iv_success .setVisibility( curValues >= stepTarget ? View. VISIBLE : View.GONE) ;
		}

		// this will perform necessary layouting
		setXValues (curXValues);
		super
		.refreshContent (e, highlight) ;
	}

	@Override
	public MPPointF getOffset() {
		// Centers the marker horizontally and lifts it by its full height, so its bottom-center
		// sits on the point; e.g. a 200x80 marker gets (-100, -80).
		return new MPPointF(-(getWidth()/2) , -getHeight());
	}

	@Override
	public boolean onTouch(View v , MotionEvent event) {
		 // Returning false leaves every touch unconsumed.
		 return false ;
	}

	/**
	 * Only style 5 writes tvXValues; for every other style the label keeps its previous text.
	 */
	public void setXValues(float XValues ){
		switch (style) {

		case  5 :
			// x values above 720 are moved down by 720, e.g. 800 becomes 80.
			if(XValues>720){
				XValues=XValues-720	 ;
			}
			// The cast truncates before doubling, so 80.6 becomes 80 and then 160, which is passed
			// to TimeUtils.getTime.
			tvXValues.setText(TimeUtils.getTime(((int)(XValues)*2)));
			break;

		default :
			break;
		}
	}
}
