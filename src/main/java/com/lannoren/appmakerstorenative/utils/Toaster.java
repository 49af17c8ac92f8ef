/*
 * Shows an error as a long toast. The resource-id overload resolves the string through the
 * context, then calls the text overload.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class Toaster {

    public static void showError(Context context, @StringRes int messageId) {
        showError(context, context.getString(messageId));
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
