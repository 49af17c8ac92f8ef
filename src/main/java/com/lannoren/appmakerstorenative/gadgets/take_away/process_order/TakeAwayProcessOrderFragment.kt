/*
 * Its whole view is one TextView, which onDeliveryChosen fills with the delivery extra of the
 * Intent it receives.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.process_order

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Shows the delivery it is handed. */
class TakeAwayProcessOrderFragment : Fragment(), TakeAwayDeliveryChooserFragment.DeliveryChooserListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context)

    /**
     * The view must already exist, since the cast fails on null; a null Intent or missing extra
     * clears the text.
     */
    override fun onDeliveryChosen(intent: Intent?) {
        (view as TextView).text = intent?.getStringExtra(EXTRA_DELIVERY)
    }

    companion object {
        const val TAG_FRAGMENT_PROCESS_ORDER = "take_away_process_order"
        const val EXTRA_DELIVERY = "delivery"
    }
}
