/*
 * A Realm record for one radio station of a gadget, holding its id, title, and the two stream URLs
 * read from url and url_ogg.
 */
package com.lannoren.appmakerstorenative.data.gadget_item

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class RealmRadioItem(
    var id: Long = 0,
    @SerializedName("gadget_id") var gadgetId: Long = 0,
    var url: String? = null,
    @SerializedName("url_ogg") var urlOgg: String? = null,
    var title: String? = null
) : RealmObject()
