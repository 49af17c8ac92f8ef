/*
 * Holds the widget_updates list of an app status in Realm. Its companion keeps a reference to the
 * status last passed to update.
 */
package com.lannoren.appmakerstorenative.data.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

open class RealmAppStatus(
    @SerializedName("widget_updates") var widgetUpdates: RealmList<WidgetUpdates> = RealmList()
) : RealmObject() {

    /**
     * The widget update rows go before the status itself, so none are left behind unlinked.
     */
    fun deleteCascade() {
        widgetUpdates.deleteAllFromRealm()
        deleteFromRealm()
    }

    companion object {
        /** The status of the last sync. */
        @JvmStatic
        var current: RealmAppStatus? = null
            private set

        @JvmStatic
        fun update(status: RealmAppStatus) {
            current = status
        }
    }
}
