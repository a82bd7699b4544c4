/*
 * Turns a horizontal accuracy figure into a capture level and shows that level on the dashboard as
 * one of five images with a faint shadow copy. getCaptureForAccuracy buckets an accuracy into one
 * of four settled levels, and hasCapture tells whether a level counts as a capture. setCaptureSate
 * picks the image, the visibility of image and shadow, and whether the whole view pulses with a
 * fade. The shadow's translucency is set once in onFinishInflate, and state changes never alter
 * it.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.CaptureLevel;

/**
 * Display of the capture state based on horizontal accuracy.
 */
public final class DashboardCapture extends RelativeLayout {

	/**
	 * Class constructor
	 */
	public DashboardCapture(final Context context) {
		super(context);
	}

	/**
	 * Class constructor
	 */
	public DashboardCapture(final Context context, 
			final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Class constructor
	 */
	public DashboardCapture(final Context context, 
			final AttributeSet attrs, 
			final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Get the capture level based on horizontal accuracy
	 * 
	 * @param horizontalAccuracy	Horizontal accuracy
	 * @return	Capture level
	 */
	public static CaptureLevel getCaptureForAccuracy(final float horizontalAccuracy) {
		final CaptureLevel captureLevel = CaptureLevel.UNDEFINED;
		
		// Bounds are inclusive and checked from best to worst: 50 gives VERY_GOOD_CAPTURE, 100
		// gives GOOD_CAPTURE, 100.5 or 500 give MED_CAPTURE and 501 gives LOW_CAPTURE. A negative
		// accuracy counts as very good, and NaN fails every comparison, so it falls through to
		// LOW_CAPTURE. No acquiring, no-capture or undefined level is ever returned.
		if (horizontalAccuracy <= 50) {
			return CaptureLevel.VERY_GOOD_CAPTURE;
		} else if (horizontalAccuracy <= 100) {
			return CaptureLevel.GOOD_CAPTURE;
		} else if (horizontalAccuracy <= 500) {
			return CaptureLevel.MED_CAPTURE;
		} else {
			return CaptureLevel.LOW_CAPTURE;
		}
	}
	
	/**
	 * Return if the capture level corresponds to a capture
	 * 
	 * @param captureLevel	Capture level
	 * @return	true is a capture happened
	 */
	public static boolean hasCapture(final CaptureLevel captureLevel) {
		boolean result = false;
        // Only the four settled levels LOW, MED, GOOD and VERY_GOOD count as a capture, while
        // NO_CAPTURE and every acquiring level give false. Any other constant, such as UNDEFINED,
        // reaches the default and throws, and a null level makes the switch itself throw a
        // NullPointerException.
        switch (captureLevel) {
        	case NO_CAPTURE:
        		result = false;
        		break;
        	case NO_CAPTURE_ACQUIRING:
            	result = false;
            	break;
        	case LOW_CAPTURE:
        		result = true;
        		break;
        	case LOW_CAPTURE_ACQUIRING:
        		result = false;
        		break;
        	case MED_CAPTURE:
        		result = true;
        		break;
        	case MED_CAPTURE_ACQUIRING:
        		result = false;
        		break;
        	case GOOD_CAPTURE:
        		result = true;
        		break;
        	case GOOD_CAPTURE_ACQUIRING:
        		result = false;
        		break;
        	case VERY_GOOD_CAPTURE:
        		result = true;
        		break;
        	default:
        		throw new RuntimeException("Internal error. Error id = 21465711");
        }
        
        return result;
	}
	
	/**
	 *  Initializes custom display elements.
	 */
	@Override
    protected void onFinishInflate() { 
    	// After the superclass step, the shadow image gets alpha 0x55, which is 85 on the 0 to 255
    	// scale, or about one third opaque.
    	super.onFinishInflate();
    	
    	((ImageView) findViewById(R.id.captureShadow)).setAlpha(0x55);
	}
    
    /**
     * Set the capture state
     */
    public void setCaptureSate(final CaptureLevel captureSate) {
        int captureVisibility = View.VISIBLE;
        int shadowVisibility = View.VISIBLE;
        boolean doAnimation = false;
        int imageResource = 0;
        // No capture uses lastcapt0, and low, medium, good and very good use lastcapt1 to
        // lastcapt4. Each acquiring variant reuses its settled level's image and turns on the
        // pulse. NO_CAPTURE hides image and shadow, while NO_CAPTURE_ACQUIRING shows only the
        // pulsing image.
        switch (captureSate) {
        	case NO_CAPTURE:
        		imageResource = R.drawable.display_lastcapt0;
        		doAnimation = false;
            	captureVisibility = View.INVISIBLE;
            	shadowVisibility = View.INVISIBLE;
            	break;
        	case NO_CAPTURE_ACQUIRING:
            	imageResource = R.drawable.display_lastcapt0;
            	captureVisibility = View.VISIBLE;
            	shadowVisibility = View.INVISIBLE;
            	doAnimation = true;
            	break;
        	case LOW_CAPTURE:
        		imageResource = R.drawable.display_lastcapt1;
        		doAnimation = false;
            	captureVisibility = View.VISIBLE;
            	shadowVisibility = View.VISIBLE;
            	break;
        	case LOW_CAPTURE_ACQUIRING:
        		imageResource = R.drawable.display_lastcapt1;
        		captureVisibility = View.VISIBLE;
        		shadowVisibility = View.VISIBLE;
        		doAnimation = true;
        		break;
        	case MED_CAPTURE:
        		imageResource = R.drawable.display_lastcapt2;
        		doAnimation = false;
        		captureVisibility = View.VISIBLE;
        		shadowVisibility = View.VISIBLE;
        		break;
        	case MED_CAPTURE_ACQUIRING:
        		imageResource = R.drawable.display_lastcapt2;
        		captureVisibility = View.VISIBLE;
        		shadowVisibility = View.VISIBLE;
        		doAnimation = true;
        		break;
        	case GOOD_CAPTURE:
        		imageResource = R.drawable.display_lastcapt3;
        		doAnimation = false;
        		captureVisibility = View.VISIBLE;
        		shadowVisibility = View.VISIBLE;
        		break;
        	case GOOD_CAPTURE_ACQUIRING:
        		imageResource = R.drawable.display_lastcapt3;
        		captureVisibility = View.VISIBLE;
        		shadowVisibility = View.VISIBLE;
        		doAnimation = true;
        		break;
        	case VERY_GOOD_CAPTURE:
        		imageResource = R.drawable.display_lastcapt4;
        		doAnimation = false;
        		captureVisibility = View.VISIBLE;
        		shadowVisibility = View.VISIBLE;
        		break;
        	default:
        		// A level with no case here, such as UNDEFINED, throws before any view is touched,
        		// so the display keeps its previous state.
        		throw new RuntimeException("Unknown capture state");
        }
            	
        final ImageView capture = (ImageView) findViewById(R.id.capture);
        final ImageView captureShadow = (ImageView) findViewById(R.id.captureShadow);
        capture.setImageResource(imageResource);
		if (captureVisibility == View.INVISIBLE) {
			capture.setVisibility(View.INVISIBLE);
		} else {
			capture.setVisibility(View.VISIBLE);
		}        
		// Image and shadow always get the same drawable, so the shadow matches the image even
		// while it is hidden.
		captureShadow.setImageResource(imageResource);
        if (shadowVisibility == View.INVISIBLE) {
        	captureShadow.setVisibility(View.INVISIBLE);
        } else {
        	captureShadow.setVisibility(View.VISIBLE);
        }
        if (doAnimation) {
        	final Animation animation = AnimationUtils.loadAnimation(getContext(), 
        			R.anim.fade_in_out);
        	// Clearing first restarts the fade from its beginning on each acquiring update.
        	// Because the animation runs on this whole layout, image and shadow pulse together.
        	clearAnimation();
        	startAnimation(animation);
        } else {
        	// Settled and no-capture states stop any pulse left over from an earlier acquiring
        	// state.
        	clearAnimation();
        }
    }
}
