/*
 * Lets the user claim coupons from two partner offers by entering an email address. The two
 * request methods validate the address, and submitCoupon posts it, with a SHA-1 signature built
 * from a per-partner secret, the address and the name fields, to that partner's endpoint. The
 * reply is handled asynchronously by PromoClaimResponseHandler. Dialogs 13 to 15 show the
 * wrong-email, sent and error messages, and any other id falls back to the shared license dialog.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.validator.routines.EmailValidator;

import unnamed.ClaimDialogClickListener;
import unnamed.HoudahClaimClickListener;
import unnamed.HoudahDialogClickListener;
import unnamed.HoudahPromoLayoutListener;
import unnamed.PebbleClaimClickListener;
import unnamed.PebbleDialogClickListener;
import unnamed.PebblePromoLayoutListener;
import unnamed.PromoClaimResponseHandler;
import unnamed.ScrollToBottomRunnable;
import unnamed.Sha1Hasher;

public final class PromoActivity extends Activity {

	// static funcs
	
	public static String hashString( String aString ) {

		// Stays null if hashing fails, so callers can receive a null signature.
		String hashed = null;
		
		try {
			hashed = Sha1Hasher.sha1Hex( aString );
		} catch ( NoSuchAlgorithmException e ) {
			// ignored
			e.printStackTrace();
		} catch ( UnsupportedEncodingException e ) {
			// ignored
			e.printStackTrace();
		}
		
		return hashed;
	}
	
	public static String buildSignature( String aFirstName, String aLastName, String aMail, String aSecret ) {
		
		String mix = new String();
		
		if ( aFirstName != null ) {
			mix += aFirstName;
		}
		mix += " ";
		if ( aLastName != null ) {
			mix += aLastName;
		}
		
		return PromoActivity.hashString( aSecret + aMail + mix );
	}
	
	// instance funcs
	
	private void doNothing() {
		// noop
	}
	
	/**
	 * Returns at once. The HTTP result arrives later in a PromoClaimResponseHandler bound to this
	 * activity.
	 */
	public void submitCoupon( String aFirstName, String aLastName, String aEmail, String aURL, String aSecret ) {
		
		final String signature = buildSignature( aFirstName, aLastName, aEmail, aSecret );
		
		// These are the form fields posted. The signature covers the names and email but not
		// appId.
		final Map<String,String> data = new HashMap<String, String>();
		data.put( "firstName", aFirstName );
		data.put( "lastName", aLastName );
		data.put( "email", aEmail );
		data.put( "signature", signature );
		data.put( "appId", "YOUR_APP_ID" );
	
		final RequestParams request = new RequestParams( data );
		AsyncHttpClient couponService = new AsyncHttpClient();
	
		PromoClaimResponseHandler handler = new PromoClaimResponseHandler( this );
		
		couponService.post( aURL, request, handler );
		
	}

	public void requestPebbleCoupon( String aEmail ) {
		// Only addresses the Commons validator accepts are sent. Anything else, including empty
		// text, opens dialog 13 and posts nothing.
		if ( EmailValidator.getInstance().isValid( aEmail ) ) {
			// Both names are empty, so the signed string ends with a single space.
			submitCoupon( "", "", aEmail, "https://www.maker.example/partners/watch/Coupon.php", "YOUR_FIRST_PARTNER_SECRET" );
		} else {
			showDialog( 13 );
		}
	}
	
	public void requestHoudahCoupon( String aEmail ) {
		if ( EmailValidator.getInstance().isValid( aEmail ) ) {
			submitCoupon( "", "", aEmail, "https://www.partner.example/partners/app/Coupon.php", "YOUR_SECOND_PARTNER_SECRET" );
		} else {
			showDialog( 13 );
		}
	}
	
	// activity life-cycle
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.partners_rootview );
		
		ScrollView rootView = (ScrollView)findViewById( R.id.rootView );
		// Posting queues the runnable until after the current layout work, when the scroll view
		// has a size, instead of running it inside onCreate.
		rootView.post( new ScrollToBottomRunnable( this, rootView ) );

		View layout = findViewById( R.id.pebbleTextViewContainer );
		// Global layout listeners are called after each layout pass of these containers, not just
		// once.
		layout.getViewTreeObserver().addOnGlobalLayoutListener( new PebblePromoLayoutListener( this, layout ) );
		layout = findViewById( R.id.houdahTextViewContainer );
		layout.getViewTreeObserver().addOnGlobalLayoutListener( new HoudahPromoLayoutListener( this, layout ) );
	
		// Pebble Coupon
		Button pebbleButton = (Button)findViewById( R.id.pebbleButton );
		EditText pebbleMailField = (EditText)findViewById( R.id.pebbleMailField );
		// Houdah Coupon
		Button houdahButton = (Button)findViewById( R.id.houdahButton );
		EditText houdahMailField = (EditText)findViewById( R.id.houdahMailField );

		pebbleButton.setOnClickListener( new PebbleClaimClickListener( this, pebbleMailField ) );
		houdahButton.setOnClickListener( new HoudahClaimClickListener( this, houdahMailField ) );
	}
	
	@Override
	protected Dialog onCreateDialog( int id ) {
		Dialog dialog;
		// Only ids 13, 14 and 15 are built here. Every other id goes to
		// gps4cam.createLicenseDialog.
		if ( id == 13 ) {
			dialog = new AlertDialog.Builder( this )
			.setTitle( R.string.CouponWrongEmailTitle )
			.setMessage( R.string.CouponWrongEmailMessage )
			.setPositiveButton( R.string.HGCouponOk, new PebbleDialogClickListener( this ) )
			.create();
		} else
		if ( id == 14 ) {
			dialog = new AlertDialog.Builder( this )
			.setTitle( R.string.HGCouponSentTitle )
			.setMessage( R.string.HGCouponSentMessage )
			.setPositiveButton( R.string.HGCouponOk, new HoudahDialogClickListener( this ) )
			.create();
		} else {
			if ( id == 15 ) {
				dialog = new AlertDialog.Builder( this )
				.setTitle( R.string.HGCouponErrorTitle )
				.setMessage( R.string.HGCouponErrorMessage )
				.setPositiveButton( R.string.HGCouponOk, new ClaimDialogClickListener( this ) )
				.create();
			} else {
				dialog = gps4cam.createLicenseDialog( this, id );
			}
		}
		return dialog;
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		
		gps4cam.currentActivity = this;
		// Set before the finish check, so shared state points at this activity even while it is
		// closing.
		if ( gps4cam.finishRequested ) {
			finish();
		} else {
			doNothing();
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
