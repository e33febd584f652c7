/*
 * Wraps a Kotlin no-argument function so it can be run as a Runnable.
 */
package app.permission

class Function0Runnable(private val callback: Function0<Unit>) :
    Runnable {

    override fun run() {
        callback()
    }
}
