/*
 * Declares an empty support Fragment subclass with no behavior of its own.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.cart

import android.support.v4.app.Fragment

class TakeAwayCartFragment : Fragment()
