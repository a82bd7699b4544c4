/*
 * Styles the dashboard's big-digit legend: once the layout's children are inflated from XML, the
 * legend text and its shadow copy both get the same font loaded from the app's assets, so the two
 * stay visually matched.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Big digit legend of the panel
 */
public final class DashboardBigDigitsLegend extends RelativeLayout {

	/**
	 * Class constructor
	 */
	public DashboardBigDigitsLegend(final Context context) {
		super(context);
	}
	
	/**
	 * Class constructor
	 */
	public DashboardBigDigitsLegend(final Context context, 
			final AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Class constructor
	 */
	public DashboardBigDigitsLegend(final Context context, 
			final AttributeSet attrs, 
			final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 *  Initializes custom display elements.
	 */
	@Override
    protected void onFinishInflate() { 
    	super.onFinishInflate();
    	
    	// Both lookups expect these two ids in the inflated layout; if either is absent,
    	// findViewById returns null and the setTypeface call throws during inflation.
    	final Typeface fontTypeface = Typeface.createFromAsset(getContext().getAssets(),
				"MyriadPro-Regular.otf");
    	
    	((TextView) findViewById(R.id.bigDigitsLegendText)).setTypeface(fontTypeface);
    	((TextView) findViewById(R.id.bigDigitsLegendTextShadow)).setTypeface(fontTypeface);
	}
}
