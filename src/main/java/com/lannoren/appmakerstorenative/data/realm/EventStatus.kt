/*
 * A Realm record marking whether an event, by id and gadget id, is new.
 */
package com.lannoren.appmakerstorenative.data.realm

import io.realm.RealmObject

open class EventStatus(
    var id: Long = 0,
    var gadgetId: Long = 0,
    var isNew: Boolean = false
) : RealmObject()
