/*
 * Declares RealmAparatItem with one empty nested class, RealmAparatItemsWrapper, only.
 */
package com.lannoren.appmakerstorenative.data.gadget_item

class RealmAparatItem {
    class RealmAparatItemsWrapper
}
