/* Stand-in for Realm's RealmObject (see Realm): a stored row is the object itself. */
package io.realm;

public abstract class RealmObject {
    public void deleteFromRealm() {
        Realm.delete(this);
    }
}
