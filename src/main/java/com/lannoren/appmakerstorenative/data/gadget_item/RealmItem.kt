package com.lannoren.appmakerstorenative.data.gadget_item

/** An item that deletes what it owns along with itself. */
interface RealmItem {
    fun deleteCascade()
}
