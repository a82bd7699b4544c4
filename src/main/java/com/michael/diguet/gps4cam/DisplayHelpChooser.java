package com.michael.diguet.gps4cam;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Vector;

/**
 * Display UI element used to decide if the contextual pop-up help is on or off
 */
public final class DisplayHelpChooser extends CustomSegmentedControl {

	/**
	 * Class constructor
	 */
	public DisplayHelpChooser(final Context context) {
		super(context);
	}

	/**
	 * Class constructor
	 */
	public DisplayHelpChooser(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Create the buttons that constitute the segmented control
	 */
	@Override
	protected Vector<CompoundButton> createButtons() {
		// The order sets the segment indexes: index 0 is the button that turns help on and index 1
		// the one that turns it off. onSegmentSelected and updateSelection rely on this order.
		final Vector<CompoundButton> buttonArray = new Vector<CompoundButton>();
		buttonArray.add((CompoundButton) findViewById(R.id.Button01));
		buttonArray.add((CompoundButton) findViewById(R.id.Button02));
		return buttonArray;
	}

	/**
	 * Called when a segment is selected
	 */
	@Override
	public void onSegmentSelected(final int segmentIndex) {
		final SharedPreferences preferences = getContext()
				.getSharedPreferences("gps4camPreferences",
						Context.MODE_PRIVATE);

		// Save the selection as a preference
		SharedPreferences.Editor editor = preferences.edit();
		// Any index other than 0 turns the help off.
		if (segmentIndex == 0) {
			// Enable contextual help
			editor.putBoolean("doShowContextualHelp", true);
		} else {
			// Disable contextual help
			editor.putBoolean("doShowContextualHelp", false);
		}
		// commit writes synchronously, so the value is stored before the redraw below.
		editor.commit();
		
		// Redraw the view
		final View rootView = getRootView();
		// Switching the root view to INVISIBLE and back forces the whole window to redraw with the
		// new setting.
		rootView.setVisibility(View.INVISIBLE);
		rootView.setVisibility(View.VISIBLE);
	}
	
	/** 
	 * Initializes custom display elements
	 */
	@Override
    protected void onFinishInflate() { 
    	super.onFinishInflate();
    	
    	final Typeface fontTypeface = Typeface.createFromAsset(getContext().getAssets(),
    			"MyriadPro-Regular.otf");
    	
    	((TextView) findViewById(R.id.TextView01)).setTypeface(fontTypeface);
    	((TextView) findViewById(R.id.TextView02)).setTypeface(fontTypeface);
    }
	
	/** 
	 * Updates the segmented control according to the saved preferences
	 */
	public void updateSelection() {
		final SharedPreferences preferences =
				getContext().getSharedPreferences("gps4camPreferences",
						Context.MODE_PRIVATE);
		// The default is true, so help shows until the user turns it off. Only the matching button
		// is checked here; the other one is not touched.
		final boolean doShowContextualHelp =
				preferences.getBoolean("doShowContextualHelp", true);
		if (doShowContextualHelp) {
			((ToggleButton) findViewById(R.id.Button01)).setChecked(true);
		} else {
			((ToggleButton) findViewById(R.id.Button02)).setChecked(true);
		}
	}

}
