/*
 * Shows the support screen with three buttons: guided tour, FAQ and contact. Each gets the same
 * semibold font on its label and its own click listener. When ContextualHelp reports the screen
 * height as too little, the legend is hidden on creation and the help display chooser on each
 * resume. Dialog 12 tells the user that no mail app is installed.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import unnamed.FaqClickListener;
import unnamed.GuidedTourClickListener;
import unnamed.SupportDialogListener;
import unnamed.SupportEmailClickListener;

public final class SupportActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.support_rootview);
        
    	Typeface tf = Typeface.createFromAsset(
    			getAssets(),
				"MyriadPro-Semibold.otf");
    	
    	// Each Gps4camButton holds a text label and an inner button. The font goes on the label
    	// and the listener on the inner button.
    	Gps4camButton guidedTourButton = (Gps4camButton) findViewById(R.id.guidedTourButton);
    	TextView textView = (TextView) guidedTourButton.findViewById(R.id.text);
    	// A label is styled only when it is found; the inner button must exist, since it is used
    	// without a check.
    	if (textView != null) {
    		textView.setTypeface(tf);
    	}
    	Button button = (Button) guidedTourButton.findViewById(R.id.button);
    	button.setOnClickListener(new GuidedTourClickListener(this));

    	Gps4camButton faqButton = (Gps4camButton) findViewById(R.id.faqButton);
    	textView = (TextView) faqButton.findViewById(R.id.text);
    	if (textView != null) {
    		textView.setTypeface(tf);
    	}
    	button = (Button) faqButton.findViewById(R.id.button);
    	button.setOnClickListener(new FaqClickListener(this));

    	Gps4camButton contactButton = (Gps4camButton) findViewById(R.id.contactButton);
    	textView = (TextView) contactButton.findViewById(R.id.text);
    	if (textView != null) {
    		textView.setTypeface(tf);
    	}
    	button = (Button) contactButton.findViewById(R.id.button);
    	button.setOnClickListener(new SupportEmailClickListener(this));
    	
        boolean hide = ContextualHelp.getDoHideBecauseHeightTooLittle();
    	if (hide) {
    		TextView legend = (TextView) findViewById(R.id.legend);
    		legend.setVisibility(View.GONE);
    	}
    	return;
    }
    
	@Override
    protected Dialog onCreateDialog(int id) {
    	// License dialogs come first. Id 12 cannot be cancelled and its OK button is handled by
    	// SupportDialogListener; other ids go to the default.
    	Dialog dialog = gps4cam.createLicenseDialog(this, id);
    	if (dialog == null) {
    		Dialog alert;
    		switch(id) {
    		case 12:
    	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    	builder.setMessage("Impossible to send mail, you have no mail management software installed.")
    	    	    	.setCancelable(false)
    	    	    	.setPositiveButton("Ok", new SupportDialogListener(this));
    			alert = builder.create();
    			break;
    		default:
    			alert = super.onCreateDialog(id);
    		}
    		dialog = alert;
    	}
		return dialog;
    }

	@Override
    protected void onResume() {
		super.onResume();
		gps4cam.currentActivity = this;
		// When a finish was requested, the chooser is left alone. Otherwise it is hidden on short
		// screens or has its selection updated.
		if (gps4cam.finishRequested) {
			finish();
		} else {
			DisplayHelpChooser displayHelpChooser = (DisplayHelpChooser) findViewById(R.id.displayHelpChooser);
			boolean hide = ContextualHelp.getDoHideBecauseHeightTooLittle();
			if (hide) {
				displayHelpChooser.setVisibility(View.GONE);
			} else {
				displayHelpChooser.updateSelection();
			}
		}
	}
	
	@Override
	protected void onStart() {
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
    
}
