/*
 * Walks the items stored at the owner's quad tree root and, on removal, keeps the owner's
 * structures in step: remove deletes the current item through the root iterator, then from each
 * node on its point's path and from both sorted sets, and reruns absorptions unless the owner has
 * set removingItem.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class ItemIterator implements Iterator {

    // set iterated over
    final ClusterSet owner;

    // iterator used to iterate through points
    Iterator delegate;
    /**
     * Item last returned by next; remove acts on it, so next must come first.
     */
    MercatorNodeBase current;

    ItemIterator(ClusterSet owner) {
        this.owner = owner;
        delegate = (owner.root.getPoints()).iterator();
        current = null;
    }

    public MapNode nextItem() {
        current = (MercatorNodeBase)delegate.next();
        return (MapNode)current;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return nextItem();
    }

    @Override
    public void remove() {
        int before = owner.root.size();
        delegate.remove();
        int after = owner.root.size();

        // Removal through the delegate must shrink the root by exactly one item.
        if (before - after != 1) {
            throw new RuntimeException("Internal Error. Error Code = 14985799");
        }

        QuadTreeNode leaf = owner.root;
        if (leaf.size() <= owner.maxLeafSize) {
            leaf.children = null;
        }

        QuadTreeNode node = owner.root;
        // Descends while childFor finds a child, dropping children of any node left with at most
        // maxLeafSize items.
        while ((leaf = node.childFor(current.getPoint())) != null) {
            if (!leaf.getPoints().remove(current)) {
                throw new RuntimeException("Internal Error. Error Code = 1471452");
            }

            if (leaf.size() <= owner.maxLeafSize) {
                leaf.children = null;
            }

            node = leaf;
        }

        owner.xSorted.remove(current);
        owner.ySorted.remove(current);

        if (!owner.removingItem) {
            ArrayList list = new ArrayList();
            list.add(current);
            owner.computeAbsorptions((Collection)null, list, (Collection)null);
        }
    }

}
