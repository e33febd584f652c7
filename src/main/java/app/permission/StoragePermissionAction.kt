/*
 * Runs the storage permission step when invoked. On API 30 and above, the host is granted at once
 * if the app already manages all external storage; otherwise the helper's inner requester asks for
 * MANAGE_EXTERNAL_STORAGE. Below API 30 the host is granted without asking.
 */
package app.permission

import android.os.Build
import android.os.Environment
import app.requester.PermissionRequester

/**
 * 申请存储权限动作
 */
internal class StoragePermissionAction(private val helper: PermissionHelper2) : (() -> Unit) {

    override fun invoke() {
        requestStorage()
    }

    fun requestStorage() {

        if (Build.VERSION.SDK_INT >= 30) {
            //安卓11及以上
            if (Environment.isExternalStorageManager()) {
                //对外部存储的完全访问权限
                helper.host.onGranted()
            } else {
                // If innerRequester is null, no request is made and no host callback fires.
                helper.state.innerRequester?._request()
            }

        } else {
            //安卓11以下
            helper.host.onGranted()
        }
    }

    /**
     * The request goes through the host's context and lists only MANAGE_EXTERNAL_STORAGE.
     */
    private fun PermissionRequester._request() {
        request(
            helper.host.context,
            listOf("android.permission.MANAGE_EXTERNAL_STORAGE"),
            false
        )
    }
}
