/* Stand-in for Realm's RealmQuery (see Realm): conditions on field values, joined by and. */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions are predicates tested over all stored rows of the class, with no thread check, unlike
 * Realm, which throws when used off its Realm's thread.
 */
public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        conditions.add(row -> Objects.equals(Realm.value(row, field), value));
        return this;
    }

    public RealmQuery<E> contains(String field, String value) {
        conditions.add(row -> {
            Object text = Realm.value(row, field);
            return text != null && text.toString().contains(value);
        });
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.STORE) {
            for (RealmObject row : Realm.rows(clazz)) {
                if (conditions.stream().allMatch(condition -> condition.test(row))) {
                    found.add((E) row);
                }
            }
        }
        return found;
    }
}
