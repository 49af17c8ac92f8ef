/*
 * A Realm record pairing an item id with its gadget id, read from gadget_id.
 */
package com.lannoren.appmakerstorenative.data.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class RealmGadgetItem(
    var id: Long = 0,
    @SerializedName("gadget_id") var gadgetId: Long = 0
) : RealmObject()
