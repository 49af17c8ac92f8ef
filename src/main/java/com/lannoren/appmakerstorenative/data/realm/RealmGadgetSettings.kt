/*
 * A Realm record of two per-gadget flags read from allow_purchase_with_zero_price and apply_ffg,
 * both false by default.
 */
package com.lannoren.appmakerstorenative.data.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class RealmGadgetSettings(
    @SerializedName("allow_purchase_with_zero_price") var isAllowPurchaseWithZeroPrice: Boolean = false,
    @SerializedName("apply_ffg") var isApplyFFG: Boolean = false
) : RealmObject()
