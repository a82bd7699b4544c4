/*
 * Lets the user pick one of four capture modes and shows, under the first two segments, how many
 * minutes apart captures are taken. A selection goes straight to the CaptureModeDelegate, and
 * refresh reads its index back to check the right segment, so setDelegate must be called before
 * either runs. The duration and mode for each segment come from the two lookup methods below,
 * which refresh also uses to build the subtitles.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Vector;

import unnamed.CaptureMode;
import unnamed.CaptureModeDelegate;

/**
 * Four-segment capture mode picker. The selected index is kept in the CaptureModeDelegate, not in
 * this view.
 */
public final class CaptureModesChooser extends CustomSegmentedControl
{
	/**
	 * Holds the mode index and the standard-mode period. It is null until setDelegate is called,
	 * and every method that reads it fails before then.
	 */
	private CaptureModeDelegate delegate;
	
	public CaptureModesChooser(Context context)
	{
		super(context);
	}
	
	public CaptureModesChooser(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected Vector createButtons()
	{
		// The order here matches the indexes 0 to 3 used by getCaptureMode, getDurationSeconds and
		// refresh.
		Vector buttons = new Vector();
		buttons.add((CompoundButton)this.findViewById(R.id.Button01));
		buttons.add((CompoundButton)this.findViewById(R.id.Button02));
		buttons.add((CompoundButton)this.findViewById(R.id.Button03));
		buttons.add((CompoundButton)this.findViewById(R.id.Button04));
		return buttons;
	}
	
	@Override
	public void onSegmentSelected(int whichCaptureMode)
	{
    	this.delegate.setModeIndex(whichCaptureMode);
	}

	/**
	 * Maps a segment index to its capture mode. Indexes 0 to 2 give TIME_REGULAR_CAPTURE, 3 gives
	 * MANUAL_CAPTURE, and any other value leaves UNDEFINED.
	 */
	public CaptureMode getCaptureMode(int whichCaptureMode)
	{
		CaptureMode captureMode = CaptureMode.UNDEFINED;
    	switch (whichCaptureMode)
    	{
    		  
	    	case 0:
	        	captureMode = CaptureMode.TIME_REGULAR_CAPTURE;
	    		break;
    		  
	    	case 1:
	        	captureMode = CaptureMode.TIME_REGULAR_CAPTURE;
	    		break;
    		  
	    	case 2:
	        	captureMode = CaptureMode.TIME_REGULAR_CAPTURE;
	    		break;
	    		  
	    	case 3:
	    		captureMode = CaptureMode.MANUAL_CAPTURE;
	    		break;
    		  
    		default:
    	}
    	return captureMode;
	}
	
	/**
	 * Restores the checked segment from the delegate's mode index. Any value outside 1 to 3 falls
	 * back to the first segment.
	 */
	public void refresh()
	{
    	Resources res = this.getResources();
    	switch (this.delegate.getModeIndex())
    	{
	    	case 1:
		    	{
	    			ToggleButton button = (ToggleButton)this.findViewById(R.id.Button02);
	    			button.setChecked(true);
		    	}
	    		break;
	    	case 2:
	    		{
	    			ToggleButton button = (ToggleButton)this.findViewById(R.id.Button03);
	    			button.setChecked(true);
	    		}
	    		break;
	    	case 3:
	    		{
	    			ToggleButton button = (ToggleButton)this.findViewById(R.id.Button04);
	    			button.setChecked(true);
	    		}
	    		break;
    		default:
		    	{
	    	    	ToggleButton button = (ToggleButton)this.findViewById(R.id.Button01);
	    	    	button.setChecked(true);
		    	}
	    		break;
    	}
    	TextView tv2 = (TextView)this.findViewById(R.id.TextView02);
    	// Integer division drops leftover seconds: a 90-second period shows as 1 minute and a
    	// 45-second period as 0. The count also picks the plural form of the subtitle.
    	int mode1Minutes = this.getDurationSeconds(0)/60;
    	String mode1SubTitle = String.format(res.getQuantityString(R.plurals.Mode1SubTitle, mode1Minutes)
    			, mode1Minutes);
   		tv2.setText(mode1SubTitle);
    	// The second subtitle is rewritten only for a timed mode. For index 1 the value is
    	// 30*60/60, which is 30 minutes.
    	if (this.getCaptureMode(1) == CaptureMode.TIME_REGULAR_CAPTURE)
    	{
		   	TextView tv4 = (TextView)this.findViewById(R.id.TextView04);
		   	int mode2Minutes = this.getDurationSeconds(1)/60;
            String mode2SubTitle = String.format(res.getQuantityString(R.plurals.Mode1SubTitle, mode2Minutes)
       				, mode2Minutes);
		   	tv4.setText(mode2SubTitle);
    	}
	}
	
	/**
	 * Returns the capture period in seconds. Index 0 reads the delegate's configurable period, 1
	 * is fixed at 1800, 2 at 30, and 3 (manual) and any unknown index give 0.
	 */
	public int getDurationSeconds(int whichCaptureMode)
	{
		int seconds = 0;
    	switch (whichCaptureMode)
    	{
    		  
	    	case 0:
	        	seconds = this.delegate.getPeriodInStdMode();
	    		break;
    		  
	    	case 1:
	        	seconds = 30*60;
	    		break;
    		  
	    	case 2:
	    		seconds = 30;
	    		break;
	    		  
	    	case 3:
	    		seconds = 0;
	    		break;
    		  
    		default:
    	}
    	return seconds;
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

    	Context context = this.getContext();
    	AssetManager assets = context.getAssets();
    	// Odd-numbered labels get the semibold title face and even-numbered ones get the regular
    	// description face.
    	Typeface title = Typeface.createFromAsset(assets, "MyriadPro-Semibold.otf");
    	Typeface description = Typeface.createFromAsset(assets, "MyriadPro-Regular.otf");
        TextView tv1 = (TextView)this.findViewById(R.id.TextView01);
        tv1.setTypeface(title);
        TextView tv2 = (TextView)this.findViewById(R.id.TextView02);
        tv2.setTypeface(description);
        TextView tv3 = (TextView)this.findViewById(R.id.TextView03);
        tv3.setTypeface(title);
        TextView tv4 = (TextView)this.findViewById(R.id.TextView04);
        tv4.setTypeface(description);
        TextView tv5 = (TextView)this.findViewById(R.id.TextView05);
        tv5.setTypeface(title);
        TextView tv6 = (TextView)this.findViewById(R.id.TextView06);
        tv6.setTypeface(description);
        TextView tv7 = (TextView)this.findViewById(R.id.TextView07);
        tv7.setTypeface(title);
        TextView tv8 = (TextView)this.findViewById(R.id.TextView08);
        tv8.setTypeface(description);
	}

	public final void setDelegate(CaptureModeDelegate delegate)
	{
		this.delegate = delegate;
	}
}
