/*
 * Success callback for NoticeActivity.notifyServerDelNotice, run on the io scheduler; accept
 * leaves the response untouched.
 */
package com.quaveto.fisher.ui.activity

import com.quaveto.fisher.model.BaseResponse

import io.reactivex.functions.Consumer

object DelNoticeSuccessConsumer : Consumer<BaseResponse<String>> {

    override fun accept(response: BaseResponse<String>) {

    }

}
