/*
 * Installs itself as the process-wide default uncaught exception handler. On a crash it builds a
 * text stack trace that includes the cause chain, posts it with user, game, channel and package
 * ids and the device model to the bug report endpoint, and then passes the crash on to the handler
 * that was in place before. register must be called first: it caches the client header and runs
 * init, which stores the context and the previous handler. The static flags track a report in
 * progress (isBug) and a report that already succeeded (isCrashReport). After a success, later
 * crashes skip the upload and go straight to the previous handler.
 */
package com.calvevia.sdk.buggly;

import android.content.Context;
import android.widget.Toast;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.module.ClientInfoWrapper;
import com.calvevia.sdk.utils.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bug 上报
 */
public class BugReport implements Thread.UncaughtExceptionHandler {

	private String crashTip = "应用开小差了，稍后重启！";
	private static BugReport bugReport;
	/**
	 * Private and created lazily; register is the only entry point that reaches it.
	 */
	private static BugReport getInstance() {
		if (bugReport == null) {
			bugReport  = new BugReport();
		}
		return bugReport;
	}
    private Context mContext;
    /**
     * Handler that was installed before init replaced it; each crash path ends by calling it.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Returns false only for a null throwable; in every other case it posts the report and returns
     * true. clientInfo is fetched here again in case the fetch in register failed or was skipped.
     */
    private boolean handleException(Throwable excc, final Thread thread) {
    	if (excc == null) {
    		return false;
    	}
    	if (clientInfo == null) {
    		clientInfo = ClientInfoWrapper.getHeader(mContext);
    		
    	}
    	
    	excc.printStackTrace();
    	Logger.dev().i("ex:");
        final Throwable ex = excc;
        StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Appends the full trace of each nested cause after the top-level trace, walking down
        // until getCause returns null.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = stackTrace.toString();
        // Stays true until one of the request callbacks clears it.
        isBug = true;
        postExceptionInfo(result, thread, ex);
        return true;
    }
	private void init(Context context) {
        mContext = context;
        // The previous handler must be read before this object replaces it, or it could no longer
        // be chained to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
	}
	private void postExceptionInfo(String result, final Thread thread, final Throwable ex) {
		// A report already went through, so no upload is made and the crash is forwarded directly.
		if (isCrashReport) {
			mDefaultHandler.uncaughtException(thread, ex);
			return;
		}
		DeviceInfo di = DeviceInfo.instance(mContext);
    	JSONObject params = new JSONObject();
    	try{
			// The request body is one object whose __logs__ array holds a single entry describing
			// this crash.
			params.put("__topic__", "topic");
			params.put("__source__", "__source__");
			JSONArray jsonArray = new JSONArray();
			JSONObject j_json = new JSONObject();
			j_json.put("user_id", ChannelSdkManager.getInstance().getUserInfo().getUid());
			j_json.put("game_appid",Configurationer.getInstance().getGame_appid());
			j_json.put("channel_id",Configurationer.getInstance().getChannel_id());
			j_json.put("package_id",Configurationer.getInstance().getPackage_id());
			j_json.put("ua", di.getDeviceModel());
			j_json.put("exceptionInfo", result);
			jsonArray.put(j_json);
			params.put("__logs__", jsonArray);
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    	Logger.dev().e("ex:" + result);
		RequestBase base = new RequestBase();
        base.setUrlString(UrlHome.BUG_REPORT);
        base.setClientInfo(clientInfo);
        base.setParams(params.toString());
        base.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        // The request timeout is 3000 ms, which allows a slow upload during a crash to be
        // abandoned.
        base.setTimeOut(3000);
        base.setMethod("POST");
        Response callback = new Response() {
			
			@Override
			public void onSuccess(int code, String msg, String data) {
				Logger.dev().i("bug report successufl");
				// On success the flag makes later crashes skip uploading, and the crash is handed
				// to the previous handler.
				isCrashReport = true;
		        mDefaultHandler.uncaughtException(thread, ex);
				isBug = false;
			}
			
			@Override
			public void onFailure(int code, String msg) {
				// On failure only the in-progress flag is cleared; uncaughtException still
				// forwards the crash afterwards.
				isBug = false;
			}
		};

		RequestManager.getInstance().excute(new HttpClient(),
				base,
				callback);
		// Blocks the crashing thread for 2000 ms after handing off the request, so the request has
		// time to run before the process goes down.
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
		}
	}
	/**
	 * 注册
	 */
	public static void register(Context context) {
		try {
			if (clientInfo == null) {
				clientInfo = ClientInfoWrapper.getHeader(context);
			}
		} catch (Exception e) {
		}
		getInstance().init(context);
	}
	private void showTip() {
    	Toast.makeText(mContext, crashTip, Toast.LENGTH_LONG).show();
	}
	/**
	 * Public crash flag; it is true from the moment a report starts until a callback clears it.
	 */
	public static boolean isBug = false;//是否crash
	private static boolean isCrashReport = false;
	private static ClientInfoWrapper clientInfo;
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// When handleException reports the crash, the else branch waits a further 2000 ms, so
		// about 4 s pass in total before the previous handler is called.
		if (!handleException(ex, thread) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDefaultHandler.uncaughtException(thread, ex);
        }
	}
}
