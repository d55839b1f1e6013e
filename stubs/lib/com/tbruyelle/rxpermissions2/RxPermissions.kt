// Stand-in for the RxPermissions library, which no registry serves: only the members this app
// calls, written from its callers.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

import io.reactivex.Observable

/**
 * Asks for runtime permissions as an Observable. The activity must be a support FragmentActivity
 * unless every permission is already granted; subscribe on the main thread.
 */
class RxPermissions(private val activity: Activity) {

    /**
     * Emits once, then completes: true when all the permissions are granted. Those not yet granted
     * are asked for, and the answer is emitted when the user has replied.
     */
    fun request(vararg permissions: String): Observable<Boolean> {
        val asked = arrayOf(*permissions)
        return Observable.defer {
            if (asked.all { isGranted(it) }) {
                Observable.just(true)
            } else {
                Observable.create<Boolean> { emitter ->
                    val fragment = permissionsFragment()
                    val requestCode = fragment.ask(asked, emitter)
                    emitter.setCancellable { fragment.forget(requestCode) }
                }
            }
        }
    }

    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun permissionsFragment(): RxPermissionsFragment {
        val fragmentActivity = activity as? FragmentActivity
            ?: throw IllegalStateException("RxPermissions needs a FragmentActivity to ask for permissions")
        val manager = fragmentActivity.supportFragmentManager
        val existing = manager.findFragmentByTag(RxPermissionsFragment.TAG) as RxPermissionsFragment?
        if (existing != null) {
            return existing
        }
        val fragment = RxPermissionsFragment()
        manager.beginTransaction()
            .add(fragment, RxPermissionsFragment.TAG)
            .commitNowAllowingStateLoss()
        return fragment
    }
}
