/*
 * Stores one list of take-away items per gadget. The gadget id is the primary key, so each gadget
 * has at most one such row.
 */
package com.lannoren.appmakerstorenative.data.realm

import com.lannoren.appmakerstorenative.data.gadget_item.RealmTakeAwayItem
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TakeAwayTabsGadgetItems(
    @PrimaryKey var gadgetId: Long = 0,
    var items: RealmList<RealmTakeAwayItem> = RealmList()
) : RealmObject()
