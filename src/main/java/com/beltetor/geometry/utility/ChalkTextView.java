/*
 * TextView whose typeface comes from two styleable attributes, a font name and a text style.
 * Together they select a font file loaded through FontCache. ChalkButton reuses the static
 * applyCustomFont, so both widgets resolve fonts the same way.
 */
package com.beltetor.geometry.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltetor.geometry.R;

public class ChalkTextView extends TextView {	
	public ChalkTextView(Context context){
		super(context);
		if (!isInEditMode()) {
			applyCustomFont(this, context, null);
        }
	}
	
	public ChalkTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		if (!isInEditMode()) {
			applyCustomFont(this, context, attrs);
        }
	}
	
	public ChalkTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			applyCustomFont(this, context, attrs);
        }
	}	
	
	public static void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs){
		TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ChalkTextView);
		// index 0: font name, index 1: text style
		String fontName = attributeArray.getString(0);
		int textStyle = attributeArray.getInt(1, Typeface.NORMAL);
		
		Typeface chalkFont = selectTypeface(context, fontName, textStyle);
		customFontTextView.setTypeface(chalkFont);
		// Recycling returns the TypedArray for reuse, so it must not be read after this line.
		attributeArray.recycle();
	}
	
	private static Typeface selectTypeface(Context context, String fontName, int textStyle) {
		Typeface typeface = null;
		// With no font name, or a name that matches neither string resource, the method returns
		// null.
		if (fontName == null) {
			return typeface;
		}
		// The name is compared with string resources, so layouts must use exactly those resource
		// values.
		if (fontName.contentEquals(context.getString(R.string.font_name_dkcoolcrayon))){
			typeface = FontCache.getTypeface("DK Cool Crayon.ttf", context);
		}
		else if (fontName.contentEquals(context.getString(R.string.font_name_opensans))){
			// Values 2 and 3 are read here as light and semibold, although they equal
			// Typeface.ITALIC and BOLD_ITALIC. Any other value falls back to the regular file.
			switch (textStyle){
			case Typeface.BOLD:
				typeface = FontCache.getTypeface("OpenSans-bold.ttf", context);
				break;
			case Typeface.NORMAL:
				typeface = FontCache.getTypeface("OpenSans.ttf", context);
				break;
			case 2: // light
				typeface = FontCache.getTypeface("OpenSans-light.ttf", context);
				break;
			case 3: // semibold
				typeface = FontCache.getTypeface("OpenSans-semibold.ttf", context);
				break;
			default:
				typeface = FontCache.getTypeface("OpenSans.ttf", context);
				break;
			}
		}
		return typeface;
	}
}
