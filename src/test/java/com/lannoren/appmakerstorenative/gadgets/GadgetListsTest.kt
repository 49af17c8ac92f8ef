/*
 * Drives MainActivity under Robolectric with gadgets stored in Realm beforehand. The mock backend
 * answers only two feed paths and returns 500 for everything else, so syncs fail and the stored
 * data is what the screens show. open stores one gadget with id 9, starts the activity, waits for
 * its requests, taps the first row and waits for a content fragment. The tests then cover qrcode
 * search and navigation, radio playback through the streaming service, and telegram feeds.
 */
package com.lannoren.appmakerstorenative.gadgets

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.ListFragment
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.lannoren.appmakerstorenative.MainActivity
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.awaitRequests
import com.lannoren.appmakerstorenative.clearStore
import com.lannoren.appmakerstorenative.destroyStarted
import com.lannoren.appmakerstorenative.start
import com.lannoren.appmakerstorenative.data.gadget_item.RealmQrcodeItem
import com.lannoren.appmakerstorenative.data.gadget_item.RealmRadioItem
import com.lannoren.appmakerstorenative.data.gadget_item.RealmTelegramItem
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.fragments.rss.RssListFragment
import com.lannoren.appmakerstorenative.gadgets.qrcode.QrcodeContentFragment
import com.lannoren.appmakerstorenative.gadgets.qrcode.QrcodeMainFragment
import com.lannoren.appmakerstorenative.gadgets.radio.MediaStreamingService
import com.lannoren.appmakerstorenative.gadgets.radio.RadioMainFragment
import com.lannoren.appmakerstorenative.gadgets.telegram.TelegramMainFragment
import com.lannoren.appmakerstorenative.startBackend
import com.lannoren.appmakerstorenative.store
import com.lannoren.appmakerstorenative.waitFor
import io.realm.RealmObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.IOException

/** The gadgets as MainActivity opens them, with a backend that fails every sync. */
@RunWith(RobolectricTestRunner::class)
class GadgetListsTest {
    /**
     * Set by open, so shown and lastStartedService work only after open has run.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() = clearStore()

    @After
    fun tearDown() = destroyStarted()

    private fun open(key: String, vararg items: RealmObject): Fragment {
        // The gadget's title is its key, and the items are stored in the same transaction.
        store(RealmGadget(id = 9, key = key, title = key), *items)
        activity = start(MainActivity::class.java).get()
        activity.awaitRequests()
        shadowOf(activity.findViewById<ListView>(R.id.gadget_list)).performItemClick(0)
        // The looper runs until a fragment fills the content container.
        waitFor { shown() != null }
        return shown()!!
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.content_container)

    /**
     * Rows are drawn through getView and their TextView text is read, so texts shows what the
     * adapter renders, including the play mark.
     */
    private fun ListFragment.texts() = (0 until listAdapter!!.count).map {
        (listAdapter!!.getView(it, null, listView) as TextView).text.toString()
    }

    /** The newest, past the status requests that the radio list sends. */
    private fun lastStartedService(): Intent = generateSequence { shadowOf(activity).nextStartedService }.last()

    private fun ListFragment.tap(position: Int) = shadowOf(listView).performItemClick(position)

