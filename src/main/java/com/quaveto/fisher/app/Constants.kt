/*
 * Fixed values used across the app: hotline, preference file name, a key and fallback error text.
 */
package com.quaveto.fisher.app

object Constants {
    /**
     * 服务热线
     */
    const val hotLine = "0580-2281234"

    const val sp_name = "fisher"

    const val login_success_key = "login_success"

    const val unknownError = "未知错误"
}
