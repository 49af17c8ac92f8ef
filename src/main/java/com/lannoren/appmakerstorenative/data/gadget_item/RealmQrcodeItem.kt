/*
 * A Realm record for a QR code gadget item: its gadget id and a name.
 */
package com.lannoren.appmakerstorenative.data.gadget_item

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class RealmQrcodeItem(
    @SerializedName("gadget_id") var gadgetId: Long = 0,
    var name: String? = null
) : RealmObject()
