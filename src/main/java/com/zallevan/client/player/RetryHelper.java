/*
 * Holds one process-wide retry state for a stream session. markErrorCode records the failing code
 * and message. retry counts an attempt, asks StreamReconnector to reconnect and sets the retrying
 * flag, so later retry calls only log until the flag is cleared. retryAfterWait waits up to about
 * three seconds for onTerminate for most codes. A code stored for resume is retried when
 * setInBackground(false) arrives, and the methods near the end forward to these under other names.
 */
package com.zallevan.client.player;

import com.zallevan.client.request.StreamRequestManager;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.cylara.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RetryHelper {
    public static volatile RetryHelper instance;

    /**
     * Above zero, this is a code waiting to be retried when the app leaves the background;
     * setInBackground sets it back to 0 after retrying.
     */
    public int errCodeNeedRetryOnResume;

    /**
     * -1 after reset means no code yet. As a field it starts at 0, so markErrorCode only seeds it
     * once reset has run.
     */
    public int lastRetryCode; // 用于跟踪上一次的 retry code

    public int markedErrorCode;
    public boolean terminated;
    public boolean inBackground;
    public String errorMessage;


    public static RetryHelper getInstance() {
        if (instance == null) {
            synchronized (RetryHelper.class) {
                if (instance == null) {
                    instance = new RetryHelper();
                }
            }
        }

        return instance;
    }

    public void resetOnTerminate(){
        Log.info("RetryHelper","-- resetOnTerminate ---");
        terminated = false;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Zeroing the count here gives the new code a fresh five attempts under canRetry.
     */
    public void updateLastRetryCode(int code) {
          Log.info("RetryHelper"," updateLastRetryCode " +code);
          retryCount.set(0);
          lastRetryCode = code;
    }

    // 重置重试相关的变量
    public synchronized void reset() {
          // Idle state: no last code, zero attempts, not retrying and not terminated, so the next
          // markErrorCode seeds lastRetryCode again.
          Log.info("RetryHelper"," ====reset==== ");
          lastRetryCode = -1;
          retryCount.set(0);
          setRetryState(false);
          resetOnTerminate();
    }

    /**
     * While the retrying flag is set, a call only logs. Otherwise the count goes up by one (for
     * example 2 to 3) and errCode becomes lastRetryCode. The reconnect is then requested, the flag
     * is set, and the attempt is traced with the new count and the stored errorMessage.
     */
    public synchronized void retry(int errCode, long delayTime) {
        if (isRetrying()) {
            Log.info("RetryHelper", String.format("retrying  last retry errCode is %s and current retry errCode is %s",
                    lastRetryCode, errCode));
        } else {
            int count = retryCount.get();
            count++;
            Log.info("RetryHelper", String.format("retrying  last retry errCode is %s and current retry errCode is %s count is %s",
                    lastRetryCode, errCode, count));
            retryCount.set(count);
            lastRetryCode = errCode;
            // 标记开始重连
            StreamReconnector.getInstance().reconnect(errCode, delayTime);
            setRetryState(true);
            // 记录并上报日志
            ElkCpcStreamTracer.getInstance().traceStep(ElkCpcStreamTracer.StreamingSteps.RETRY, StreamRequestManager.getInstance().getBundle(), errCode, errorMessage, retryCount.get());
        }
    }
      public boolean isRetrying() {
        boolean isRetrying = retrying.get();
        Log.info("RetryHelper", "=======isRetrying======" + isRetrying);
        return isRetrying;
    }

    // 重试次数
    public AtomicInteger retryCount = new AtomicInteger(0);

    public int getRetryCount() {
        return retryCount.get();
    }

    // 是否正在重试
    public AtomicBoolean retrying = new AtomicBoolean(false);

    /**
     * True only while fewer than five attempts were counted: a count of 4 gives true, and 5 gives
     * false.
     */
    public boolean canRetry() {
        Log.info("RetryHelper", String.format("retry count is %s ", retryCount.get()));
        // 最多重试5次，再失败就不重试了
        boolean canRetry = getRetryCount() < 5;
        if (canRetry) {
            return canRetry || isRetrying();
        } else {
            return false;
        }
    }




    /**
     * These are the codes isRetryErrorCode accepts; contains compares the boxed values with
     * equals, so any int of the same value matches.
     */
    public static final List<Integer> retryErrorCodes = new ArrayList<Integer>() {
        {
            add(5021103);
            add(5021104);
            add(5021014);
            add(5021107);
            add(5021108);
            add(2);
            add(-995);
            add(-994);
            add(60110014);
            add(1014);
            add(6660);
            add(6670);
            add(6661);
            add(6680);
        }
    };


    public boolean isRetryErrorCode(int errCode) {
        return retryErrorCodes.contains(errCode);
    }


    /**
     * 发起重试
     */
    public synchronized void retryAfterWait() {
        // Runs on the caller's thread and may block it. For a lastRetryCode outside the seven
        // listed, it checks terminated every 500 ms for up to about 3000 ms, then retries with
        // delay 0; for example, if onTerminate comes at 1200 ms, the loop ends at the 1500 ms
        // check. The listed codes retry at once with delay 500. The lock stays held while
        // sleeping, so reset and retry wait, and an interrupt is rethrown as RuntimeException.
        long t1 = System.currentTimeMillis();
        // 以下错误码直接延迟重试, 其余错误码先等待 onTerminate
        boolean needPrefer = lastRetryCode != 5021002 &&
                lastRetryCode != 6660 &&
                lastRetryCode != 6670
                &&   lastRetryCode != 6661
                && lastRetryCode != 6680 && lastRetryCode != 5021014 &&
                lastRetryCode != 5021107;
        long delay = 500;
        if(needPrefer){
            Log.info("RetryHelper", " prefer for  check onTerminate ...");
            while (!terminated && System.currentTimeMillis() - t1 < 3000) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            Log.info("RetryHelper", "go retry ...");
            delay = 0;
        }

        getInstance().retry(lastRetryCode, delay);
    }

    public int getLastRetryCode() {
        return lastRetryCode;
    }


    public boolean isInBackground() {
        return inBackground;
    }

    public int getMarkedErrorCode() {
        return markedErrorCode;
    }

    public void setErrCodeNeedRetryOnResume(int errCode) {
        Log.info("RetryHelper", " setErrCodeNeedRetryOnResume "  + errCode);
        this.errCodeNeedRetryOnResume = errCode;
    }


    public void setRetryState(boolean retry) {
        Log.info("RetryHelper"," ===setRetryState=== " + retry);
        this.retrying.set(retry);
    }

    public void onTerminate() {
        Log.info("RetryHelper","-- onTerminate ---");
        terminated = true;
    }



    /**
     * The message is kept for the trace sent by retry. Clearing terminated makes the next
     * retryAfterWait wait for a fresh onTerminate. Only the first real code after reset
     * (lastRetryCode -1, errCode not -1) becomes lastRetryCode; later ones are ignored until
     * reset.
     */
    public void markErrorCode(int errCode, String errorMessage) {
        markedErrorCode = errCode;
        this.errorMessage = errorMessage;
        // 重置terminate
        resetOnTerminate();
        Log.info("RetryHelper"," markErrorCode " + errCode);
          if(lastRetryCode == -1 && errCode != -1){
              Log.info("RetryHelper", "markErrorCode errCode is "+ errCode);
              lastRetryCode = errCode;
              return;
          }
        Log.info("RetryHelper", "mLastRetryCode errCode is "+ lastRetryCode + " current is " + errCode +" no handle");
    }

    /**
     * Coming to the foreground with a pending code retries it at once with delay 0 and clears it;
     * inBackground changes only after that retry call.
     */
    public void setInBackground(boolean b) {
        Log.info("RetryHelper", " setInBackground "+ b);
        if(!b && errCodeNeedRetryOnResume > 0){
            Log.info("RetryHelper", " ------- do retry onResume ------ " );
            retry(errCodeNeedRetryOnResume,0);
            errCodeNeedRetryOnResume = 0;
        }
        this.inBackground = b;
    }

    // The names the player service, activity and client call these by.

    public int getLastCode() {
        return getLastRetryCode();
    }

    public boolean isRetryCode(int errCode) {
        return isRetryErrorCode(errCode);
    }

    /**
     * Unlike canRetry(), this checks only whether errCode is in retryErrorCodes, not how many
     * attempts were made; hasRetriesLeft is the count check.
     */
    public boolean canRetry(int errCode) {
        return isRetryErrorCode(errCode);
    }

    public boolean hasRetriesLeft() {
        return canRetry();
    }

    /** Whether the player service retries this session's errors. */
    public boolean isRetryEnabled() {
        return AcsPlayerService.getInstance().retryEnabled.get();
    }

    public int getErrorCode() {
        return getMarkedErrorCode();
    }

    public int getRetriedTimes() {
        return getRetryCount();
    }

    public void recordFailure(int errCode, String errorMessage) {
        markErrorCode(errCode, errorMessage);
    }

    public void resetRetryCount() {
        // Zeroes only the count; the last code and the retrying flag stay as they are.
        retryCount.set(0);
    }

    /** The host's player went to the background (a retry waits until it resumes). */
    public void setPaused(boolean paused) {
        setInBackground(paused);
    }

    public void setPendingRetryCode(int errCode) {
        setErrCodeNeedRetryOnResume(errCode);
    }

    public void setRetrying(boolean retrying) {
        setRetryState(retrying);
    }

    public void retry() {
        retryAfterWait();
    }

    /** The session terminated: a retry waiting for it goes on. */
    public void clearMonitor() {
        onTerminate();
    }
}
