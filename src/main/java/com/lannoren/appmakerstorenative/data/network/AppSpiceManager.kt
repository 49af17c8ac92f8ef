package com.lannoren.appmakerstorenative.data.network

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs requests with the api off the main thread and hands their results and failures back on the
 * main thread, between start and shouldStop.
 */
class AppSpiceManager(singleThread: Boolean) {
    private val executor: ExecutorService =
        if (singleThread) Executors.newSingleThreadExecutor() else Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var api: LannorenApi? = null

    fun start(api: LannorenApi) {
        this.api = api
    }

    /** Nothing pending runs or reaches its listeners after this. */
    fun shouldStop() {
        api = null
        executor.shutdownNow()
    }

    fun <T> execute(request: (LannorenApi) -> T, onSuccess: (T) -> Unit, onFailure: (Exception) -> Unit) {
        executor.execute {
            val api = api ?: return@execute
            try {
                val value = request(api)
                deliver { onSuccess(value) }
            } catch (e: Exception) {
                deliver { onFailure(e) }
            }
        }
    }

    private fun deliver(result: () -> Unit) {
        mainHandler.post {
            if (api != null) result()
        }
    }
}
