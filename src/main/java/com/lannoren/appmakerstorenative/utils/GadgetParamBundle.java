/*
 * Wraps an Android Bundle carrying gadget navigation ids. Instance setters write into the wrapped
 * bundle, and static getters read the same keys from any bundle. A getter returns 0 or false when
 * the bundle is null or the key is absent.
 */
package com.lannoren.appmakerstorenative.utils;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class GadgetParamBundle {
    public static final String PARAM_PARENT_ID = "param_id";
    public static final String PARAM_GADGET_ID = "gadget_id";
    public static final String PARAM_CURRENT_ITEM_ID = "current_item_id";
    /**
     * No setter here; getOpenStamp is true only if some other code put this key into the bundle.
     */
    private static final String PARAM_OPEN_STAMP = "open_stamp";

    private Bundle bundle;

    public GadgetParamBundle() {
        // The capacity is only a sizing hint; the bundle still grows if more keys are added.
        bundle = new Bundle(3);
    }

    public GadgetParamBundle(Bundle bundle) {
        // Copies the passed bundle, so later setters leave the caller's bundle unchanged; null
        // gives an empty bundle.
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setGadgetId(long id) {
        bundle.putLong(PARAM_GADGET_ID, id);
    }

    public void setParentId(long id) {
        bundle.putLong(PARAM_PARENT_ID, id);
    }

    public long getGadgetId() {
        return getGadgetId(bundle);
    }

    public long getParentId() {
        return getParentId(bundle);
    }

    public static long getGadgetId(@Nullable Bundle bundle) {
        return bundle != null ? bundle.getLong(PARAM_GADGET_ID) : 0;
    }

    public static long getParentId(@Nullable Bundle bundle) {
        return bundle != null ? bundle.getLong(PARAM_PARENT_ID) : 0;
    }

    public static boolean getOpenStamp(Bundle bundle) {
        return bundle != null && bundle.getBoolean(PARAM_OPEN_STAMP);
    }

}
