/*
 * An empty support Fragment whose factory returns a new instance on each call.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.order_history

import android.support.v4.app.Fragment

class TakeAwayOrderHistory : Fragment() {
    companion object {
        fun newInstance() = TakeAwayOrderHistory()
    }
}
