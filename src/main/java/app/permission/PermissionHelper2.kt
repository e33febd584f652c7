package app.permission

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.requester.PermissionRequester

/** A permission request: the asking side (host) and how the system is asked (state). */
class PermissionHelper2(val host: Host, val state: State) {

    /** Who asks: its context, and what runs (on the main thread) once the permission is granted. */
    class Host(val context: Context, private val granted: () -> Unit) {
        fun onGranted() {
            Handler(Looper.getMainLooper()).post(Function0Runnable(granted))
        }
    }

    class State(var innerRequester: PermissionRequester? = PermissionRequester())
}
