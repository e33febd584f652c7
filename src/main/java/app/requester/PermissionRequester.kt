package app.requester

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Asks the system for permissions: all-files access on its settings page, the others through the activity. */
open class PermissionRequester {

    fun request(context: Context, permissions: List<String>, newTask: Boolean) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE in permissions) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.packageName))
            if (newTask || context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else if (context is Activity) {
            context.requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
        }
    }

    companion object {
        const val REQUEST_CODE = 1024
    }
}
