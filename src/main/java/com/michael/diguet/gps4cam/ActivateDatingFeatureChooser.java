/*
 * A two-segment toggle that turns the dating feature on or off and keeps the choice in the private
 * "gps4camPreferences" store. Selecting a segment writes the flag at once. restoreChoice reads the
 * flag back and checks the matching button, so the view can show the stored state again after
 * inflation.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Vector;

public final class ActivateDatingFeatureChooser extends CustomSegmentedControl
{
	public ActivateDatingFeatureChooser(Context context)
	{
		super(context);
	}
	
	public ActivateDatingFeatureChooser(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected Vector createButtons()
	{
		Vector buttons = new Vector();
		buttons.add((CompoundButton)this.findViewById(R.id.Button01));
		buttons.add((CompoundButton)this.findViewById(R.id.Button02));
		return buttons;
	}
	
	@Override
	public void onSegmentSelected(int whichDatingMode)
	{
		Context context = this.getContext();
		SharedPreferences prefs = context.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Segment 0 means the feature is on. Any other index, including an unexpected one, stores
		// the inverted flag as true.
		boolean desactivateDatingFeature = (whichDatingMode != 0);
		editor.putBoolean("desactivateDatingFeature", desactivateDatingFeature);
		// commit returns only after the write, so a read of the preferences that follows sees the
		// new value.
		editor.commit();
	}
	
	public void restoreChoice()
	{
		Context context = this.getContext();
		SharedPreferences prefs = context.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
		// A missing key counts as not deactivated, so on first run Button01, the feature-on
		// segment, is checked.
		boolean datingFeatureWasActivated = !prefs.getBoolean("desactivateDatingFeature", false);
		if (datingFeatureWasActivated)
		{
			ToggleButton datingButton1 = (ToggleButton)this.findViewById(R.id.Button01);
			datingButton1.setChecked(true);
		}
		else
		{
			ToggleButton datingButton2 = (ToggleButton)this.findViewById(R.id.Button02);
			datingButton2.setChecked(true);
		}
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

    	Context context = this.getContext();
    	AssetManager assets = context.getAssets();
    	// Both labels share one typeface, loaded from the assets on each inflation.
    	Typeface title = Typeface.createFromAsset(assets, "MyriadPro-Regular.otf");
        TextView tv1 = (TextView)this.findViewById(R.id.TextView01);
        tv1.setTypeface(title);
        TextView tv2 = (TextView)this.findViewById(R.id.TextView02);
        tv2.setTypeface(title);
	}
}
