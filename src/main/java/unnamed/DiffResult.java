/*
 * Result of one OverlayDiffer update: OverlayDiffer fills the added and removed item lists
 * directly, and callers read them as iterables.
 */
package unnamed;

import java.util.ArrayList;

public class DiffResult {

	final OverlayDiffer owner;
	public DiffResult(final OverlayDiffer owner) {
		this.owner = owner;
	}
	
	ArrayList added = null;
	ArrayList removed = null;
	private ArrayList unchanged = null;
	{
		added = new ArrayList();
		removed = new ArrayList();
		unchanged = new ArrayList();
	}
	
	public final Iterable getAdded() {
		return added;
	}
	
	public final Iterable getRemoved() {
		return removed;
	}
}
