/*
 * Holds a gadget in Realm, keyed by id, with its items and settings, and is built from backend
 * JSON by its Deserializer. The deserializer reads the plain fields first. It then uses the key to
 * read content_items into contentItems, a list that both Realm and Gson skip.
 */
package com.lannoren.appmakerstorenative.data.realm

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lannoren.appmakerstorenative.data.gadget_item.ItemClassGenerator
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Type

open class RealmGadget(
    @PrimaryKey var id: Long = 0,
    var key: String? = null,
    var title: String? = null,
    @SerializedName("updated_at") var updatedAt: Long = 0,
    var items: RealmList<RealmGadgetItem> = RealmList(),
    @SerializedName("blocked") var isBlocked: Boolean = false,
    @SerializedName("events_count") var eventsCount: Long = 0,
    var settings: RealmGadgetSettings = RealmGadgetSettings(),
    @SerializedName("show_bottom_bar") var showBottomBar: Boolean = false,
    /** The gadget's own items, of the class ItemClassGenerator gives for its key. */
    @Ignore @Transient var contentItems: List<RealmObject>? = null
) : RealmObject() {

    fun deleteCascade() {
        // Linked rows go first, so none stay behind once the gadget row is gone.
        items.deleteAllFromRealm()
        settings.deleteFromRealm()
        deleteFromRealm()
    }

    /** Reads "content_items" into the item class of the gadget's key. */
    class Deserializer : JsonDeserializer<RealmGadget> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RealmGadget {
            // A plain Gson is used here, not context, since context would call this deserializer
            // again for RealmGadget without end.
            val gadget = Gson().fromJson(json, RealmGadget::class.java)
            val itemClass = ItemClassGenerator.getRealmItemClassForGadgetKey(gadget.key)
            val contentItems = json.asJsonObject.get("content_items")
            // Example: key radio with content_items gives a List<RealmRadioItem>. An unknown key,
            // or no content_items, leaves contentItems null.
            if (itemClass != null && contentItems != null) {
                gadget.contentItems = context.deserialize(contentItems, TypeToken.getParameterized(List::class.java, itemClass).type)
            }
            return gadget
        }
    }
}
