package com.lannoren.appmakerstorenative.data.gadget_item

/** An item that holds items of its own. */
interface RealmChildItem : RealmItem {
    val items: List<RealmItem>?
}
