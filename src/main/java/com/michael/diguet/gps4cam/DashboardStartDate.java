/*
 * Styles the panel's start date display: once the layout's children are inflated from XML, the
 * date text and its shadow copy both get a font loaded from the app's assets, a different asset
 * from the one the legends use.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Start date display of the panel.
 */
public final class DashboardStartDate extends RelativeLayout {

	/**
	 * Class constructor
	 */
	public DashboardStartDate(final Context context) {
		super(context);
	}
	
	/**
	 * Class constructor
	 */
	public DashboardStartDate(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Class constructor
	 */
	public DashboardStartDate(final Context context,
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
    	// and the setTypeface call throw.
    	final Typeface fontTypeface = Typeface.createFromAsset(getContext().getAssets(),
				"LCDM2B__.TTF");
    	
    	((TextView) findViewById(R.id.startDateText)).setTypeface(fontTypeface);
    	((TextView) findViewById(R.id.startDateTextShadow)).setTypeface(fontTypeface);
	}
}
