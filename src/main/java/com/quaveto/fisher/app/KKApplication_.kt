/*
 * Stores the running application before the base startup runs, so startup code can call
 * getInstance. Calling it before onCreate throws, because the field is lateinit.
 */
package com.quaveto.fisher.app

/**
 * The application class the manifest names; it keeps the running instance for getInstance().
 */
class KKApplication_ : KKApplication() {

    override fun onCreate() {
        INSTANCE_ = this
        super.onCreate()
    }

    companion object {
        private lateinit var INSTANCE_: KKApplication

        @JvmStatic
        fun getInstance(): KKApplication {
            return INSTANCE_
        }
    }
}
