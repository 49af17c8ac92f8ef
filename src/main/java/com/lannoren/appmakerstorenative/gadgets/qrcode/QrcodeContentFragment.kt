/*
 * A bare fragment with no view of its own, which newInstance only constructs.
 */
package com.lannoren.appmakerstorenative.gadgets.qrcode

import android.support.v4.app.Fragment

class QrcodeContentFragment : Fragment() {
    companion object {
        fun newInstance() = QrcodeContentFragment()
    }
}
