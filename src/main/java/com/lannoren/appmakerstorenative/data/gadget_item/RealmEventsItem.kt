/*
 * A Realm record holding only the id of its gadget, read from gadget_id.
 */
package com.lannoren.appmakerstorenative.data.gadget_item

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class RealmEventsItem(@SerializedName("gadget_id") var gadgetId: Long = 0) : RealmObject()
