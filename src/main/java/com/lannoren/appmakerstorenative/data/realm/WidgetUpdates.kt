/*
 * One entry of a status's widget_updates: an id and its updated_at value, both read from JSON.
 */
package com.lannoren.appmakerstorenative.data.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class WidgetUpdates(
    var id: Long = 0,
    @SerializedName("updated_at") var updatedAt: Long = 0
) : RealmObject()
