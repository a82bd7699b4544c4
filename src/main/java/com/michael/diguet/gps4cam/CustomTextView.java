/*
 * A TextView that picks a bundled typeface from an integer custom attribute in its XML
 * declaration. Both XML constructors do the same lookup, while the one-argument constructor keeps
 * the default typeface.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.Styleable;

public class CustomTextView extends TextView
{
	public CustomTextView(Context context)
	{
		super(context);
	}
	
	public CustomTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomTextView);
		// Index 0 of the styled array is the font attribute. When it is absent, the -1 default
		// falls to the null case.
		final int fontStyle =  a.getInteger(0, -1);
		Typeface font = null;
		AssetManager assets = this.getContext().getAssets();
        // Values 0 to 3 select one of four asset fonts. Any other value passes null to
        // setTypeface.
        switch (fontStyle)
        {
        	case 0: font = Typeface.createFromAsset(assets, "handsean.ttf"); break;
        	case 1: font = Typeface.createFromAsset(assets, "LCDM2B__.TTF"); break;
        	case 2: font = Typeface.createFromAsset(assets, "MyriadPro-Regular.otf"); break;
        	case 3: font = Typeface.createFromAsset(assets, "MyriadPro-Semibold.otf"); break;
        	default: font = null; break;
        }
		this.setTypeface(font);
		// The TypedArray must be recycled once its values have been read.
		a.recycle();
	}
	
	public CustomTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomTextView);
		final int fontStyle =  a.getInteger(0, -1);
		Typeface font = null;
		AssetManager assets = this.getContext().getAssets();
        switch (fontStyle)
        {
        	case 0: font = Typeface.createFromAsset(assets, "handsean.ttf"); break;
        	case 1: font = Typeface.createFromAsset(assets, "LCDM2B__.TTF"); break;
        	case 2: font = Typeface.createFromAsset(assets, "MyriadPro-Regular.otf"); break;
        	case 3: font = Typeface.createFromAsset(assets, "MyriadPro-Semibold.otf"); break;
        	default: font = null; break;
        }
		this.setTypeface(font);
		a.recycle();
	}
}
