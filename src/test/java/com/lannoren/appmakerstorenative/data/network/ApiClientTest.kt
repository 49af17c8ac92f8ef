/*
 * Checks the API built by AMSApplication.ApiComponent against a MockWebServer: the path and query
 * each call sends, how bodies and form fields are encoded, how gadget content is parsed, and that
 * an error status throws. Each test queues answers and reads the requests back in order.
 */
package com.lannoren.appmakerstorenative.data.network

import com.google.gson.JsonObject
import com.lannoren.appmakerstorenative.AMSApplication
import com.lannoren.appmakerstorenative.data.gadget_item.RealmRadioItem
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit.RetrofitError

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val server = MockWebServer()
    /**
     * The trailing slash is dropped, since every expected path below starts with its own.
     */
    private val api = AMSApplication.ApiComponent(server.url("/").toString().removeSuffix("/")).api
    /**
     * The prefix that every expected path in these tests starts with.
     */
    private val app = "/native/api/v17/apps/YOUR_APP_UID"

    @After
    fun tearDown() = server.shutdown()

    /**
     * Answers are queued, and each request takes the next one in turn.
     */
    private fun answer(body: String) = server.enqueue(MockResponse().setBody(body))

    @Test
    fun nullQueriesAreLeftOutAndTheAnswerParsed() {
        answer("""{"name": "Cafe"}""")
        assertEquals("Cafe", api.getAppContent(null, null).name)
        // Both null arguments are left out, so the path has no query string.
        assertEquals("$app.json", server.takeRequest().path)

        answer("""{"name": "Cafe"}""")
        api.getAppContent("s1", null)
        // A non-null session id becomes the session_id query, while the null argument is still
        // dropped.
        assertEquals("$app.json?session_id=s1", server.takeRequest().path)
    }

    @Test
    fun gadgetContentItemsTakeTheClassOfItsKey() {
        answer("""{"id": 5, "key": "radio", "updated_at": 9, "settings": {"allow_purchase_with_zero_price": true},
            "items": [{"id": 21, "gadget_id": 5}],
            "content_items": [{"id": 21, "gadget_id": 5, "title": "Jazz", "url_ogg": "http://radio/ogg"}]}""")

        val gadget = api.getGadget(5, mapOf("locale" to "en"))

        // The map becomes the query string, here locale=en.
        assertEquals("GET $app/gadgets/5.json?locale=en", server.takeRequest().let { "${it.method} ${it.path}" })
        assertEquals(9L, gadget.updatedAt)
        assertTrue(gadget.settings.isAllowPurchaseWithZeroPrice)
        assertEquals(21L, gadget.items.single().id)
        // The content items are parsed as RealmRadioItem because the gadget key is radio.
        val item = gadget.contentItems!!.single() as RealmRadioItem
        assertEquals(listOf("Jazz", "http://radio/ogg", "5"), listOf(item.title, item.urlOgg, item.gadgetId.toString()))
    }

    @Test
    fun bodiesGoAsJsonAndFieldsAsAForm() {
        answer("{}")
        api.createDeliveryLocation(JsonObject().apply { addProperty("street", "Main") })
        server.takeRequest().let {
            assertEquals("POST $app/end_users/locations.json", "${it.method} ${it.path}")
            // A JsonObject argument goes as a JSON body, serialized without spaces.
            assertTrue(it.getHeader("Content-Type")!!.startsWith("application/json"))
            assertEquals("""{"street":"Main"}""", it.body.readUtf8())
        }

        answer("{}")
        api.takeAwayConfirmPaypalOrder(3, "pay 1", null)
        server.takeRequest().let {
            // The first argument, 3, fills the gadget segment of the path.
            assertEquals("$app/gadgets/3/take_away/cart/confirm.json", it.path)
            assertTrue(it.getHeader("Content-Type")!!.startsWith("application/x-www-form-urlencoded"))
            // The null argument is left out of the form, and the space is encoded as a plus.
            assertEquals("identifier=pay+1", it.body.readUtf8())
        }
    }

    @Test(expected = RetrofitError::class)
    fun aFailedCallThrows() {
        // A 500 answer makes the call throw RetrofitError instead of returning.
        server.enqueue(MockResponse().setResponseCode(500))
        api.getAppStatusRequest()
    }
}
