/*
 * Logs through Android's Log and appends timestamped lines to a log file in the app's storage. The
 * level methods d, i, w, e and v take the caller from a fresh stack trace into the shared
 * className, methodName and lineNumber fields, then build the message from them. All of them, and
 * d(tag, message), return at once because isDebuggable returns false. writeLog and checkLogFile
 * find the same file through getLogFile, which needs SDKContextHolder to supply an application
 * context. sdkLog writes at debug level without the debug check.
 */
package com.galravex.lib.util.log

import android.content.Context
import android.util.Log
import com.galravex.lib.SDKContextHolder
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 日志工具类
 */
object GMLogUtils {

    /**
     * SimpleDateFormat keeps mutable state; it is used only inside the synchronized writeLog, so
     * calls never share it at the same time.
     */
    private val mSimpleDateFormatLog = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    /**
     * 判断是否是debug模式
     */
    private fun isDebuggable(): Boolean {
        return false
    }

    /**
     * Shared by every level method: each call overwrites these three fields before createLog reads
     * them.
     */
    var className: String? = null
    var methodName: String? = null
    var lineNumber: Int = 0

    /**
     * Index 0 of the trace is the level method that created the Throwable, so index 1 is its
     * caller; className gets the source file name, not the class name.
     */
    private fun getMethodNames(sElements: Array<StackTraceElement>) {
        className = sElements[1].fileName
        methodName = sElements[1].methodName
        lineNumber = sElements[1].lineNumber
    }

    private fun createLog(log: String): String {
        val buffer = StringBuffer()
        buffer.append(methodName)
                .append("(")
                .append(className)
                .append(":")
                .append(lineNumber)
                .append(")")
                .append(log)
        return buffer.toString()
    }

    fun d(message: String?) {
        if (!isDebuggable()) {
            return
        }

        val sElements = Throwable().stackTrace
        getMethodNames(sElements)
        // A null message still records the caller in the shared fields but logs nothing.
        if (message != null) {
            val temp = createLog(message)
            Log.d(className, temp)
        }
    }

    fun i(message: String?) {
        if (!isDebuggable()) {
            return
        }

        val sElements = Throwable().stackTrace
        getMethodNames(sElements)
        if (message != null) {
            val temp = createLog(message)
            Log.i(className, temp)
        }
    }

    fun w(message: String?) {
        if (!isDebuggable()) {
            return
        }

        val sElements = Throwable().stackTrace
        getMethodNames(sElements)
        if (message != null) {
            val temp = createLog(message)
            Log.w(className, temp)
        }
    }

    fun e(message: String?) {
        if (!isDebuggable()) {
            return
        }

        val sElements = Throwable().stackTrace
        getMethodNames(sElements)
        if (message != null) {
            val temp = createLog(message)
            Log.e(className, temp)
        }
    }

    fun v(message: String?) {
        if (!isDebuggable()) {
            return
        }

        val sElements = Throwable().stackTrace
        getMethodNames(sElements)
        if (message != null) {
            val temp = createLog(message)
            Log.v(className, temp)
        }
    }

    fun d(tag: String, message: String?) {
        if (!isDebuggable()) {
            return
        }
        // Null is logged as an empty string, unlike the one-argument methods, which skip null.
        if (message != null) {
            Log.d(tag, message)
        } else {
            Log.d(tag, "")
        }
    }

    /**
     * 获取日志文件
     */
    private fun getLogFile(): File {
        val cxt: Context = SDKContextHolder.getApplicationContext()
        // getExternalFilesDir can return null when external storage is unavailable, so the
        // internal filesDir is the fallback.
        var path: File? = cxt.getExternalFilesDir("")
        if (path == null) {
            path = cxt.filesDir
        }

        val absolutePath = path!!.absolutePath
        return File(absolutePath, "gmSdk.log")
    }

    /**
     * Only deletes the whole file, with no trimming or rotation; writeLog creates a new empty one
     * on its next call.
     */
    fun checkLogFile() {
        val logFile = getLogFile()
        if (!logFile.exists()) {
            return
        }

        // 日志文件达到 10MB 时删除
        if (logFile.length() >= 10485760L) {
            logFile.delete()
        }
    }

    fun sdkLog(msg: String) {
        Log.d("SDKConfigure", msg)
    }

    /**
     * Synchronized on GMLogUtils, so concurrent callers append whole lines one after another.
     */
    @Synchronized
    fun writeLog(msg: String) {
        var writeLog: BufferedWriter? = null
        val mTime = System.currentTimeMillis()

        try {
            val logFile = getLogFile()
            if (!logFile.exists()) {
                logFile.createNewFile()
            }

            // Append mode keeps earlier content; each entry is the formatted time in brackets, a
            // colon, the message and CRLF.
            writeLog = BufferedWriter(FileWriter(logFile, true))
            val log = StringBuilder()
            log.append("[").append(mSimpleDateFormatLog.format(mTime)).append("]:")
                    .append(msg)
                    .append("\r\n")

            writeLog.write(log.toString())
            writeLog.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the file handle even when the write fails.
            try {
                if (writeLog != null) {
                    writeLog.close()
                    writeLog = null
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

    }
}
