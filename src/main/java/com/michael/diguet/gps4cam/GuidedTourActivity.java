/*
 * Steps the user through a fixed series of tour images, one per step, with the position held in
 * currentStep. onCreate wires the previous, next, quit and two FAQ buttons, then updateViews
 * brings button states, the step image and the FAQ labels into line with currentStep. The static
 * accessors let other classes read or change the step and trigger that refresh, so a step change
 * should be followed by updateViewsOf. On resume the activity records itself in shared gps4cam
 * state and closes if a global finish was requested.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import unnamed.CloseTourClickListener;
import unnamed.NextStepClickListener;
import unnamed.OpenFaqClickListener;
import unnamed.PreviousStepClickListener;

public final class GuidedTourActivity extends Activity {
	// static
	
	private static int[] stepImages = new int[] { R.drawable.step1, R.drawable.step2, R.drawable.step3, R.drawable.step4, R.drawable.step5 };
	
	// instance
	
	private int currentStep;
	
	// static funcs
	
	public static int getCurrentStep( final GuidedTourActivity aInstance ) {
		return aInstance.currentStep;
	}
	
	public static void setCurrentStep( final GuidedTourActivity aInstance, int aStep ) {
		aInstance.currentStep = aStep;
	}
	
	public static void updateViewsOf( final GuidedTourActivity aActivity, boolean aUpdateImage ) {
		aActivity.updateViews( aUpdateImage );
	}
	
	// instance funcs
	
	private void updateViews( boolean aUpdateImage ) {
		final Resources gui = getResources();

		final ToggleButton prevButton = (ToggleButton)findViewById( R.id.leftButton );
		// At the first step the previous button is disabled and shown checked. For example, step 0
		// locks it and step 1 frees it.
		if ( currentStep <= 0 ) {
			prevButton.setEnabled( false );
			prevButton.setChecked( true );
		} else {
			prevButton.setEnabled( true );
			prevButton.setChecked( false );
		}
		
		final ToggleButton nextButton = (ToggleButton)findViewById( R.id.rightButton );
		// The same rule applies at the far end: with five images, step 4 disables the next button.
		if ( currentStep >= stepImages.length-1 ) {
			nextButton.setEnabled( false );
			nextButton.setChecked( true );
		} else {
			nextButton.setEnabled( true );
			nextButton.setChecked( false );
		}
		
		// The first call, from onCreate, passes false, so only the buttons and labels are set
		// there.
		if ( aUpdateImage ) {
			final ImageView guidanceView = (ImageView)findViewById( R.id.stepImage );
			guidanceView.setImageResource( stepImages[currentStep] );
			
			// scroll at top
			final ScrollView pageScrollView = (ScrollView)findViewById( R.id.scrollView );
			// Each new step image is viewed from its top rather than at the previous step's scroll
			// position.
			pageScrollView.fullScroll( View.FOCUS_UP );
		}

		// FAQ buttons
		String txt = gui.getString( R.string.FAQStepLabel );
		txt += " ";
		// Steps are shown one-based: step index 2 gives the label text followed by " 3", on both
		// FAQ buttons.
		txt += currentStep + 1;
		FAQCategoryButton topFAQButton = (FAQCategoryButton)findViewById( R.id.topFAQButton );
		TextView label = (TextView)topFAQButton.findViewById( R.id.textDown );
		label.setText( txt );
		FAQCategoryButton bottomFAQButton = (FAQCategoryButton)findViewById( R.id.bottomFAQButton );
		label = (TextView)bottomFAQButton.findViewById( R.id.textDown );
		label.setText( txt );
	}
	
	public static int[] getStepImages() {
		return stepImages;
	}
	
	// activity life-cycle
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.guided_tour_view );
		
		Button button = (Button)findViewById( R.id.leftButton );
		button.setOnClickListener( new PreviousStepClickListener( this ) );
		button = (Button)findViewById( R.id.quitButton );
		button.setOnClickListener( new CloseTourClickListener( this ) );
		button = (Button)findViewById( R.id.rightButton );
		button.setOnClickListener( new NextStepClickListener( this ) );
		OnClickListener openFaqListener = new OpenFaqClickListener( this );
		FAQCategoryButton topFAQButton = (FAQCategoryButton)findViewById( R.id.topFAQButton );
		button = (Button)topFAQButton.findViewById( R.id.button );
		button.setOnClickListener( openFaqListener );
		FAQCategoryButton bottomFAQButton = (FAQCategoryButton)findViewById( R.id.bottomFAQButton );
		button = (Button)bottomFAQButton.findViewById( R.id.button );
		button.setOnClickListener( openFaqListener );
		
		updateViews( false );
	}
	
	@Override
	protected Dialog onCreateDialog( int id ) {
		return gps4cam.createLicenseDialog( this, id );
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		
		gps4cam.currentActivity = this;
		if ( gps4cam.finishRequested ) {
			finish();
		}
	}
	
	@Override
    protected void onStart() {
		FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );
        super.onStart();
    }

    @Override
    protected void onStop() {
       FlurryAgent.onEndSession( this );
       super.onStop();
    }
	
}
