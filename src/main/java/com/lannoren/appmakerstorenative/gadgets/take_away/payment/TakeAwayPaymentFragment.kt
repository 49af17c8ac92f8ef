/*
 * Declares an empty plain class that holds one empty nested class.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.payment

class TakeAwayPaymentFragment {
    class MidtransResponse
}
