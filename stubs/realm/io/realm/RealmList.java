/* Stand-in for Realm's RealmList (see Realm): a model's list of rows. */
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {
    public void deleteAllFromRealm() {
        for (E row : this) {
            row.deleteFromRealm();
        }
        clear();
    }
}
