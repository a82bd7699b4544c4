/*
 * A layout holding two trip buttons: index 0 is export or quit, and any other index is pause or
 * resume. setButtonState records the action for a button and sets its background and label, and
 * for pause states also its enabled flag. The click listeners attached in onFinishInflate are
 * built with this layout, and its current states and delegate can be read through the static
 * getters.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.PrimaryActionClickListener;
import unnamed.SecondaryActionClickListener;
import unnamed.TripAction;
import unnamed.TripActionDelegate;

public final class TripManagementButtons extends RelativeLayout {
	
	/**
	 * Both start as UNDEFINED until the first setButtonState call for their index.
	 */
	private TripAction exportOrQuitState = TripAction.UNDEFINED;
	private TripAction pauseOrResumeState = TripAction.UNDEFINED;
	private TripActionDelegate delegate = null;
		
	public TripManagementButtons(Context context) {
		super(context);
	}
	
	public TripManagementButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TripManagementButtons(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	public static TripActionDelegate getDelegate(
			TripManagementButtons tripManagementButtons) {
		return tripManagementButtons.delegate;
	}

	public static TripAction getExportOrQuitState(
			TripManagementButtons tripManagementButtons) {
		return tripManagementButtons.exportOrQuitState;
	}

	public static TripAction getPauseOrResumeState(
			TripManagementButtons tripManagementButtons) {
		return tripManagementButtons.pauseOrResumeState;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		Typeface tf = Typeface.createFromAsset(
				getContext().getAssets(),
				"MyriadPro-Semibold.otf");

		Gps4camButton b = (Gps4camButton) findViewById(R.id.exportOrQuitGps4camButton);
		TextView textView = (TextView) b.findViewById(R.id.text);
		if (textView != null) {
			textView.setTypeface(tf);
		}
    	Button button = (Button) b.findViewById(R.id.button);
    	button.setOnClickListener(new PrimaryActionClickListener(this));
    	
		b = (Gps4camButton) findViewById(R.id.pauseOrResumeGps4camButton);
		textView = (TextView) b.findViewById(R.id.text);
		if (textView != null) {
			textView.setTypeface(tf);
		}
    	button = (Button) b.findViewById(R.id.button);
    	button.setOnClickListener(new SecondaryActionClickListener(this));
	}
	
	/**
	 * Any index other than 0 updates the pause or resume button. EXPORT and QUIT share one
	 * background and differ only in label. PAUSE and PAUSE_INACTIVE look the same, but the
	 * inactive one disables the button. Actions without a case, such as UNDEFINED, throw.
	 */
	public void setButtonState(int index, TripAction action) {

		Button button;
		TextView textView;
		if (index == 0) {
			this.exportOrQuitState = action;
	    	Gps4camButton b = (Gps4camButton) findViewById(R.id.exportOrQuitGps4camButton);
	    	button = (Button) b.findViewById(R.id.button);
			textView = (TextView) b.findViewById(R.id.text);
		} else {
			this.pauseOrResumeState = action;
			Gps4camButton b = (Gps4camButton) findViewById(R.id.pauseOrResumeGps4camButton);
			button = (Button) b.findViewById(R.id.button);
			textView = (TextView) b.findViewById(R.id.text);
		}
		switch (action) {
    	
    	case EXPORT:
    	    button.setBackgroundResource(R.drawable.export_or_quit_button);
    	    textView.setText(R.string.StopButtonLbl);
    	    return;
    	
    	case RESUME:
    		button.setBackgroundResource(R.drawable.resume_button);
    		textView.setText(R.string.ResumeButtonLbl);
    	    return;
    	
    	case PAUSE:
    		button.setBackgroundResource(R.drawable.pause_button);
    		button.setEnabled(true);
    		textView.setText(R.string.PauseButtonLbl);
    	    return;
    	
    	case PAUSE_INACTIVE:
    		button.setBackgroundResource(R.drawable.pause_button);
    		button.setEnabled(false);
    		textView.setText(R.string.PauseButtonLbl);
    	    return;
    	
    	case QUIT:
    		button.setBackgroundResource(R.drawable.export_or_quit_button);
    		textView.setText(R.string.StopButtonWithNoPositionsLbl);
    	    return;
		
		}
		throw new RuntimeException("unknown state");
	}
	
	public final void setDelegate(TripActionDelegate delegate) {
		this.delegate = delegate;
	}
	
}
