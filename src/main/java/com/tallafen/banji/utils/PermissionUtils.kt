/*
 * Holds the location permission list and checks whether given permissions are all granted.
 */
package com.tallafen.banji.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {
    /** Location, for filling the shop address. */
    val neededPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * True only if each listed permission is granted; an empty array gives true.
     */
    fun checkMyPermissions(context: Context, permissions: Array<String>) =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
