/*
 * Forwards hasNext, next and remove unchanged to the wrapped iterator, so iteration and removal
 * behave like the inner iterator's. parent holds the IterableWrapper that created it.
 */
package unnamed;

import java.util.Iterator;

class IteratorWrapper implements Iterator
{
    final IterableWrapper parent;
    private final Iterator iterator;
    
    IteratorWrapper(final IterableWrapper parent, final Iterator iterator) {
        this.parent = parent;
        this.iterator = iterator;
    }
    
    public boolean hasNext() {
        return this.iterator.hasNext();
    }
    
    public Object next() {
        return this.iterator.next();
    }

    @Override
    public void remove() {
        iterator.remove();
    }
}
