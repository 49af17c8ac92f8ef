/*
 * Stand-in for Realm's runtime (io.realm:realm-android-library is not served, and its native core
 * cannot load on the JVM): one in-memory store that every Realm instance shares, with only what
 * the app calls. Listeners are told after each committed transaction on the thread that added them.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm implements Closeable {
    static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    static final List<RealmResults<?>> WATCHED = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /** Drops the change listeners of this instance's results. */
    @Override
    public void close() {
        synchronized (STORE) {
            WATCHED.removeIf(results -> results.realm == this);
        }
    }

    /** Runs the transaction under the store's lock; an exception restores the store as it was. */
    public void executeTransaction(Transaction transaction) {
        List<RealmResults<?>> watched;
        synchronized (STORE) {
            Map<Class<?>, List<RealmObject>> before = new HashMap<>();
            STORE.forEach((clazz, rows) -> before.put(clazz, new ArrayList<>(rows)));
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                STORE.clear();
                STORE.putAll(before);
                throw e;
            }
            watched = new ArrayList<>(WATCHED);
        }
        for (RealmResults<?> results : watched) {
            results.notifyChanged();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void deleteAll() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    /** An object whose class has a @PrimaryKey replaces the stored one with the same key. */
    public void insertOrUpdate(RealmObject object) {
        synchronized (STORE) {
            List<RealmObject> rows = STORE.computeIfAbsent(object.getClass(), clazz -> new ArrayList<>());
            String key = primaryKey(object.getClass());
            for (int i = 0; i < rows.size(); i++) {
                RealmObject row = rows.get(i);
                if (row == object || key != null && Objects.equals(value(row, key), value(object, key))) {
                    rows.set(i, object);
                    return;
                }
            }
            rows.add(object);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insertOrUpdate(object);
        }
    }

    /** A detached copy: later changes to the stored row don't reach it. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Class<?> clazz = object.getClass(); clazz != RealmObject.class; clazz = clazz.getSuperclass()) {
                for (Field field : clazz.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, field.get(object));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void delete(RealmObject object) {
        synchronized (STORE) {
            List<RealmObject> rows = STORE.get(object.getClass());
            if (rows != null) {
                rows.removeIf(row -> row == object);
            }
        }
    }

    static List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> rows = STORE.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    static Object value(Object object, String fieldName) {
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass());
    }

    private static String primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field.getName();
            }
        }
        return null;
    }
}
