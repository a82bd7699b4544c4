package unnamed;

import android.widget.ScrollView;

import com.michael.diguet.gps4cam.PromoActivity;

public class ScrollToBottomRunnable implements Runnable {
	
	final PromoActivity activity;
	private final ScrollView scrollView;
	
	public ScrollToBottomRunnable (PromoActivity a, ScrollView s) {
		super();
		activity = a;
		scrollView = s;
	}
	
	@Override
	  public void run() { 
	      // Scrolls fully to the bottom, since FOCUS_DOWN is the direction used.
	      scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	  } 

}
