/*
 * Runs a cloud-app queue session as a message-driven state machine. Public calls post numbered
 * messages to a worker handler, which sends the queue requests through QueueRequestClient. Results
 * go as separate messages to a main-thread handler, which invokes the CloudAppQueueListener. Both
 * handlers use this object as their callback, so handleMessage serves both threads, and
 * main-thread codes fall through to handleUiMessage. Session state (queuePackage, queueToken,
 * queueIndex, playerFragment) and the request bundle held by QueueRequestClient are shared across
 * both threads. A typical run is start, START, POLL with onQueuing callbacks, queueTurn, then
 * setPlayerFragment, which launches streaming; a bundle with useQueue false skips the queue
 * entirely.
 */
package com.zallevan.client.queue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppQueueListener;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.player.AcsPlayerActivity;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.StreamPlayerManager;
import com.zallevan.client.request.QueueRequestClient;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.trace.ElkCpcStreamTracer.StreamingSteps;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.BSLog;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;

/**
 * <p>排队请求入口及状态处理
 */
public final class StreamQueue implements Handler.Callback {

    private static final String ACS_QUEUE = "AcsQueue";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a reference to a
     * partially constructed object.
     */
    public static volatile StreamQueue instance;

    /**
     * Assigned asynchronously when no shared looper exists: it is set in the new thread's
     * onLooperPrepared, so it can still be null right after construction; switchPackage checks for
     * null before use.
     */
    public Handler workerHandler;
    /**
     * Built at field initialisation on the main looper, so listener callbacks run on the main
     * thread whichever thread creates the singleton.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Created only when StreamPlayerManager supplies no looper; otherwise it stays null.
     */
    public HandlerThread workerThread;

    /**
     * Optional: each notify method returns quietly when it is null, except notifyFailure, which
     * still reports to CloudAppClientInternal.
     */
    public CloudAppQueueListener listener;

    /**
     * Read by prepareLaunchBundle to decide whether a custom player is in use; cleared by
     * releaseQueue and by a resume, which calls start with null.
     */
    public PlayerFragment playerFragment;


    /**
     * <p>排队序号，
     * 为0时立即轮询且不发送排队中回调
     */
    public int queueIndex;

    /**
     * <p>当前排队的package
     */
    public String queuePackage;


    /**
     * <p>排队的token
     * 如果不为空则会在start接口携带
     *
     */
    public String queueToken;

