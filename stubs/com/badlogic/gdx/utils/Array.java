// Stand-in for libGDX's Array: a list with a public size whose iterator goes by index, so an item can
// be removed while iterating (the next one is then reached on the next pass).
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class Array<T> implements Iterable<T> {
    public int size;
    private final ArrayList<T> items = new ArrayList<>();

    public void add(T value) {
        items.add(value);
        size++;
    }

    public T get(int index) {
        return items.get(index);
    }

    public boolean removeValue(T value, boolean identity) {
        for (int n = 0; n < size; n++) {
            if (identity ? items.get(n) == value : value.equals(items.get(n))) {
                items.remove(n);
                size--;
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator<T> iterator() {
        // Its remove() is unsupported, unlike libGDX's Array iterator.
        return new Iterator<T>() {
            int index;

            @Override
            public boolean hasNext() {
                return index < size;
            }

            @Override
            public T next() {
                return items.get(index++);
            }
        };
    }
}
