/*
 * Global layout listener that waits until the observed view has been measured, then adds a black
 * text view showing the promotion text to the promo screen's container. The new view copies the
 * observed view's measured width and height. It sits at the container's top left with margins of
 * 5dp on the left and 10dp on top. It is inserted at index 0, so the container's other children
 * are drawn over it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.diguet.gps4cam.PromoActivity;
import com.michael.diguet.gps4cam.R;

public class HoudahPromoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final PromoActivity activity;
	private final View view;
	
	public HoudahPromoLayoutListener(PromoActivity a, View v) {
		activity = a;
		view = v;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		
		// One-shot: stop listening, then add a text view sized like the observed view
		if(Build.VERSION.SDK_INT < 16)
		{
			// removeOnGlobalLayoutListener exists only from API 16, so older releases fall back to
			// the deprecated name.
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		TextView newView = new TextView(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
		// applyDimension converts dp to pixels for the screen density; for example, 5dp is 10
		// pixels at density 2.0, and the cast truncates any fraction.
		params.leftMargin = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics()));
		params.topMargin  = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		newView.setLayoutParams(params);
		newView.setTextColor(activity.getResources().getColor(R.color.black));
		newView.setText(R.string.HoudahPromotionText);
		
		RelativeLayout hiddenLayout = (RelativeLayout)(activity.findViewById(R.id.houdahTextViewContainer));
		hiddenLayout.addView(newView, 0);
	}

}
