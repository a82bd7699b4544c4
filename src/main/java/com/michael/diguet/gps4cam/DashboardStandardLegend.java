/*
 * Styles the top part's legend: once the layout's children are inflated from XML, the legend text
 * and its shadow copy both get one font loaded from the app's assets, so the two render
 * identically.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Legend of the top part display.
 */
public class DashboardStandardLegend extends RelativeLayout {

	/**
	 * Class constructor
	 */
	public DashboardStandardLegend(final Context context) {
		super(context);
	}

	/**
	 * Class constructor
	 */
	public DashboardStandardLegend(final Context context, 
			final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Class constructor
	 */
	public DashboardStandardLegend(final Context context, 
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
    	
    	// Both ids must exist in the inflated layout; a missing one makes findViewById return null
    	// and the setTypeface call throw during inflation.
    	final Typeface fontTypeface = Typeface.createFromAsset(getContext().getAssets(),
				"MyriadPro-Regular.otf");
    	
    	((TextView) findViewById(R.id.standardLegendText)).setTypeface(fontTypeface);
    	((TextView) findViewById(R.id.standardLegendTextShadow)).setTypeface(fontTypeface);
	}
}
