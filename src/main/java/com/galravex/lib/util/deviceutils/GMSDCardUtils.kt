/*
 * Persists SDK data as plain text files: login info, a device id, and an encrypted list of games
 * that have used the SDK. Files sit either in the shared external storage folder gmSDKLogin, in
 * the public or app-specific Documents folder, or in the app's internal files directory. Login
 * info picks its location by Android version, and the same check is used for both read and write.
 * Every read collapses the file into one string without line breaks, and the public methods turn
 * exceptions into an empty result or a log entry instead of throwing.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.EncryptUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GMSDCardUtils {
    /**
     * sdk登录信息文件
     */
    const val GMSDK_LOGININFO_FILE = "box_info.txt"

    /**
     * sdk设备id文件
     */
    private const val DEVICE_ID_FILE_NAME = "gmSDK.txt"

    /**
     * gmSDK目录
     */
    private const val GMSDK = "gmSDKLogin"

    /**
     * Holds the game list, stored as a JSON array encrypted with gameInfoSecretKey through
     * EncryptUtils. It is read back raw by getGameInfoFromLocal and rewritten by
     * saveGameInfoToLocal.
     */
    private const val GMSDK_GAMEINFO_FILE = "box_game_info.txt"

    private const val gameInfoSecretKey = "YOUR_KEY"

    private const val gameIdKey = "gameId"

    private const val pkgNameKey = "packageName"

    /**
     * Builds the record that identifies the running game. Its package name and game id are the two
     * keys saveGameInfoToLocal uses to find duplicates.
     */
    @Throws(JSONException::class)
    private fun getGameInfoJsonObject(): JSONObject {
        val json = JSONObject()
        json.put(pkgNameKey, HttpConstant.SDK_PACK_NAME)
        json.put(gameIdKey, HttpConstant.SDK_GAME_ID)
        return json
    }

    /**
     * 用于获取设备应用专用存储空间
     *
     * @param context
     * @param type
     * @return
     */
    private fun getSelfCachePath(context: Context, type: String?): String {
        // Falls back to internal storage when external storage is unavailable. The fallback path
        // ends with a separator; the external path does not.
        val externalFilesDir = context.getExternalFilesDir(type)
        if (externalFilesDir == null) {
            val filesDir = context.filesDir
            return (filesDir.absolutePath + File.separator
                    + type + File.separator)
        }
        return externalFilesDir.absolutePath
    }

    /**
     * 从sd上获取SDK登录信息
     *
     * @return
     */
    @Throws(IOException::class)
    private fun getLoginInfoFromSDCard(): String {
        // The path is the external storage root, then gmSDKLogin, then box_info.txt. It is used
        // only below Android 11.
        val file =
            File("${Environment.getExternalStorageDirectory().absoluteFile}${File.separator}$GMSDK${File.separator}", GMSDK_LOGININFO_FILE)
        //判断文件是否存在
        if (!file.exists()) {
            return ""
        }
        val inputStream = FileInputStream(file)
        val reader = BufferedReader(InputStreamReader(inputStream))
        var line: String? = null
        //分行读取
        var loginInfo = ""
        // readLine strips line terminators, so the trailing newline added by println when saving
        // is dropped. Text with several lines comes back joined without separators.
        while (reader.readLine().also { line = it } != null) {
            loginInfo += line
        }
        reader.close()
        return loginInfo
    }

    /**
     * This is the Android 11+ counterpart of getLoginInfoFromSDCard. It reads the same file name
     * from the app's internal files directory.
     */
    @Throws(IOException::class)
    private fun getLoginInfoFromSandbox(): String {
        val file = File(SDKContextHolder.getContext().filesDir, GMSDK_LOGININFO_FILE)
        //判断文件是否存在
        if (!file.exists()) {
            return ""
        }
        val inputStream = FileInputStream(file)
        val reader = BufferedReader(InputStreamReader(inputStream))
        var line: String? = null
        //分行读取
        var loginInfo = ""
        while (reader.readLine().also { line = it } != null) {
            loginInfo += line
        }
        reader.close()
        return loginInfo
    }

    /**
     * 将SDK登录信息保存到本地SD卡
     */
    @Throws(FileNotFoundException::class)
    private fun saveLoginInfoToSDCard(info: String) {
        // mkdir creates only the last folder level, which is enough here because the storage root
        // already exists whenever the write can succeed.
        val rootFile =
            File("${Environment.getExternalStorageDirectory().absoluteFile}${File.separator}$GMSDK")
        if (!rootFile.exists()) {
            //mkdir和mkdirs的区别是：mkdir不会创建不存在的父目录，mkdirs会创建不存在的父目录
            rootFile.mkdir()
        }

        val form = File("${rootFile.absolutePath}${File.separator}$GMSDK_LOGININFO_FILE")
        // PrintWriter truncates an existing file, so each save replaces the previous login info
        // completely.
        val pw = PrintWriter(form)
        pw.println(info)
        pw.close()
    }

    @Throws(IOException::class)
    private fun saveLoginInfoToSandbox(info: String) {
        val form = File(SDKContextHolder.getContext().filesDir, GMSDK_LOGININFO_FILE)
        if (!form.exists()) {
            form.createNewFile()
        }
        val out = PrintWriter(form)
        out.println(info)
        out.close()
    }

    /*
     * 获取本地Document目录的设备号
     */
    fun getDeviceIdFromLocal(): String {
        // Reads the id from the shared public Documents folder. A missing file or any exception
        // gives "", so callers cannot tell the two cases apart.
        try {
            val file =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    DEVICE_ID_FILE_NAME)
            if (!file.exists()) {
                return ""
            }
            val inputStream = FileInputStream(file)
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String? = null
            //分行读取
            var deviceId = ""
            while (reader.readLine().also { line = it } != null) {
                deviceId += line
            }
            reader.close()
            return deviceId
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return ""
    }

    /**
     * Returns the file content exactly as stored, which is the encrypted text; it is not decrypted
     * here.
     */
    fun getGameInfoFromLocal(): String {
        try {
            val file =
                File("${Environment.getExternalStorageDirectory().absoluteFile}${File.separator}$GMSDK${File.separator}", GMSDK_GAMEINFO_FILE)
            if (!file.exists()) {
                return ""
            }
            val inputStream = FileInputStream(file)
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String? = null
            //分行读取
            var gameInfo = ""
            while (reader.readLine().also { line = it } != null) {
                gameInfo += line
            }
            reader.close()
            return gameInfo
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return ""
    }

    /*
     * 获取应用专用Document目录的设备号
     */
    fun getDeviceIdFromLocal(context: Context): String {
        // Same read as the method above, but from the app-specific Documents folder. It pairs with
        // the saveDeviceIdToLocal overload that takes a Context.
        try {
            val file =
                File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                    DEVICE_ID_FILE_NAME)
            if (!file.exists()) {
                return ""
            }
            val inputStream = FileInputStream(file)
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String? = null
            //分行读取
            var deviceId = ""
            while (reader.readLine().also { line = it } != null) {
                deviceId += line
            }
            reader.close()
            return deviceId
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return ""
    }

    /**
     * 从本地获取SDK登录信息
     *
     * @return
     */
    fun getLoginInfoFromLocal(): String {
        try {
            // Android 11 (API R) and later read from the sandbox, older versions from shared
            // storage, matching the branch in saveLoginInfoToLocal. An absent file and a failed
            // read both return "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //安卓11以上使用应用沙盒
                return getLoginInfoFromSandbox()
            } else {
                return getLoginInfoFromSDCard()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return ""
    }

    /*
     * 将设备ID保存在本地Document目录
     */
    fun saveDeviceIdToLocal(ids: String) {
        // Writes to the public Documents folder that getDeviceIdFromLocal() reads. Failures are
        // only printed and never reach the caller.
        try {
            val file =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    DEVICE_ID_FILE_NAME)
            if (!file.exists()) {
                file.createNewFile()
            }
            val out = PrintWriter(file)
            out.println(ids)
            out.close()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /*
     * 将设备ID保存在应用专用Document目录
     */
    fun saveDeviceIdToLocal(ids: String, context: Context) {
        // Writes to the app-specific Documents folder read by getDeviceIdFromLocal(context).
        try {
            val file =
                File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), DEVICE_ID_FILE_NAME)
            if (!file.exists()) {
                file.createNewFile()
            }
            val out = PrintWriter(file)
            out.println(ids)
            out.close()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Runs on a new thread and returns at once, so the file may not be written yet when the method
     * returns. The steps are: read the file, decrypt it, add this game if it is not already
     * listed, then encrypt and rewrite the file.
     */
    fun saveGameInfoToLocal() {
        Thread {
            try {
                val rootFile =
                    File("${Environment.getExternalStorageDirectory().absoluteFile}${File.separator}$GMSDK")
                if (!rootFile.exists()) {
                    rootFile.mkdir()
                }

                val file =
                    File("${rootFile.absolutePath}${File.separator}$GMSDK_GAMEINFO_FILE")
                var gameInfo = ""
                if (file.exists()) {
                    val inputStream = FileInputStream(file)
                    val reader = BufferedReader(InputStreamReader(inputStream))
                    var line: String? = null
                    while (reader.readLine().also { line = it } != null) {
                        gameInfo += line
                    }
                    reader.close()
                    // An existing but empty file is treated like a missing one, and a new array
                    // holding only this game is started.
                    gameInfo = if (gameInfo.isEmpty()) {
                        JSONArray().also { it.put(getGameInfoJsonObject()) }.toString()
                    } else {
                        // If decryption or parsing does not produce a JSON array, the exception is
                        // caught below. The error is logged and the file is left unchanged.
                        val json = EncryptUtils.decrypt(gameInfoSecretKey, gameInfo)
                        val jsonArray = JSONArray(json)
                        val currPkgName = HttpConstant.SDK_PACK_NAME
                        val currGameId = HttpConstant.SDK_GAME_ID
                        for (index in 0 until jsonArray.length()) {
                            // Entries that are not objects are skipped. An object without either
                            // key makes element.get throw, which ends the whole save in the catch
                            // block.
                            val element = jsonArray.get(index) as? JSONObject ?: continue
                            if (currPkgName == element.get(pkgNameKey) && currGameId == element.get(
                                    gameIdKey)) {
                                Log.d("SDKConfigure", "current gameInfo exist")
                                // A match means the current package and game id are already
                                // stored. The thread then exits without rewriting the file.
                                return@Thread
                            }
                        }
                        // Worked example: a file listing package A with game 1, while package B
                        // with game 2 is running, becomes a two-entry array. It is then encrypted
                        // and written back.
                        jsonArray.put(getGameInfoJsonObject())
                        jsonArray.toString()
                    }
                } else {
                    gameInfo = JSONArray().also { it.put(getGameInfoJsonObject()) }.toString()
                }
                // The whole array is encrypted again and replaces the file content. Saving always
                // rewrites the full list, never appends to it.
                gameInfo = EncryptUtils.encrypt(gameInfoSecretKey, gameInfo)
                val form = File("${rootFile.absolutePath}${File.separator}$GMSDK_GAMEINFO_FILE")
                val pw = PrintWriter(form)
                pw.println(gameInfo)
                pw.close()
                Log.d("SDKConfigure", "save gameInfo success")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("SDKConfigure", "save gameInfo error")
            }
        }.start()
    }

    /**
     * 将SDK登录信息保存到本地
     * @param info sdk登录信息
     */
    fun saveLoginInfoToLocal(info: String) {
        try {
            // The version check matches getLoginInfoFromLocal, so a read on the same OS level
            // finds what this call wrote. Errors are logged and not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //安卓11以上使用应用沙盒
                saveLoginInfoToSandbox(info)
            } else {
                saveLoginInfoToSDCard(info)
            }
            Log.d("SDKConfigure", "saveBoxToken success")
        } catch (exception: Exception) {
            Log.d("SDKConfigure", "saveBoxToken exception")
            exception.printStackTrace()
        }
    }
}
