/*
 * Sets up logging at process start. Earlier adapters are dropped first, so a repeated onCreate
 * leaves exactly one Android log adapter.
 */
package com.quaveto.fisher.app

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

open class KKApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // NetLogger writes through Logger, so it needs its adapter before the first request.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
    }
}
