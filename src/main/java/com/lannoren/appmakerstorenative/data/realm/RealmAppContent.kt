/*
 * A stored app content record with a name, and deletion removes only itself.
 */
package com.lannoren.appmakerstorenative.data.realm

import io.realm.RealmObject

open class RealmAppContent(var name: String? = null) : RealmObject() {
    fun deleteCascade() {
        deleteFromRealm()
    }
}
