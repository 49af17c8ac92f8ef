/*
 * Stores take-away items as a Realm tree in which any item may nest more. Deleting one item
 * removes its whole subtree.
 */
package com.lannoren.appmakerstorenative.data.gadget_item

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/** A product, or a category holding products. */
open class RealmTakeAwayItem(
    var id: Long = 0,
    @SerializedName("gadget_id") var gadgetId: Long = 0,
    var name: String? = null,
    override var items: RealmList<RealmTakeAwayItem> = RealmList()
) : RealmObject(), RealmChildItem {

    /**
     * Children are deleted first, depth-first, so every nested level goes before the item that
     * links to it.
     */
    override fun deleteCascade() {
        for (item in items) {
            item.deleteCascade()
        }
        deleteFromRealm()
    }
}
