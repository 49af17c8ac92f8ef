/*
 * Stand-in for Realm's RealmResults (see Realm): the rows a query found, found again and handed to
 * the change listeners after each committed transaction.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are a snapshot, refreshed only when notifyChanged runs for results with listeners, unlike
 * Realm, whose results on a looper thread update themselves after every committed change.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    final Realm realm;
    private final RealmQuery<E> query;
    private List<E> rows;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private Handler handler;

    RealmResults(RealmQuery<E> query) {
        this.realm = query.realm;
        this.query = query;
        rows = query.run();
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public void deleteAllFromRealm() {
        for (E row : rows) {
            row.deleteFromRealm();
        }
        rows = new ArrayList<>();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        handler = new Handler(Looper.myLooper());
        listeners.add(listener);
        synchronized (Realm.STORE) {
            if (Realm.WATCHED.stream().noneMatch(results -> results == this)) {
                Realm.WATCHED.add(this);
            }
        }
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        synchronized (Realm.STORE) {
            Realm.WATCHED.removeIf(results -> results == this);
        }
    }

    void notifyChanged() {
        handler.post(() -> {
            rows = query.run();
            for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
                listener.onChange(this);
            }
        });
    }
}