    public static StreamQueue getInstance() {
        // The unsynchronised first check keeps later calls lock-free, and the second check inside
        // the lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (StreamQueue.class) {
                if (instance == null) {
                    instance = new StreamQueue();
                }
            }
        }
        return instance;
    }
    public StreamQueue() {
        BSLog.setup();
        // Reuses the player manager's looper when it has one, so queue work shares that thread;
        // otherwise a dedicated HandlerThread is started.
        Looper looper = StreamPlayerManager.getInstance().getLooper();
        if (looper == null) {
            Log.info(ACS_QUEUE, "========AcsQueue looper is null=========");
            workerThread = new HandlerThread(ACS_QUEUE) {
                @Override
                public void onLooperPrepared() {
                    super.onLooperPrepared();
                    // Runs on the new thread once its looper exists; calls that arrive before this
                    // point meet a null handler.
                    workerHandler = new Handler(getLooper(),StreamQueue.this);
                }
            };
            workerThread.start();
        } else {
            workerHandler = new Handler(looper,this);
        }
    }


    /**
     * <p>开始请求排队
     */
    public void start(PlayerFragment playerFragment,Bundle bundle) {
        // The log dereferences bundle, so a null bundle throws before any branch is taken.
        Log.info(ACS_QUEUE,String.format("bundle is %s , current bundle is %s mQueuePkg is %s",
                bundle.toString(),Utils.getCurrentBundle().toString(),queuePackage));

        // useQueue defaults to true, so only an explicit false bypasses queueing, launching the
        // player at once with no listener callback and no change to playerFragment.
        if (!bundle.getBoolean("useQueue", true)) {
            prepareLaunchBundle(playerFragment,bundle);
            startStreaming(bundle);
            return;
        }

        // The fragment is stored so that a later STREAMING message can hand it to
        // prepareLaunchBundle.
        this.playerFragment = playerFragment;
        switchPackage(bundle);

    }

    /**
     * <p>唤醒排队
     */
    public void resumeQueue(Bundle bundle) {

        // Pending poll, start and earlier resume messages are dropped so only the newest resume
        // runs; its handler quits the old queue and then re-enters start on the worker thread.
        workerHandler.removeMessages(ACSDK_QUEUE_POLL);
        workerHandler.removeMessages(ACSDK_QUEUE_START);
        workerHandler.removeMessages(ACSDK_QUEUE_RESUME);
        workerHandler.obtainMessage(ACSDK_QUEUE_RESUME, bundle).sendToTarget();
    }


    /**
     * 切换排队的package，需要重新开始请求排队。
     */
    public void switchPackage(Bundle bundle) {
        // A missing pkgName becomes an empty string, which never equals the initial null
        // queuePackage, so the first call always takes the package-change branch.
        String pkg = bundle.getString("pkgName", "");
        if (!pkg.equals(queuePackage)) {
            // A pending POLL means a queue for another package is in progress: the poll is
            // cancelled and the switch is reported to the listener on the main thread, leaving
            // queuePackage, the token and the stored bundle unchanged, so a later call with no
            // poll pending takes the normal path.
            if (workerHandler!=null && workerHandler.hasMessages(ACSDK_QUEUE_POLL)) {
                Log.info(ACS_QUEUE,"switch package callbackSwitchPackage");
                workerHandler.removeMessages(ACSDK_QUEUE_POLL);
                postSwitchQueue(bundle);
                return;
            }
            Log.info(ACS_QUEUE,"switch package normal");
            // The token belongs to the old package, so it is dropped before the START handler
            // copies queueToken into the request bundle.
            queueToken = null;
            queuePackage = pkg;
        }

        // The stored bundle is replaced even when the package is unchanged, so START always sends
        // the latest parameters.
        QueueRequestClient.getInstance().putBundle(bundle);
        if (workerHandler==null){
            Log.info(ACS_QUEUE,"mThreadHandler is null");
            return;
        }
        // Clears every pending message and posted runnable on this handler, including quit
        // requests queued by quitQueueInBackground, so only this START remains.
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler.obtainMessage(ACSDK_QUEUE_START).sendToTarget();
    }

    /**
     * <p>轮询排队状态，排队序号为0时立即触发，
     * 否则延时10秒
     */
    public void poll() {
        // Replacing any pending poll keeps at most one scheduled. With queueIndex 0 the poll runs
        // at once and no queuing callback is sent; with queueIndex 3 it is delayed 10,000 ms,
        // onQueuing fires now with 3, and fires again when the POLL runs if the index is still
        // non-zero.
        workerHandler.removeMessages(ACSDK_QUEUE_POLL);
        Log.info(ACS_QUEUE,"============polling===========");
        if (queueIndex == 0){
            workerHandler.sendMessage(workerHandler.obtainMessage(ACSDK_QUEUE_POLL, QueueRequestClient.getInstance().getBundle()));
        }else{
            workerHandler.sendMessageDelayed(
                    workerHandler.obtainMessage(ACSDK_QUEUE_POLL, QueueRequestClient.getInstance().getBundle()), 10 * 1000);
            sendQueuingMessage();
        }
    }

    /**
     * <p>发送排队中消息
     */
    private void sendQueuingMessage() {
        Log.info(ACS_QUEUE,"=======sendQueuingMessage=======");
        // Collapses repeated requests into one pending message; the handler itself suppresses the
        // callback while queueIndex is 0.
        workerHandler.removeMessages(ACSDK_QUEUE_SEND_QUEUING_MSG);
        workerHandler.obtainMessage(ACSDK_QUEUE_SEND_QUEUING_MSG).sendToTarget();
    }

    /**
     * <p>拒绝排队
     */
    public void refuseQueue(){
        // The bundle travels in the message, but the REFUSE handler reads the bundle from
        // QueueRequestClient again rather than from msg.obj.
        workerHandler.removeMessages(ACSDK_QUEUE_REFUSE);
        Log.info(ACS_QUEUE,"============refusedQueue===========");
        workerHandler.obtainMessage(ACSDK_QUEUE_REFUSE, QueueRequestClient.getInstance().getBundle()).sendToTarget();
    }

    /**
     * 排队结束
     *
     * @param async 为true时回调监听者退出排队
     */
    public void quitQueue(boolean async) {
        // Polling stops first so no status request for the queue being left is sent after the
        // quit; the boxed flag decides in the handler whether onQuitQueue is posted.
        workerHandler.removeMessages(ACSDK_QUEUE_POLL);
        Log.info(ACS_QUEUE,"============quitQueue===========");
        workerHandler.obtainMessage(ACSDK_QUEUE_QUIT, async).sendToTarget();
    }

    /**
     * 释放排队资源
     */
    public void releaseQueue() {
        // Unlike quitQueue, the RELEASE handler sends the quit request without tracing it and
        // never calls onQuitQueue.
        playerFragment = null;
        workerHandler.removeMessages(ACSDK_QUEUE_POLL);
        Log.info(ACS_QUEUE,"============quitQueue===========");
        workerHandler.obtainMessage(ACSDK_QUEUE_RELEASE).sendToTarget();
    }

    /**
     * <p>获取主线程回调
     */
    public CloudAppQueueListener getQueueListener() {
        return listener;
    }

    /**
     * <p>准备参数，则到游戏的情况处理
     */
    public Bundle prepareLaunchBundle(PlayerFragment playerFragment,Bundle bundle) {
        // Mutates and returns the same bundle. customize is true only for a fragment with a
        // non-null player; fastLaunch=true with a null fragment gives customize=false and opens
        // AcsPlayerActivity at once, while a fragment with a player suppresses that.
        boolean isFastLaunch = bundle.getBoolean("fastLaunch", false);
        boolean hasCustomFragment = playerFragment!=null && playerFragment.getPlayer() != null;
        bundle.putBoolean("customize", hasCustomFragment);
        bundle.putString("method", "start");
        if (isFastLaunch && !hasCustomFragment) {

            // 快速唤醒
            Log.info(ACS_QUEUE,"====fastLaunch====");

            // 若进行快速启动时，需要先启动播放界面。
            AcsPlayerActivity.start(bundle);
        }

        return bundle;
    }

    public void setQueueIndex(int queueIndex) {
        // The value decides poll's delay and whether queuing callbacks reach the listener.
        Log.info(ACS_QUEUE,"======setQueueIndex====="+queueIndex);
        this.queueIndex = queueIndex;
    }

    private void postSwitchQueue(Bundle bundle) {
       // Sent to the main handler so onSwitchQueue runs on the main thread with the new package's
       // bundle.
       mainHandler.obtainMessage(ACSDK_QUEUE_SWITCH, bundle).sendToTarget();
    }

    //取消排队
    private static final int ACSDK_QUEUE_QUIT = 6;

    //恢复排队
    private static final int ACSDK_QUEUE_RESUME = 8;

    //发起排队
    private static final int ACSDK_QUEUE_START = 0;

    //轮询排队状态
    private static final int ACSDK_QUEUE_POLL = 1;

    //收到排队轮到你
    private static final int ACSDK_QUEUE_TURN = 2;

    //拒绝排队
    private static final int ACSDK_QUEUE_REFUSE = 3;

    //发起拉流
    private static final int ACSDK_STREAMING = 4;

    //释放排队
    private static final int ACSDK_QUEUE_RELEASE = 5;

    //检查排队token是否有效
    private static final int ACSDK_LONG_CONNECTED = 7;

    //发送排队中消息
    private static final int ACSDK_QUEUE_SEND_QUEUING_MSG = 9;

    //通知加入排队
    private static final int ACSDK_QUEUE_JOINED = 10000;

    //通知排队中
    private static final int ACSDK_QUEUE_POSTING = 10001;

    //通知轮到
    private static final int ACSDK_QUEUE_POSTED = 10002;

    //切换包名
    private static final int ACSDK_QUEUE_SWITCH = 10003;

    //通知退出排队
    private static final int ACSDK_QUEUE_QUIT_POSTED = 10005;

    //收到错误码
    private static final int ACSDK_QUEUE_ERROR = 10006;

    //通知开始拉流
    private static final int ACSDK_QUEUE_STREAMING = 10004;

    /**
     * <p>告诉主线程尝试排队了
     */
    private void postJoinQueue() {
        // Each post method only hands a code to the main handler; the listener is read when the
        // message runs there, so one set in between still receives it.
        mainHandler.obtainMessage(ACSDK_QUEUE_JOINED).sendToTarget();
    }
    private void postQuitQueue() {
        mainHandler.obtainMessage(ACSDK_QUEUE_QUIT_POSTED).sendToTarget();
    }
    private void postException(Exception e) {
        // Any exception other than AcsPlayerException maps to this fixed code, with its message
        // passed on as the error text.
        int code = 5021000;
        if (e instanceof AcsPlayerException) {
            code = ((AcsPlayerException)e).getCode();
        }
        postFailure(code,e.getMessage());
    }
    private void postFailure(int code,String errMsg){
        // The code rides in arg1 and the text in obj, which handleUiMessage unpacks; arg2 is set
        // to -1 and never read.
        mainHandler.obtainMessage(ACSDK_QUEUE_ERROR, code , -1 , errMsg).sendToTarget();
    }
    private void postQueuing() {
        mainHandler.obtainMessage(ACSDK_QUEUE_POSTING).sendToTarget();
    }
    private void postQueueTurn(boolean immediately) {
        // The flag is autoboxed into obj as a Boolean, which handleUiMessage unboxes.
        mainHandler.obtainMessage(ACSDK_QUEUE_POSTED,immediately).sendToTarget();
    }
    private void postPlaying() {
        mainHandler.obtainMessage(ACSDK_QUEUE_STREAMING).sendToTarget();
    }


    /**
     * Runs on both the worker and the main looper because both handlers share this callback; codes
     * below 10000 are worker steps and the rest reach handleUiMessage through the default branch.
     * An exception on either thread becomes a failure callback, and false is returned except when
     * a queuing message is suppressed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            Context context = ContextHolder.getContext();
            Log.info(ACS_QUEUE,"=======handleMessage========" + msg.what);
            switch (msg.what) {
                //排队
                case ACSDK_QUEUE_START:
                    ElkCpcStreamTracer.getInstance().trace(
                            StreamingSteps.QUEUE, QueueRequestClient.getInstance().getBundle(),0,
                            "MSG_START", 0);
                    // The token is set or removed on every START, so a token cleared since an
                    // earlier attempt is not resent.
                    if (!TextUtils.isEmpty(queueToken)) {
                        QueueRequestClient.getInstance().getBundle().putString("queueToken",queueToken);
                    } else {
                        QueueRequestClient.getInstance().getBundle().remove("queueToken");
                    }
                    // The join callback is posted before the request, so the listener hears
                    // onJoinQueue even if prepare or start throws and a failure follows.
                    postJoinQueue();
                    QueueRequestClient.prepare(context);
                    QueueRequestClient.getInstance().start(context);
                    break;
                // 轮询
                case ACSDK_QUEUE_POLL:
                    ElkCpcStreamTracer.getInstance().trace(
                            StreamingSteps.QUEUE, QueueRequestClient.getInstance().getBundle(),1,
                            "QUEUING", 0);
                    QueueRequestClient.getInstance().getQueue(context, QueueRequestClient.getInstance().getBundle());
                    sendQueuingMessage();
                    break;
                //轮到
                case ACSDK_QUEUE_TURN:
                    ElkCpcStreamTracer.getInstance().trace(
                            StreamingSteps.QUEUE, QueueRequestClient.getInstance().getBundle(),2,
                            "QUEUE_TURN", 0);
                    Bundle bundle = (Bundle)msg.obj;
                    // The flag put into the bundle by queueTurn is read and then removed, so it
                    // does not linger in the shared request bundle.
                    boolean immediately = bundle!=null && bundle.getBoolean("immediately",false);
                    bundle.remove("immediately");
                    postQueueTurn(immediately);
                    break;
                //拉流
                case ACSDK_STREAMING:
                    ElkCpcStreamTracer.getInstance().trace(
                            StreamingSteps.QUEUE, QueueRequestClient.getInstance().getBundle(),4,
                            "STREAMING", 0);
                    // Launches first and then reports playback; an exception in the launch skips
                    // onPlaying and produces a failure callback instead.
                    launchStreaming(context);
                    postPlaying();
                    break;
                //取消排队
                case ACSDK_QUEUE_RELEASE:
                    quitQueueInBackground(context);
                    break;
                //取消排队
                case ACSDK_QUEUE_QUIT:
                    ElkCpcStreamTracer.getInstance().trace(
                            StreamingSteps.QUEUE, QueueRequestClient.getInstance().getBundle(),6,
                            "QUIT_QUEUE", 0);
                    quitQueueInBackground(context);
                    // Only a true Boolean triggers onQuitQueue; any other obj leaves the listener
                    // uninformed.
                    if ((msg.obj instanceof Boolean) && (Boolean)msg.obj){
                        postQuitQueue();
                    }
                    break;
                // 处理拒绝
                case ACSDK_QUEUE_REFUSE:
                    QueueRequestClient.getInstance().refuseQueue(context, QueueRequestClient.getInstance().getBundle());
                    ElkCpcStreamTracer.getInstance().trace(
                            StreamingSteps.QUEUE, QueueRequestClient.getInstance().getBundle(),3,
                            "refuseQueue", 0);
                    break;
                // 检查排队token是否有效
                case ACSDK_LONG_CONNECTED:
                    // A valid token goes straight to the turn with immediately true; an invalid
                    // one is cleared and a fresh START is queued, where the empty token removes
                    // queueToken from the request bundle.
                    boolean canStreaming = QueueRequestClient.getInstance().checkQueueToken(context,queueToken);
                    ElkCpcStreamTracer.getInstance().trace(
                            StreamingSteps.QUEUE, QueueRequestClient.getInstance().getBundle(),7,
                            "canStreaming"+canStreaming, 0);
                    if (canStreaming) {
                        queueTurn(QueueRequestClient.getInstance().getBundle(),true);
                    } else {
                        queueToken = null;
                        workerHandler.obtainMessage(ACSDK_QUEUE_START).sendToTarget();
                    }
                    break;
                //恢复排队
                case ACSDK_QUEUE_RESUME:
                    try{
                        Context cxt = ContextHolder.getContext();
                        Bundle oldBundle = QueueRequestClient.getInstance().getBundle();
                        // The old queue is left only if a non-empty bundle that used queueing
                        // exists; a failure there is swallowed so the new start still runs.
                        if (oldBundle != null && !oldBundle.isEmpty() && oldBundle.getBoolean("useQueue", true)) {
                            try {
                                QueueRequestClient.getInstance().quitQueue(cxt, oldBundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        queueToken = null;
                        // Calls start on the worker thread with no fragment, so a queued start
                        // clears playerFragment; the outer catch keeps errors here from reaching
                        // the failure callback.
                        start(null,(Bundle) msg.obj);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 发送排队消息
                case ACSDK_QUEUE_SEND_QUEUING_MSG:
                    // With queueIndex 0 the message is consumed without any listener callback.
                    if (queueIndex==0){
                        return true;
                    }
                    postQueuing();
                    break;
                default:
                    handleUiMessage(msg);
                    break;
            }
        }catch(Exception e) {
            postException(e);
            e.printStackTrace();
        }

        return false;
    }
    private void handleUiMessage(Message msg) {
        switch (msg.what) {

            //告知主线程切换了游戏
            case ACSDK_QUEUE_SWITCH: // handle switch package
                // Every case here runs on the main thread and only forwards to the matching notify
                // method.
                notifySwitchQueue((Bundle) msg.obj);
                break;
            //告知主线程正在排队中
            case ACSDK_QUEUE_POSTING:
                notifyQueuing();
                break;
            //告知主线程已轮到
            case ACSDK_QUEUE_POSTED:
                // Unboxes the Boolean stored by postQueueTurn.
                boolean immediately = (boolean) msg.obj;
                notifyQueueTurn(immediately);
                break;
            //告知主线程开始拉流啦
            case ACSDK_QUEUE_STREAMING:
                notifyPlaying();
                break;
            //告知主线程出错了
            case ACSDK_QUEUE_ERROR:
                int code = msg.arg1;
                String errMsg = (String) msg.obj;
                notifyFailure(code,errMsg);
                break;
            //告知主线程退出啦
            case ACSDK_QUEUE_QUIT_POSTED:
                notifyQuitQueue();
                break;
            //告知主线程开始排队啦
            case ACSDK_QUEUE_JOINED:
                notifyJoinQueue();
                break;
            default:
                break;

        }
    }
    private void notifyFailure(int code,String errMsg) {
        if (listener!=null) {
            listener.onFailure(code,errMsg);
        }
        // CloudAppClientInternal hears of every failure, whether or not a listener is set.
        CloudAppClientInternal.notifyFailure(code,errMsg);
    }

    private void notifyPlaying() {
        if (listener == null) {
            return;
        }
        listener.onPlaying();
    }

    private void notifyQueueTurn(boolean immediately) {
        Bundle bundle = QueueRequestClient.getInstance().getBundle();
        // isFirst is false only when optimalType is exactly "0"; a missing value reads as an empty
        // string and gives true.
        boolean isFirst = !"0".equals(bundle.getString("optimalType", ""));
        if (listener == null) {
            return;
        }
        listener.onQueueTurn(bundle,isFirst,immediately);
    }

    private void notifyQueuing() {
        if (listener == null) {
            return;
        }
        listener.onQueuing(QueueRequestClient.getInstance().getBundle(),queueIndex);
    }

    private void notifyJoinQueue() {
        if (listener == null) {
            return;
        }
        listener.onJoinQueue(QueueRequestClient.getInstance().getBundle());
    }

    private void notifyQuitQueue() {
        if (listener == null) {
            return;
        }
        listener.onQuitQueue(QueueRequestClient.getInstance().getBundle());
    }

    private void notifySwitchQueue(Bundle bundle) {
        if (listener == null) {
            return;
        }
        listener.onSwitchQueue(bundle);
    }

    private void quitQueueInBackground(final Context context) {

        // The bundle is captured now, so the quit request uses these parameters even if the stored
        // bundle is replaced before the runnable runs.
        final Bundle bundle = QueueRequestClient.getInstance().getBundle();

        // Nothing is sent for an empty bundle or one started with useQueue false, since no queue
        // was joined for it.
        if (bundle==null || bundle.isEmpty()) {
            return;
        }
        if (!bundle.getBoolean("useQueue", true)) {
            return;
        }
        // Posted rather than run inline, so it executes after messages already queued on the
        // worker and can still be dropped by a later switchPackage; its errors are printed and
        // never reported to the listener.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    QueueRequestClient.getInstance().quitQueue(context, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setPlayerFragment(PlayerFragment playerFragment){
        // Supplying the fragment is what triggers streaming: the STREAMING message builds the
        // launch bundle from it.
        this.playerFragment = playerFragment;
        workerHandler.obtainMessage(ACSDK_STREAMING, QueueRequestClient.getInstance().getBundle()).sendToTarget();
    }
    public void setQueueToken(String queueToken){
        this.queueToken = queueToken;
        Log.info(ACS_QUEUE,"======setQueueToken=====");
    }

    public void queueTurn(Bundle bundle, boolean immediately) {
        // Pending polls and queuing messages are cancelled so no onQueuing follows the turn; the
        // flag rides inside the caller's bundle to the TURN handler, which strips it.
        workerHandler.removeMessages(ACSDK_QUEUE_POLL);
        workerHandler.removeMessages(ACSDK_QUEUE_SEND_QUEUING_MSG);
        bundle.putBoolean("immediately",immediately);
        workerHandler.obtainMessage(ACSDK_QUEUE_TURN, bundle).sendToTarget();
    }

    public void launchStreaming(Context context) {
        // Works on the stored request bundle and the most recently set fragment, calling
        // autoStream between preparing the bundle and launching.
        Bundle bundle = prepareLaunchBundle(playerFragment, QueueRequestClient.getInstance().getBundle());
        QueueRequestClient.getInstance().autoStream(context);
        startStreaming(bundle);
    }

    public void checkStreaming(Bundle bundle) {
        // The bundle is attached, but the handler checks queueToken and uses QueueRequestClient's
        // bundle instead.
        workerHandler.obtainMessage(ACSDK_LONG_CONNECTED, bundle).sendToTarget();
    }

    private void startStreaming(Bundle bundle) {
        Log.info(ACS_QUEUE,"[trace] startStreaming ");
        // workmode is set to 1 on both the direct and the queued launch paths.
        bundle.putInt("workmode", 1);
        PlayerLauncher.getInstance().launch(bundle);
    }

    public void setQueueListener(CloudAppQueueListener listener) {
        this.listener = listener;
    }

    /** A start from the player service: queues unless the bundle says {@code useQueue=false}. */
    public void enqueue(Context context, Bundle bundle) {
        // The context is unused; the fragment already held is passed back in, so start keeps it.
        start(playerFragment, bundle);
    }

    public void cancel() {
        // Releases rather than quits, so no onQuitQueue callback follows.
        releaseQueue();
    }

    public void waitInQueue() {
        // Schedules the next status poll, immediate or delayed according to queueIndex.
        poll();
    }

    /** The queue's turn came ({@code isQueue}: after waiting in the queue, else at once). */
    public void onQueueReady(Bundle bundle, boolean isQueue) {
        // immediately is the inverse of isQueue: a turn reached after waiting passes false, and
        // one granted at once passes true.
        queueTurn(bundle, !isQueue);
    }
}
