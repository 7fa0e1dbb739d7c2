/*
 * A LinkedList whose single-element add appends and then removes the head once the size passes
 * maxSize, so with maxSize 3 a fourth add drops the first element; size and remove(int) go
 * straight to LinkedList through rawSize and rawRemoveAt.
 */
package app.storage.files;

import java.util.LinkedList;

/**
 * LinkedList that drops its oldest element when an add exceeds the maximum size.
 */
public final class BoundedLinkedList<E> extends LinkedList<E> {
    public final int maxSize;

    public int rawSize() {
        return super.size();
    }

    public Object rawRemoveAt(int index) {
        return super.remove(index);
    }

    public BoundedLinkedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        // The size check runs after appending, so with maxSize 0 every added element is removed
        // again at once.
        if (size() > this.maxSize) {
            super.remove();
        }
        return true;
    }

    @Override
    public final int size() {
        return rawSize();
    }

    @Override
    public final E remove(int index) {
        return (E) rawRemoveAt(index);
    }
}
