/*
 * Button that takes its typeface from the ChalkTextView styleable attributes through the shared
 * static applyCustomFont. The font is not applied in the layout editor, where isInEditMode is
 * true.
 */
package com.beltetor.geometry.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ChalkButton extends Button {
	public ChalkButton(Context context){
		super(context);
		if (!isInEditMode()) {
			ChalkTextView.applyCustomFont(this, context, null);
        }
	}
	
	public ChalkButton(Context context, AttributeSet attrs){
		super(context, attrs);
		if (!isInEditMode()) {
			ChalkTextView.applyCustomFont(this, context, attrs);
        }
	}
	
	public ChalkButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			ChalkTextView.applyCustomFont(this, context, attrs);
        }
	}	
}
