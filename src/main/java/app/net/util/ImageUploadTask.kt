/*
 * Reads a file in full on a background thread, then on the main thread uploads the bytes in a PUT
 * request with an image/jpeg body. doInBackground returns the bytes, or null when any exception
 * occurs. onPostExecute casts the callback to RequestParams, sends the bytes to its url, and
 * passes that object's own callback to the client. With a null callback, nothing happens after the
 * read.
 */
package app.net.util

import android.os.AsyncTask
import android.util.Log
import app.net.Request2
import app.net.RequestBody2
import app.net.request.HttpClient2
import app.net.request.RequestParams
import java.io.File
import java.io.FileInputStream

open class ImageUploadTask(var callback: UploadCallback?) :
    AsyncTask<File, Int, ByteArray>() {

    var errorMessage = "读取文件出错！"

    /**
     * Declares no methods; onPostExecute needs the object passed as callback to also be a
     * RequestParams, or the cast throws.
     */
    interface UploadCallback

    override fun doInBackground(vararg params: File): ByteArray? {
        var data: ByteArray? = null
        try {
            val file = params[0]
            val fis = FileInputStream(file)
            data = ByteArray(file.length().toInt())
            fis.read(data)
            fis.close()

        } catch (e: Exception) {
            data = null
            e.printStackTrace()
        }
        return data
    }

    override fun onCancelled() {
        super.onCancelled()

    }

    override fun onPreExecute() {
        super.onPreExecute()

    }

    override fun onPostExecute(result: ByteArray?) {
        super.onPostExecute(result)
        if (callback != null) {
            if (result != null && result.isNotEmpty()) {
                // Upload the file content as a JPEG body with a PUT request
                val requestParams = callback as RequestParams
                val bodyBuilder = RequestBody2.BodyBuilder()
                bodyBuilder.setContentType("image/jpeg")
                bodyBuilder.body(result)
                val body = RequestBody2(bodyBuilder)
                val requestBuilder = Request2.RequestBuilder()
                requestBuilder.url(requestParams.url)
                Util2.setRemoveHeader(requestBuilder, "device")
                requestBuilder.method("PUT")
                requestBuilder.body(body)
                val request = Request2(requestBuilder)
                HttpClient2.client.get(request, requestParams.callback)
            } else {
                // An empty file or a failed read only logs errorMessage, and nothing is sent.
                Log.e("TradingSDK", errorMessage)
            }
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)

    }

}
