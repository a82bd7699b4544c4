/*
 * Click listener that stores the toggle button's checked state as the extendGPSSearch flag in the
 * private gps4camPreferences file. The state is read from the toggle passed in, not from the
 * clicked view.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ToggleButton;

import com.michael.diguet.gps4cam.ParametersActivity;

public class ExtendGpsSearchClickListener implements View.OnClickListener {

	final ParametersActivity activity;
	private final ToggleButton toggle;
	
	public ExtendGpsSearchClickListener(ParametersActivity a, ToggleButton b) {
		super();
		activity = a;
		toggle = b;
	}
	
	@Override
	public void onClick(View v) {
		SharedPreferences prefs = activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if(toggle.isChecked()) {
			editor.putBoolean("extendGPSSearch", true);
		} else {
			editor.putBoolean("extendGPSSearch", false);
		}
		// commit writes synchronously, so the flag is stored before the click handler returns.
		editor.commit();
	}

}
