// Stand-in for Google Play services (not served; needs the Play services host): a released-once
// list of entries that a call returned.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements Iterable<T> {
    private List<T> mEntries;

    protected AbstractDataBuffer(List<T> entries) {
        mEntries = new ArrayList<>(entries);
    }

    public int getCount() {
        return mEntries == null ? 0 : mEntries.size();
    }

    public T get(int position) {
        if (mEntries == null) throw new IllegalStateException("Buffer is released");
        return mEntries.get(position);
    }

    @Override
    public Iterator<T> iterator() {
        if (mEntries == null) throw new IllegalStateException("Buffer is released");
        return mEntries.iterator();
    }

    public boolean isClosed() {
        return mEntries == null;
    }

    public void release() {
        mEntries = null;
    }

    public void close() {
        release();
    }
}
