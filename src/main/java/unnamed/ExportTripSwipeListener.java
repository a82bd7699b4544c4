/*
 * Gesture listener that pages through the export screen's flipper on horizontal flings, reading
 * and writing page state through static accessors of the export activity. A left fling moves to
 * the next page and a right fling to the previous one. Each first sets matching slide animations,
 * then rewrites the legend as the trip name with a one-based page counter. Every path returns
 * false, and any exception raised along the way is caught and ignored.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.michael.diguet.gps4cam.CustomTextView;
import com.michael.diguet.gps4cam.ExportTripActivity;
import com.michael.diguet.gps4cam.R;

public class ExportTripSwipeListener extends GestureDetector.SimpleOnGestureListener {
	
	final ExportTripActivity activity;
	
	public ExportTripSwipeListener(ExportTripActivity a) {
		activity = a;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		try {
		// Flings that drift more than 250 pixels vertically are ignored, so mostly vertical
		// gestures never flip pages.
		if (Math.abs(e1.getY() - e2.getY()) > 250) return false;

		if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {

			ExportTripActivity.getFlipper(activity).setInAnimation(ExportTripActivity.getSlideLeftInAnimation(activity));

			ExportTripActivity.getFlipper(activity).setOutAnimation(ExportTripActivity.getSlideLeftOutAnimation(activity));

			// The page count acts as the index of the last page. With a count of 3 the pages run
			// from 0 to 3, and the legend shows n/4.
			if(ExportTripActivity.getCurrentPage(activity)<ExportTripActivity.getPageCount(activity)) {

				// show next

				ExportTripActivity.setCurrentPage(activity, ExportTripActivity.getCurrentPage(activity)+1 );

				ExportTripActivity.getFlipper(activity).showNext();

				CustomTextView legend = (CustomTextView) activity.findViewById(R.id.qrCodeLegend);

				legend.setText( ExportTripActivity.getTripName(activity) + " (" + (ExportTripActivity.getCurrentPage(activity) + 1) + "/" + (ExportTripActivity.getPageCount(activity) + 1) + ")");

			}

			return false;

		}

		if( e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200 ) {

			ExportTripActivity.getFlipper(activity).setInAnimation(ExportTripActivity.getSlideRightInAnimation(activity));

			ExportTripActivity.getFlipper(activity).setOutAnimation(ExportTripActivity.getSlideRightOutAnimation(activity));

			// Page 0 is the lower bound; a right fling there changes only the animations.
			if(ExportTripActivity.getCurrentPage(activity)>0) {

				// show previous

				ExportTripActivity.setCurrentPage(activity, ExportTripActivity.getCurrentPage(activity)-1 );

				ExportTripActivity.getFlipper(activity).showPrevious();

				CustomTextView legend = (CustomTextView) activity.findViewById(R.id.qrCodeLegend);

				legend.setText( ExportTripActivity.getTripName(activity) + " (" + (ExportTripActivity.getCurrentPage(activity) + 1) + "/" + (ExportTripActivity.getPageCount(activity) + 1) + ")");

			}
			return false;

		}

		} catch (Exception e) {
			// do nothing at all
		}

		return false;

	}
	
}
