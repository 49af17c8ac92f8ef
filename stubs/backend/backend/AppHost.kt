/*
 * The app's host here, a shim in place of an Android device: starts the backend stand-in on
 * sample-app.json (or the file named by -Dams.app.file), then MainActivity under Robolectric, waits
 * for its sync and prints what its screen shows. Run it with the command in README.md.
 */
package backend

import android.os.Looper
import com.lannoren.appmakerstorenative.AMSApplication
import com.lannoren.appmakerstorenative.MainActivity
import com.lannoren.appmakerstorenative.R
import android.widget.ListView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.gadget_list)
        // Queued behind the sync, so it ends once the sync has ended.
        var synced = false
        activity.singleThreadSpiceManager.execute({}, { synced = true }, { synced = true })
        val end = System.currentTimeMillis() + 20_000
        while (!synced && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("== ${activity.title}")
        ShadowToast.getTextOfLatestToast()?.let { println("!! $it") }
        for (i in 0 until list.adapter.count) {
            println("- ${list.adapter.getItem(i)}")
        }
    }

    companion object {
        private lateinit var backend: BackendStandIn

        /** Before the app starts, so that it talks to the stand-in. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendStandIn(File(System.getProperty("ams.app.file", "stubs/backend/backend/sample-app.json")))
            System.setProperty(AMSApplication.BACKEND_URL_PROPERTY, backend.url)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
