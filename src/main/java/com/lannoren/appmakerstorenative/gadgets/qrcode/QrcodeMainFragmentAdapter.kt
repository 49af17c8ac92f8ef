/*
 * Lists QR code items by their name field, read through BaseRealmAdapter's reflective lookup.
 */
package com.lannoren.appmakerstorenative.gadgets.qrcode

import android.content.Context
import com.lannoren.appmakerstorenative.adapters.BaseRealmAdapter
import com.lannoren.appmakerstorenative.data.gadget_item.RealmQrcodeItem

class QrcodeMainFragmentAdapter(context: Context?) : BaseRealmAdapter<RealmQrcodeItem>(context, "name")
