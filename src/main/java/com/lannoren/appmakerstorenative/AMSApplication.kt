/*
 * Builds the API client once, when the process starts, and hands it out through
 * AMSApplication.get(context). Notification channels are set up first. The client then points at
 * the backend named by the ams.backend.url system property, or LannorenApi.BASE_URL when that
 * property is unset.
 */
package com.lannoren.appmakerstorenative

import android.app.Application
import android.content.Context
import com.google.gson.GsonBuilder
import com.lannoren.appmakerstorenative.data.network.LannorenApi
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.utils.LauncherUtils
import retrofit.RestAdapter
import retrofit.converter.GsonConverter

class AMSApplication : Application() {
    lateinit var apiComponent: ApiComponent
        private set

    override fun onCreate() {
        super.onCreate()
        LauncherUtils.createNotificationChannels(this)
        apiComponent = ApiComponent(System.getProperty(BACKEND_URL_PROPERTY, LannorenApi.BASE_URL))
    }

    /** The API client: Retrofit over LannorenApi at the given backend. */
    class ApiComponent(endpoint: String) {
        /**
         * Gadgets go through RealmGadget.Deserializer, so their content_items land in the item
         * class for their key. Other types use Gson's default mapping.
         */
        val api: LannorenApi = RestAdapter.Builder()
            .setEndpoint(endpoint)
            .setConverter(GsonConverter(GsonBuilder()
                .registerTypeAdapter(RealmGadget::class.java, RealmGadget.Deserializer())
                .create()))
            .build()
            .create(LannorenApi::class.java)
    }

    companion object {
        /** A system property that points the app at another backend than LannorenApi.BASE_URL. */
        const val BACKEND_URL_PROPERTY = "ams.backend.url"

        @JvmStatic
        operator fun get(context: Context): AMSApplication = context.applicationContext as AMSApplication
    }
}
