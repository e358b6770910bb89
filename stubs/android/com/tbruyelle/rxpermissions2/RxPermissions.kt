// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): answers from the permission
// state the app already holds, without asking the user.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

class RxPermissions(private val activity: FragmentActivity) {
    /** One Permission for all: granted when every one is, rationale when any wants it. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.fromCallable {
        Permission(permissions.joinToString(),
            permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED },
            permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) })
    }
}
