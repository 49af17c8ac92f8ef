package com.lannoren.appmakerstorenative.gadgets

import android.support.v4.app.Fragment

/** A gadget's list whose items open one kind of child fragment. */
interface GadgetParentFragment {
    fun getChildFragmentClass(): Class<out Fragment>
}
