// Stand-in for the RxPermissions library, which no registry serves: only the members this app
// calls, written from its callers.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.util.SparseArray

import io.reactivex.ObservableEmitter

/**
 * A fragment without a view, added to the activity so it can ask for permissions and receive the
 * user's answer, which it passes to the waiting emitter.
 */
class RxPermissionsFragment : Fragment() {

    private val pending = SparseArray<ObservableEmitter<Boolean>>()
    private var nextRequestCode = 1

    /** Asks for permissions; the answer goes to emitter. Returns the request code used. */
    internal fun ask(permissions: Array<String>, emitter: ObservableEmitter<Boolean>): Int {
        val requestCode = nextRequestCode
        // Support fragments only accept request codes in the lower 16 bits.
        nextRequestCode = if (nextRequestCode >= 0xffff) 1 else nextRequestCode + 1
        pending.put(requestCode, emitter)
        requestPermissions(permissions, requestCode)
        return requestCode
    }

    internal fun forget(requestCode: Int) {
        pending.remove(requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val emitter = pending.get(requestCode) ?: return
        pending.remove(requestCode)
        // An interrupted request comes back with no results, which counts as refused.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        emitter.onNext(granted)
        emitter.onComplete()
    }

    companion object {
        const val TAG = "RxPermissionsFragment"
    }
}
