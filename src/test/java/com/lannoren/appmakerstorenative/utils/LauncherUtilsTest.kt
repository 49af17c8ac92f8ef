/*
 * Checks LauncherUtils' notification channels, notification posting and launch intents against the
 * Robolectric application and its shadowed NotificationManager. It also checks that
 * GadgetParamBundle works on a copy of its bundle, and that ThemedSpannedTextView turns HTML into
 * spans.
 */
package com.lannoren.appmakerstorenative.utils

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.style.URLSpan
import com.lannoren.appmakerstorenative.MainActivity
import com.lannoren.appmakerstorenative.gcm.Prefs
import com.lannoren.appmakerstorenative.view.ThemedSpannedTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LauncherUtilsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = context.getSystemService(NotificationManager::class.java)

    @Test
    fun theAppMakesItsThreeChannels() {
        LauncherUtils.createNotificationChannels(context)
        // The main channel has default importance, the muted one has low importance, and the
        // gadget-update channel is named "Updating gadgets".
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel(LauncherUtils.AMS_NOTIFICATION_CHANNEL).importance)
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel(LauncherUtils.AMS_MUTED_NOTIFICATION_CHANNEL).importance)
        assertEquals("Updating gadgets", notifications.getNotificationChannel(LauncherUtils.GADGETS_UPDATE_CHANNEL).name)
    }

    @Test
    fun notificationsGoUnderTheGivenOrStoredId() {
        // commit writes the stored id 7 synchronously, before the call that uses it.
        Prefs.get(context).edit().putInt("notificationID", 7).commit()
        // An id of -1 falls back to the stored id 7, while the second call's 3 is used as given;
        // the first notification goes to AMS_NOTIFICATION_CHANNEL.
        LauncherUtils.generateNotification(context, "Body", "Title", null, false, -1)
        LauncherUtils.generateNotification(context, "Quiet", "Title", null, true, 3)

        val stored = shadowOf(notifications).getNotification(7)
        assertEquals("Body", shadowOf(stored).contentText)
        assertEquals(LauncherUtils.AMS_NOTIFICATION_CHANNEL, stored.channelId)
        assertEquals("Quiet", shadowOf(shadowOf(notifications).getNotification(3)).contentText)
    }

    @Test
    fun launchIntents() {
        val main = LauncherUtils.getLaunchIntent(context)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Only the SINGLE_TOP bit is checked, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, main.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val view = LauncherUtils.getLaunchIntent("https://t.example/1")
        // A URL gives an ACTION_VIEW intent whose data is that URL.
        assertEquals(Intent.ACTION_VIEW to "https://t.example/1", view.action to view.dataString)
    }

    @Test
    fun gadgetParamsCopyTheirBundle() {
        val given = Bundle()
        given.putLong(GadgetParamBundle.PARAM_PARENT_ID, 2)
        val params = GadgetParamBundle(given)
        // Setting the gadget id changes only the copy: the given bundle gains no gadget id, while
        // its parent id of 2 carries over.
        params.setGadgetId(5)
        assertEquals(5L to 2L, params.gadgetId to params.parentId)
        assertFalse(given.containsKey(GadgetParamBundle.PARAM_GADGET_ID))
        // A null bundle gives gadget id 0, and a bundle without an open stamp reads false.
        assertEquals(0L, GadgetParamBundle.getGadgetId(null))
        assertFalse(GadgetParamBundle.getOpenStamp(params.bundle))
    }

    @Test
    fun htmlTextBecomesSpansAndEmptyTextChangesNothing() {
        val view = ThemedSpannedTextView(context)
        Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(view)
        view.loadSpannedText("<b>Hi</b> <a href=\"https://t.example\">there</a><img src=\"x.png\">")
        // Idling the main looper runs any tasks posted to it before the text is read.
        ShadowLooper.idleMainLooper()
        val text = view.text as Spanned
        // The image becomes an object replacement character, which is removed before comparing.
        // The bold markup adds no characters, and the link becomes one URLSpan that holds its
        // href.
        assertEquals("Hi there", text.toString().replace("\uFFFC", ""))
        assertEquals("https://t.example", text.getSpans(0, text.length, URLSpan::class.java).single().url)

        // Loading an empty string keeps the earlier text rather than clearing it.
        view.loadSpannedText("")
        ShadowLooper.idleMainLooper()
        assertEquals("Hi there", view.text.toString().replace("\uFFFC", ""))
    }
}
