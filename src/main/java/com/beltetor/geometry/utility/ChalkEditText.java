package com.beltetor.geometry.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText using the same chalk font lookup as ChalkTextView.
 */
public class ChalkEditText extends EditText {
	public ChalkEditText(Context context){
		super(context);
		if (!isInEditMode()) {
			ChalkTextView.applyCustomFont(this, context, null);
        }
	}
	
	public ChalkEditText(Context context, AttributeSet attrs){
		super(context, attrs);
		if (!isInEditMode()) {
			ChalkTextView.applyCustomFont(this, context, attrs);
        }
	}
	
	public ChalkEditText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			ChalkTextView.applyCustomFont(this, context, attrs);
        }
	}	
}
