/*
 * A dashboard panel that shows a trip's start date, its elapsed duration split over four two-digit
 * counters, and the levels of the seven most recent captures. The duration is kept in milliseconds
 * and broken into days, hours, minutes and seconds each time it is set, and passing no start date
 * shows NA instead. Child views are looked up by id on every call, so the layout must contain all
 * of them.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import unnamed.CaptureLevel;

public final class Dashboard extends RelativeLayout
{
	/**
	 * -1 until setTripDuration receives a start date. Only updateDigits reads this field.
	 */
	private long tripDurationMillis = -1L;

	public Dashboard(Context context)
	{
		super(context);
	}
	
	public Dashboard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public Dashboard(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void updateDigits()
	{
    	// Worked example: 90061000 ms gives 90061 s. That splits into 1 day with 3661 s left, then
    	// 1 hour with 61 s left, then 1 minute and 1 second.
    	int fdate1 = (int) (this.tripDurationMillis / 1000);
    	
    	int fDays = (fdate1 / (60 * 60 * 24));
    	int fTotal = fdate1 - fDays * 60 * 60 * 24;
    	int fHours = fTotal / (60 * 60);
    	fTotal -= fHours * 60 * 60;
    	int fMinutes = fTotal / 60;
    	fTotal -= fMinutes * 60;
    	int fSeconds = fTotal;
		
        DashboardBigDigits days = (DashboardBigDigits)this.findViewById(R.id.daysBigDigits);
        // A day count above 99 keeps only its last two digits in the counter.
        days.setDigitsNb(fDays);

        DashboardBigDigits hours = (DashboardBigDigits)this.findViewById(R.id.hoursBigDigits);
        hours.setDigitsNb(fHours);

        DashboardBigDigits minutes = (DashboardBigDigits)this.findViewById(R.id.minutesBigDigits);
        minutes.setDigitsNb(fMinutes);

        DashboardBigDigits seconds = (DashboardBigDigits)this.findViewById(R.id.secondsBigDigits);
        seconds.setDigitsNb(fSeconds);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

    	ImageView imageGridShadow = (ImageView)this.findViewById(R.id.imageGridShadow);
    	// ImageView.setAlpha takes a value from 0 to 255, so 85 draws the shadow about one third
    	// opaque.
    	imageGridShadow.setAlpha(85);
	}
	
	public void setLastCaptures(CaptureLevel[] captureLevels)
	{
		// Exactly seven levels are required. Element k goes to the view capture(k+1).
		if (captureLevels.length != 7)
		{
			throw new RuntimeException("The captures states table has to size 7");
		}
		for (int k = 0; k < captureLevels.length; ++k)
		{
			DashboardCapture capture = null;
			switch (k)
			{
				case 0: capture = (DashboardCapture)this.findViewById(R.id.capture1); break;
				case 1: capture = (DashboardCapture)this.findViewById(R.id.capture2); break;
				case 2: capture = (DashboardCapture)this.findViewById(R.id.capture3); break;
				case 3: capture = (DashboardCapture)this.findViewById(R.id.capture4); break;
				case 4: capture = (DashboardCapture)this.findViewById(R.id.capture5); break;
				case 5: capture = (DashboardCapture)this.findViewById(R.id.capture6); break;
				case 6: capture = (DashboardCapture)this.findViewById(R.id.capture7); break;
				default: throw new RuntimeException("The captures states table has to size 7");
			}
			capture.setCaptureSate(captureLevels[k]);
		}
	}

	public void setStartDate(Date startDate)
	{
	    	// Short date and time in the device locale. The same text goes to the label and to its
	    	// shadow copy.
	    	String shortDate = DateFormat.getDateTimeInstance(
	    		  DateFormat.SHORT
	    		, DateFormat.SHORT
	    		).format(startDate);
			TextView startDateTextView = (TextView)this.findViewById(R.id.startDateText);
			TextView startDateTextShadowView = (TextView)this.findViewById(R.id.startDateTextShadow);
			startDateTextView.setText(shortDate);
			startDateTextShadowView.setText(shortDate);
	}
	
	public void setTripDuration(Date start, Date end)
	{
		if (start != null)
		{
			// end must be non-null whenever start is. A start later than end gives a negative
			// duration.
			this.tripDurationMillis = end.getTime() - start.getTime();
			this.updateDigits();
		}
		else
		{
	        DashboardBigDigits days = (DashboardBigDigits)this.findViewById(R.id.daysBigDigits);
	        days.setNotApplicable();
	        
	        DashboardBigDigits hours = (DashboardBigDigits)this.findViewById(R.id.hoursBigDigits);
	        hours.setNotApplicable();
	        
	        DashboardBigDigits minutes = (DashboardBigDigits)this.findViewById(R.id.minutesBigDigits);
	        minutes.setNotApplicable();
	        
	        DashboardBigDigits seconds = (DashboardBigDigits)this.findViewById(R.id.secondsBigDigits);
	        seconds.setNotApplicable();
		}
	}

	public void setTripDurationGrayed(boolean grayed)
	{
        DashboardBigDigits days = (DashboardBigDigits)this.findViewById(R.id.daysBigDigits);
        days.setGrayed(grayed);
        
        DashboardBigDigits hours = (DashboardBigDigits)this.findViewById(R.id.hoursBigDigits);
        hours.setGrayed(grayed);
        
        DashboardBigDigits minutes = (DashboardBigDigits)this.findViewById(R.id.minutesBigDigits);
        minutes.setGrayed(grayed);
        
        DashboardBigDigits seconds = (DashboardBigDigits)this.findViewById(R.id.secondsBigDigits);
        seconds.setGrayed(grayed);
	}
}
