package com.lannoren.appmakerstorenative.data.gadget_item

import io.realm.RealmObject

object ItemClassGenerator {
    /** The class of a gadget's content items, or null for a key without one. */
    fun getRealmItemClassForGadgetKey(key: String?): Class<out RealmObject>? = when (key) {
        "qrcode" -> RealmQrcodeItem::class.java
        "radio" -> RealmRadioItem::class.java
        "telegram" -> RealmTelegramItem::class.java
        "take_away" -> RealmTakeAwayItem::class.java
        "events" -> RealmEventsItem::class.java
        else -> null
    }
}
