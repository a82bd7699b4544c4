/*
 * Wraps an Iterable so that each iterator it hands out is an IteratorWrapper forwarding to the
 * inner iterator.
 */
package unnamed;

import java.util.Iterator;

public final class IterableWrapper implements Iterable
{
    private final Iterable iterable;
    
    public IterableWrapper(final Iterable iterable) {
        this.iterable = iterable;
    }
    
    public Iterator iterator() {
        return new IteratorWrapper(this, this.iterable.iterator());
    }
}
