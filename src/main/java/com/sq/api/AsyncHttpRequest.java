/*
 * Runs an ApiRequest off the main thread with Android's AsyncTask and hands the resulting
 * HttpResponse to a callback. The string overloads build an ApiRequest from url, body and optional
 * headers, then every path ends in the ApiConfig/ApiRequest overload, which starts an ApiTask; the
 * task calls request.execute(config) in the background and delivers the result afterwards.
 */
package com.sq.api;

import android.os.AsyncTask;

import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.HttpCallback;

import java.util.Map;

public class AsyncHttpRequest {


  public static void execute(ApiConfig apiConfig,ApiRequest request, HttpCallback callback) {
    final ApiTask task = new ApiTask(
        apiConfig,request,callback
    );
    // The shared thread pool lets several requests run in parallel rather than queueing on
    // AsyncTask's default serial executor.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public static void enqueue(ApiConfig apiConfig, String path, String body, HttpCallback callback) {
    // The path is passed on as the url unchanged; nothing is prepended here.
    execute(apiConfig, path, body, callback);
  }

  public static void execute(ApiConfig apiConfig, String url, String body, HttpCallback callback) {
    execute(apiConfig, url, body, null, callback);
  }

  public static void execute(ApiConfig apiConfig, String url, String body,
                            Map<String, String> headers, HttpCallback callback) {
    ApiRequest apiRequest = new ApiRequest.Builder()
        .setUrl(url)
        .setHeaders(headers)
        .setBody(body)
        .build();
    execute(apiConfig, apiRequest, callback);
  }

  public static class ApiTask extends AsyncTask<Object, Object, HttpResponse> {

    public HttpCallback callback;
    public ApiConfig config;
    public ApiRequest request;

    public ApiTask(ApiConfig config,ApiRequest request,HttpCallback callback){
      this.config = config;
      this.request = request;
      this.callback = callback;
    }

    @Override
    public HttpResponse doInBackground(Object[] objects) {
      return request.execute(config);
    }

    @Override
    public void onPostExecute(HttpResponse result) {
      super.onPostExecute(result);
      // onPostExecute runs on the main thread, so the callback may touch UI; a null callback just
      // discards the response.
      if (callback != null) {
        callback.onResponse(result);
      }
    }

    @Override
    public void onProgressUpdate(Object[] values) {
      super.onProgressUpdate(values);
    }
  }

}
