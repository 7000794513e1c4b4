/*
 * Turns the permission group keys from PrivacyPolicyManager.getFirstRequestPermissions into
 * Android manifest permission names, then checks or requests them through ZanPermissions.
 * getPermissions rebuilds the flat list on every call. So areAllGranted and requestPermissions
 * both work on the same expansion of whatever key list the manager holds at that moment.
 */
package com.youzan.mobile.privacypolicytool.permission

import android.Manifest
import android.app.Activity
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager
import com.youzan.mobile.zanpermissions.ZanPermissions

/**
 * @desc 隐私保护 - 权限检测
 */
class PrivacyPermissions {
    companion object {
        /**
         * True only if ZanPermissions reports every permission that getPermissions expands from
         * the current keys as held.
         */
        fun areAllGranted(activity: Activity): Boolean {
            return ZanPermissions.hasPermissions(activity, *getPermissions().toTypedArray())
        }

        /**
         * The grant result goes back through the activity under the given requestCode. This class
         * does not read it.
         */
        fun requestPermissions(activity: Activity, requestCode: Int) {
            ZanPermissions.requestPermissions(activity, requestCode, *getPermissions().toTypedArray())
        }

        /**
         * Expands each key in order and concatenates the groups. A null key list gives an empty
         * list, and a repeated key adds its permissions twice. Example: ["PERM_CAMERA",
         * "PERM_LOCATION"] gives CAMERA, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION.
         */
        fun getPermissions(): List<String> {
            val permissions: MutableList<String> = java.util.ArrayList()
            PrivacyPolicyManager.getFirstRequestPermissions()?.forEach { cr ->
                permissions.addAll(getGroupPermissions(cr))
            }
            return permissions
        }

        /**
         * Maps one key to one or two manifest permissions. Any key not matched here falls to the
         * else branch and contributes nothing.
         */
        private fun getGroupPermissions(cr: String): List<String> {
            val permissions: MutableList<String> = java.util.ArrayList()
            when (cr) {
                "PERM_CAMERA" -> {
                    permissions.add(Manifest.permission.CAMERA)
                }

                "PERM_LOCATION" -> {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                }

                "PERM_READ_PHONE_STATE" -> {
                    permissions.add(Manifest.permission.READ_PHONE_STATE)
                }

                "PERM_BLUETOOTH" -> {
                    permissions.add(Manifest.permission.BLUETOOTH)
                    permissions.add(Manifest.permission.BLUETOOTH_ADMIN)
                }

                "PERM_READ_WRITE_EXTERNAL_STORAGE" -> {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }

                "PERM_RECORD_AUDIO" -> {
                    permissions.add(Manifest.permission.RECORD_AUDIO)
                }
                else -> {}
            }
            return permissions
        }
    }
}
