/*
 * An empty support Fragment that declares the callback passing on a chosen delivery as a nullable
 * Intent.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.process_order

import android.content.Intent
import android.support.v4.app.Fragment

class TakeAwayDeliveryChooserFragment : Fragment() {
    /** Told the chosen delivery. */
    interface DeliveryChooserListener {
        fun onDeliveryChosen(intent: Intent?)
    }
}
