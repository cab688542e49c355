/*
 * An EditText that draws a clear icon at its right edge while it has focus and holds text, and
 * empties the field when that icon is tapped. Right padding is widened so text does not run under
 * the icon. Focus changes, the first global layout and each text edit call validDelButton to
 * refresh the visibility flag. onDraw then builds the icon and touch rectangles that onTouchEvent
 * tests. One internal watcher is registered with the base class and forwards to at most one outer
 * watcher.
 */
package com.elbevik.android4g2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.bitmap.BitmapUtils;

public class ClearEditText extends EditText{
	private boolean isClickIcon=false;
	private boolean isDrawDeleteIcon=false;
	private int iconSize=40;
	private int iconRightPadding=20;
	private Bitmap drawable;
	private RectF dst;
	private RectF clickRect;
	private TextWatcher outerWatcher;
	private int lastLen = 0;
	
	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ClearEditText(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		iconSize=context.getResources().getDimensionPixelSize(R.dimen.dp20);
		iconRightPadding=context.getResources().getDimensionPixelSize(R.dimen.dp10);
		drawable = BitmapUtils.loadBitmapRes(context,R.drawable.icon_clear);
		// The padding grows by the icon width plus a gap on each side, e.g. 40 + 2*20 = 80 px.
		setPadding(getPaddingLeft(),getPaddingTop(),
				getPaddingRight()+iconSize+iconRightPadding*2,getPaddingBottom());
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				validDelButton();
			}
		});
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						validDelButton();
						// Removing itself makes this a one-time check after the first layout.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
		// Calls super because the overridden addTextChangedListener only stores the outer watcher.
		super.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (outerWatcher != null) {
                    outerWatcher.onTextChanged(s, start, before, count);
                }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (outerWatcher != null) {
                    outerWatcher.beforeTextChanged(s, start, count, after);
                }
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (outerWatcher != null) {
                    outerWatcher.afterTextChanged(s);
                }
				// Runs after forwarding, so the flag reflects the text after the outer watcher has
				// run.
				validDelButton();
			}
		});
	}
	
	public void setClearDrawable(int res){
		// The new bitmap is used from the next draw onward.
		drawable = BitmapUtils.loadBitmapRes(getContext(),res);
	}
	
	private void validDelButton(){
		if(hasFocus() && getText().length()>0){
			lastLen = getText().length();
			isDrawDeleteIcon=true;
		}else{
			isDrawDeleteIcon=false;
		}
	}
	
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isDrawDeleteIcon){
			// The canvas is in scrolled content coordinates, so adding getScrollX pins the icon to
			// the visible right edge; e.g. width 300, icon 40, gap 20, scroll 0 gives left 240.
			int left=getScrollX() + getMeasuredWidth()-iconSize-iconRightPadding;
			int top=(getMeasuredHeight()-iconSize)/2;
			dst=new RectF(left, top, left+iconSize, top+iconSize);
			int touchLeft=left-getScrollX();
			// Touch events use view coordinates, so the scroll offset is removed; the rectangle
			// also reaches one gap to the left and 10 px above and below the icon.
			clickRect=new RectF(touchLeft-iconRightPadding,top-10,touchLeft+iconSize,top+iconSize+10);
			canvas.drawBitmap(drawable, null, dst, null);
		}
	}
	
	// Keeps a single outer watcher, which the internal watcher forwards to.
	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// Replaces any earlier outer watcher, so only the last one added gets callbacks.
		outerWatcher = watcher;
	}
	
	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		if (outerWatcher == watcher) {
			outerWatcher = null;
		} else {
			super.removeTextChangedListener(watcher);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isDrawDeleteIcon){
			// A DOWN inside the touch rectangle starts an icon tap; later events are consumed
			// until UP or CANCEL, and the text is cleared only if the UP is also inside.
			if(event.getAction()==MotionEvent.ACTION_DOWN && clickRect.contains(event.getX(), event.getY())){
				isClickIcon=true;
			}else if(isClickIcon){
				if(event.getAction()==MotionEvent.ACTION_UP && clickRect.contains(event.getX(), event.getY())){
					setText("");
				}
				if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
					isClickIcon=false;
				}
			}else{
				 // Gestures that did not start on the icon get normal EditText handling.
				 return super.onTouchEvent(event);
			}
		}else{
			 return super.onTouchEvent(event);
		}
		// Consumes icon-tap events so the base class does not see them.
		return true;
	}


}