    @Test
    fun aFailedSyncKeepsWhatIsStoredAndQrcodeListsSearchesAndOpensItsItems() {
        // The item for gadget 8 belongs to another gadget and must not be listed.
        val fragment = open("qrcode", RealmQrcodeItem(9, "Table 1"), RealmQrcodeItem(9, "Table 2"), RealmQrcodeItem(8, "Elsewhere")) as QrcodeMainFragment
        // The 500 from the backend raises the sync error toast, yet the stored items still show.
        assertEquals(activity.getString(R.string.error_sync), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Table 1", "Table 2"), fragment.texts())

        val search = (fragment.view as ViewGroup).getChildAt(0) as EditText
        // Filtering on "2" keeps only Table 2.
        search.setText("2")
        assertEquals(listOf("Table 2"), fragment.texts())
        // With more than one item, no child fragment opens in place.
        assertTrue(fragment.childFragmentManager.fragments.isEmpty())
        // Clearing the filter restores both rows, so position 1 below is Table 2.
        search.setText("")

        fragment.tap(1)
        waitFor { shown() is QrcodeContentFragment }
        // The item replaced the list in the main container instead of opening as a child, and the
        // back stack holds two entries.
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun aSingleItemOpensItsChildInPlace() {
        val fragment = open("qrcode", RealmQrcodeItem(9, "Table 1"))
        // With exactly one item, the content fragment is placed as a child without any tap.
        waitFor { fragment.childFragmentManager.fragments.singleOrNull() is QrcodeContentFragment }
    }

    @Test
    fun radioPlaysPausesAndMarksThePlayingStation() {
        // The ogg URL is registered as playable media, 1000 ms long and prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio/jazz.ogg"), ShadowMediaPlayer.MediaInfo(1000, 0))
        // Both URLs carry stray spaces; the play intent below holds the trimmed ogg URL, so the
        // ogg URL is trimmed and chosen over the mp3.
        val fragment = open("radio", RealmRadioItem(21, 9, " http://radio/jazz.mp3", " http://radio/jazz.ogg ", "Jazz")) as RadioMainFragment
        // Even with one station, radio shows its list and opens no child fragment, unlike qrcode.
        assertTrue(fragment.childFragmentManager.fragments.isEmpty())
        assertEquals(listOf("Jazz"), fragment.texts())

        fragment.tap(0)
        // Robolectric only records startService calls, so the service is built here and each
        // recorded intent is delivered to it by hand.
        val service = Robolectric.buildService(MediaStreamingService::class.java).create().get()
        val play = lastStartedService()
        assertEquals("http://radio/jazz.ogg", play.getStringExtra("url"))
        service.onStartCommand(play, 0, 1)
        // Once playback starts, the adapter's play mark prefixes the station title.
        waitFor { fragment.texts() == listOf("\u25B6 Jazz") }
        val notifications = shadowOf(activity.getSystemService(android.app.NotificationManager::class.java))
        // Playback posts one notification carrying the station title.
        assertEquals("Jazz", shadowOf(notifications.allNotifications.single()).contentText)

        // A second tap on the playing station sends a request that stops it, which clears the mark
        // and the notification.
        fragment.tap(0)
        service.onStartCommand(lastStartedService(), 0, 2)
        waitFor { fragment.texts() == listOf("Jazz") }
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun aStreamThatCannotPlayShowsAnErrorAndStartsAgainOnTap() {
        // Setting this URL as the player's source throws an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://radio/broken"), IOException())
        // The ogg URL is null, so the mp3 URL is the one played.
        val fragment = open("radio", RealmRadioItem(21, 9, "http://radio/broken", null, "Broken")) as RadioMainFragment
        fragment.tap(0)
        Robolectric.buildService(MediaStreamingService::class.java, lastStartedService()).create().startCommand(0, 1)
        waitFor { ShadowToast.getTextOfLatestToast() == "Sorry, your phone cannot play radio stream" }
        fragment.tap(0)
        // A later tap asks for the same URL again, so the failure does not block a retry.
        assertEquals("http://radio/broken", lastStartedService().getStringExtra("url"))
    }

    @Test
    fun telegramOpensAChannelsFeedAndItsLinks() {
        // The first channel's URL points at the mock feed; the second has an empty URL.
        val fragment = open("telegram", RealmTelegramItem(9, "news", server.url("/feed.xml").toString()), RealmTelegramItem(9, "deals", "")) as TelegramMainFragment
        assertEquals(listOf("news", "deals"), fragment.texts())

        fragment.tap(0)
        // The feed is fetched from the server, so the looper runs until its adapter is set.
        waitFor { (shown() as? RssListFragment)?.listAdapter != null }
        val rss = shown() as RssListFragment
        // The rows are the RSS item titles, in feed order.
        assertEquals(listOf("Hello", "World"), rss.texts())

        rss.tap(1)
        val link = shadowOf(activity).nextStartedActivity
        // Tapping the second entry opens its link in a VIEW intent.
        assertEquals(Intent.ACTION_VIEW to "https://t.example/2", link.action to link.dataString)
    }

    @Test
    fun anUnreadableFeedShowsAnError() {
        // The server answers 404 for this path, so the feed cannot be read.
        val fragment = open("telegram", RealmTelegramItem(9, "news", server.url("/missing.xml").toString()), RealmTelegramItem(9, "deals", "")) as ListFragment
        fragment.tap(0)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_rss) }
        // No link is opened after the failed load.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    companion object {
        private lateinit var server: MockWebServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Requests are matched on path alone: only the two feeds get answers, and every gadget
            // sync gets 500.
            server = startBackend {
                when (it.path) {
                    "/feed.xml" -> MockResponse().setBody("<rss><channel><item><title>Hello</title><link>https://t.example/1</link></item>" +
                        "<item><title>World</title><link>https://t.example/2</link></item></channel></rss>")
                    "/missing.xml" -> MockResponse().setResponseCode(404)
                    else -> MockResponse().setResponseCode(500)
                }
            }
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.shutdown()
    }
}
