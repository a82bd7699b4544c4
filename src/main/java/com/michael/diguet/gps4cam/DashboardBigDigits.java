/*
 * A two-character counter drawn in an LCD-style font, made of a text view laid over a shadow text
 * view. Every setter writes both views so they stay in step, whether it sets the digits, the NA
 * placeholder, or a grayed or normal pair of colors.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class DashboardBigDigits extends RelativeLayout
{
	public DashboardBigDigits(Context context)
	{
		super(context);
	}
	
	public DashboardBigDigits(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public DashboardBigDigits(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		// The font is loaded from the assets once per inflation and is shared by both views.
		AssetManager assets = getContext().getAssets();
		Typeface lcd = Typeface.createFromAsset(assets, "LCDM2B__.TTF");
        TextView digits = (TextView)this.findViewById(R.id.bigDigitsText);
        digits.setTypeface(lcd);
		TextView digitsShadow = (TextView)this.findViewById(R.id.bigDigitsTextShadow);
        digitsShadow.setTypeface(lcd);
	}
	
	public void setNotApplicable()
	{
		TextView digitsText = (TextView)this.findViewById(R.id.bigDigitsText);
		TextView digitsTextShadow = (TextView)this.findViewById(R.id.bigDigitsTextShadow);
		// NA takes the place of the digits when no duration is known.
		digitsText.setText("NA");
		digitsTextShadow.setText("NA");
	}
	
	public void setDigitsNb(int digits)
	{
		String text = null;
		// Values 0 to 9 are zero-padded ("07"). Values 10 to 99 show as they are. Values of 100
		// and up keep only the last two digits: 123 shows "23" and 105 shows "05".
		if (digits < 10)
		{
			text = "0" + digits;
		}
		else if (digits < 100)
		{
			text = "" + digits;
		}
		else
		{
			// digits % 100 keeps the last two digits, and the test adds a leading zero back when
			// needed: 1205 gives 5, shown as "05".
			text = ((digits % 100 < 10) ? "0" : "") + (digits % 100);
		}
    	TextView digitsText = (TextView)this.findViewById(R.id.bigDigitsText);
    	TextView digitsTextShadow = (TextView)this.findViewById(R.id.bigDigitsTextShadow);
    	digitsText.setText(text);
    	digitsTextShadow.setText(text);
	}
	
	public void setGrayed(boolean grayed)
	{
    	// Grayed mode moves both views one step down the palette. The text takes the color the
    	// shadow normally uses, and the shadow takes black_shadow_shadow.
    	if (grayed)
    	{
    		TextView digitsText = (TextView)this.findViewById(R.id.bigDigitsText);
    		digitsText.setTextColor(getContext().getResources().getColor(R.color.black_shadow));
    		TextView digitsTextShadow = (TextView)this.findViewById(R.id.bigDigitsTextShadow);
    		digitsTextShadow.setTextColor(getContext().getResources().getColor(R.color.black_shadow_shadow));
    	}
    	else
    	{
    		TextView digitsText = (TextView)this.findViewById(R.id.bigDigitsText);
    		digitsText.setTextColor(getContext().getResources().getColor(R.color.black));
    		TextView digitsTextShadow = (TextView)this.findViewById(R.id.bigDigitsTextShadow);
    		digitsTextShadow.setTextColor(getContext().getResources().getColor(R.color.black_shadow));
    	}
	}
}
