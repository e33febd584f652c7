/*
 * Reads a file on a background thread, then on the main thread uploads its bytes with PUT as a
 * JPEG body to the callback's URL, using the shared HTTP client. The callback must actually be an
 * HttpRequestHelper.ImageUploadCallback, because onPostExecute casts it to get url and
 * responseCallback. With a null callback nothing happens after the read. A failed or empty read
 * only logs errorMessage.
 */
package sdk.ui.util

import android.os.AsyncTask
import android.util.Log
import com.mitenia.Request
import com.mitenia.RequestBody
import com.galravex.cloudphone.base.network.HttpRequestHelper
import java.io.File
import java.io.FileInputStream

open class FileUploadTask(var callback: UploadCallback?) : AsyncTask<File?, Int?, ByteArray?>() {
    /**
     * Logged when the read yields null or zero bytes. It can be replaced before the task runs.
     */
    var errorMessage = "读取文件出错！"

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: File?): ByteArray? {
        var result: ByteArray? = null
        try {
            // Only the first argument passed to execute is read. A null argument lands in the
            // catch and gives a null result.
            val file = params[0]!!
            val `is` = FileInputStream(file)
            // The buffer size comes from File.length() converted to Int.
            result = ByteArray(file.length().toInt())
            `is`.read(result)
            `is`.close()
        } catch (e: Exception) {
            e.printStackTrace()
            result = null
        }
        return result
    }


    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
    }


    override fun onPostExecute(result: ByteArray?) {
        super.onPostExecute(result)
        if (callback == null) {
            return
        }

        if (result != null && result.isNotEmpty()) {
            //读取成功，以图片形式上传
            val uploadCallback = callback as HttpRequestHelper.ImageUploadCallback
            val body = RequestBody.Builder().contentType("image/jpeg").addParameter(result).build()
            // The upload request is sent without the device header.
            val request = Request.Builder().url(uploadCallback.url).removeHeader("device").put(body).build()
            HttpRequestHelper.mHttpClient.enqueue(request, uploadCallback.responseCallback)
        } else {
            val mse = errorMessage
            Log.e("SDKCloudPhone", mse)
        }


    }

    override fun onCancelled() {
        super.onCancelled()
    }

    interface UploadCallback {

    }
}
