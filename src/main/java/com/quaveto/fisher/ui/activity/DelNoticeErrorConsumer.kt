/*
 * Error callback for notifyServerDelNotice in NoticeActivity; accept takes no action.
 */
package com.quaveto.fisher.ui.activity

import io.reactivex.functions.Consumer

object DelNoticeErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
    }

}
