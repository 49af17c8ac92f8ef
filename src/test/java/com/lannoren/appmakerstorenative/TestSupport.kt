package com.lannoren.appmakerstorenative

import android.app.Activity
import android.content.Intent
import android.os.Looper
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the main looper until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Runs the main looper until the activity's requests so far have ended. */
fun BaseGadgetActivity.awaitRequests() {
    var done = false
    singleThreadSpiceManager.execute({}, { done = true }, { done = true })
    waitFor { done }
}

private val started = mutableListOf<ActivityController<*>>()

/** Starts the activity until [destroyStarted], so none of its listeners or requests reaches the next test. */
fun <T : Activity> start(clazz: Class<T>, intent: Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(clazz, intent).setup().also { started += it }

fun destroyStarted() {
    started.forEach { it.destroy() }
    started.clear()
}

fun clearStore() = Realm.getDefaultInstance().use { it.deleteAll() }

fun store(vararg objects: RealmObject) = Realm.getDefaultInstance().use { realm ->
    realm.executeTransaction { it.insertOrUpdate(objects.toList()) }
}

fun <T : RealmObject> realmListOf(vararg items: T) = RealmList<T>().apply { addAll(items) }

fun <T : RealmObject> stored(clazz: Class<T>): List<T> = Realm.getDefaultInstance().use { it.where(clazz).findAll().toList() }

/** A backend that gives the answers, made the app's before the app starts. */
fun startBackend(answer: (RecordedRequest) -> MockResponse) = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = answer(request)
    }
    start()
    System.setProperty(AMSApplication.BACKEND_URL_PROPERTY, url("/").toString().removeSuffix("/"))
}
