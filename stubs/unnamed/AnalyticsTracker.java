package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside analytics service the app reports to. It records the events it is
 * given in memory and sends nothing.
 */
public final class AnalyticsTracker {

	private static AnalyticsTracker instance = null;

	public final List<String> events = new ArrayList<String>();

	private AnalyticsTracker() {
	}

	public static AnalyticsTracker getInstance(Context context, String token) {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public void trackEvent(String eventName, Map<String, String> properties) {
		events.add(eventName);
	}

	public void close() {
	}
}
