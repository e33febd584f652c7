package com.zallevan.client.queue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevan.client.api.CloudAppDefaultQueueUiListener;
import com.zallevan.client.api.CloudAppQueueHelper;
import com.zallevan.client.api.CloudAppQueueListener;
import com.zallevan.client.widget.GifView;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

import java.lang.reflect.Method;

/**
 * 排队弹框界面
 * */
public class AcsQueueDialogActivity extends Activity {
    public String logTag = "AcsQueueDialogActivity";
    /**
     * 排队界面 Dialog
     * 展示等待过程界面
     * */
    public LinearLayout queueContainer;
    /** 排队中 */
    public GifView loadingView;
    /** 排队序号 */
    public TextView queueIndexView;
    /** 排队提示语(or排队中) */
    public TextView contentView;
    /** 排队间隔视图 */
    public View queueSpaceView;
    /** 排队错误信息 */
    public TextView errorMessageView;
    /** 取消按钮(or排队取消) */
    public TextView cancelButton;
    /** 确认按钮 */
    public TextView confirmButton;
    /** 排队背景图 */
    public ImageView queueBackgroundView;
    /** 排队标签 */
    public TextView queueLabelView;

    public final CloudAppQueueHelper queueHelper = new CloudAppQueueHelper();
    /**
     * 如果排队，需要更新排队结果
     * */
    public QueueReceiver queueReceiver;

    /**
     * 以新任务启动排队弹框
     * */
    public static void start(Bundle args){
        Context ctx = com.cylara.utils.StreamSdkQ.StreamSdkQ();
        Intent intent = new Intent(ctx, AcsQueueDialogActivity.class);
        // ctx need not be an Activity, and starting an activity from a non-Activity context
        // requires NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(args);
        ctx.startActivity(intent);
    }

    /**
     * 创建界面
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streamsdk_view_dialog_queue);
        // Together with the empty onBackPressed, the dialog closes only through its buttons or a
        // state change.
        setFinishOnTouchOutside(false);
        /**注册广播接收机*/
        registerBroadcast();
        /**宽度铺满，高度自适应*/
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
        handleIntent(getIntent());
    }

    /**正在排队中的显示状态场景*/
    private void showQueuingState(Context context) {
        contentView.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.streamsdk_ui_quit_queue);
        contentView.setText(R.string.streamsdk_ui_queuing);

        errorMessageView.setVisibility(View.GONE);
        queueIndexView.setText("");
        queueBackgroundView.setVisibility(View.GONE);

        errorMessageView.setText("");
        confirmButton.setVisibility(View.GONE);
        loadingView.play();
        loadingView.setVisibility(View.VISIBLE);
        queueSpaceView.setVisibility(View.GONE);
        queueContainer.setVisibility(View.VISIBLE);
        queueLabelView.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出队列
                finish();
                // finish() only schedules destruction, so quitQueue still runs after it.
                quitQueue();
            }
        });
    }

    /**
     * 当排队人数大于1时，更新UI显示，显示人数
     * */
    private void showQueueIndex(Context context, int index) {
        queueContainer.setVisibility(View.VISIBLE);
        queueIndexView.setText("" + index);
        // The tip is parsed as HTML after the index is substituted into it.
        contentView.setText(Html.fromHtml(String.format(getString(R.string.streamsdk_dialog_queuing_tip), index)));
        queueSpaceView.setVisibility(View.VISIBLE);
        queueLabelView.setVisibility(View.VISIBLE);

        confirmButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.streamsdk_ui_quit_queue);
        confirmButton.setText(R.string.streamsdk_dialog_queue_know);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出队列
                finish();
                quitQueue();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹框，转入后台排队
                finish();
                CloudAppQueueListener listener = StreamSdkQ.StreamSdkO().StreamSdkP();
                // Only the default UI listener is told about background queuing; other listeners
                // get nothing.
                if (listener instanceof CloudAppDefaultQueueUiListener) {
                    ((CloudAppDefaultQueueUiListener) listener).onQueuingBackground();
                }
            }
        });
    }

    /**
     * 显示排队失败信息
     * */
    private void showError(Context context, int errorCode, String msg) {
        queueIndexView.setVisibility(View.GONE);
        errorMessageView.setVisibility(View.VISIBLE);
        loadingView.pause();
        contentView.setVisibility(View.GONE);

        // INVISIBLE keeps the container's space in the layout, while GONE would collapse it.
        queueContainer.setVisibility(View.INVISIBLE);
        queueSpaceView.setVisibility(View.GONE);
        queueLabelView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);

        errorMessageView.setText(msg);
        queueBackgroundView.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.streamsdk_dialog_queue_know);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                quitQueue();
            }
        });
    }

    /**退出排队*/
    private void quitQueue() {
        queueHelper.quitQueue(true);
    }

    /**
     * 开始进入游戏
     * */
    private void startPlay() {
        queueHelper.startPlay(null);
    }

    /**场景6: 当给用户展示快要上机时，更新UI*/
    private void showOptimal(Context context, boolean isOptimal) {
        queueContainer.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        queueLabelView.setVisibility(View.GONE);
        confirmButton.setText(R.string.streamsdk_ui_enter_game);

        if (isOptimal) {
            cancelButton.setText(R.string.streamsdk_ui_queue_cancel);
            contentView.setText(R.string.streamsdk_toast_queue_ready_tip);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // The turn is refused before the queue is left.
                    refuseQueue();
                    quitQueue();
                }
            });
        }else {
            cancelButton.setText(R.string.streamsdk_ui_waiting_again);
            contentView.setText(R.string.streamsdk_toast_queue_ready_opt_tip);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stop the countdown before returning to the queuing view, or the timer would
                    // still auto-quit. showQueuingState also resets the cancel button to quit.
                    countdownHandler.removeCallbacksAndMessages(null);
                    showQueuingState(AcsQueueDialogActivity.this);
                    // Refuse this turn, then resume polling, so the user stays in the queue.
                    refuseQueue();
                    pollQueue();
                }
            });
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startPlay();
            }
        });

        // Drop any running countdown first; a repeated onTurn would otherwise run two chains that
        // each decrement on their own.
        countdownHandler.removeMessages(0);
        countdownHandler.obtainMessage(0, 60).sendToTarget();
    }

    /**
     * 场景7: 切换队列时，更新界面
     * */
    private void showSwitchQueue(Context context, Bundle args){
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.streamsdk_ui_switch_queue);
        confirmButton.setText(R.string.streamsdk_ui_waiting_again);
        contentView.setText(R.string.streamsdk_ui_switch_queue_tip);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamSdkQ.StreamSdkO().StreamSdkY(args);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pollQueue();
            }
        });
    }

    /**
     * 拒绝排队
     * */
    private void refuseQueue(){
        queueHelper.refusedQueue();
    }

    /**
     * 重新轮询队列情况
     * */
    private void pollQueue(){
        queueHelper.pollingQueue();
    }

    /**绑定界面控件*/
    private void bindViews() {
        loadingView = findViewById(R.id.queue_loading);
        queueIndexView = findViewById(R.id.queue_index);
        queueSpaceView = findViewById(R.id.queue_space);
        queueContainer = findViewById(R.id.queue_container);
        contentView = findViewById(R.id.dialog_content);
        cancelButton = findViewById(R.id.dialog_cancel);
        confirmButton = findViewById(R.id.dialog_confirm);
        LinearLayout parentLl = findViewById(R.id.parent);

        queueLabelView = findViewById(R.id.queue_label);
        errorMessageView = findViewById(R.id.err_msg);
        queueBackgroundView = findViewById(R.id.queue_background);

    }

    /**
     * 返回键 无反应
     * */
    @Override
    public void onBackPressed() {

    }

    /**
     * 根据 handle 类型切换界面
     * */
    private void handleIntent(Intent intent) {
        Bundle args = intent.getExtras();
        // Each new state stops the countdown, so an earlier onTurn timer cannot later refuse and
        // quit a queue that has moved on.
        countdownHandler.removeCallbacksAndMessages(null);
        // Extras must be present with a "handle" string; a switch on a null string throws.
        switch (args.getString("handle")) {
            case "join":
                int queueIndex = args.getInt("queueIndex", -1);
                // Only a position above 1 shows the count; 1 or a missing value (-1) shows the
                // plain queuing state.
                if (queueIndex > 1) {
                    showQueueIndex(this, queueIndex);
                } else {
                    showQueuingState(this);
                }
                break;
            case "switch":
                showSwitchQueue(this,args);
                break;
            case "queuing":
                showQueueIndex(this, args.getInt("index", 1));
                break;
            case "onTurn":
                // A missing "optimal" flag is treated as optimal.
                showOptimal(this, args.getBoolean("optimal", true));
                break;
            case "failure":
                int code = args.getInt("code", 5021000);
                showError(this, code, args.getString("message"));
                break;
            default:
                // onPlaying 及未知类型：关闭弹框
                handleUnknown(args);
                break;
        }
    }

    private void handleUnknown(Bundle args) {
        // Closes on onPlaying and on any unrecognised handle; args are not read.
        finish();
    }

    /**
     * A reused instance receives its new state here and dispatches it like a broadcast.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
    /** 进入游戏倒计时，归零后自动放弃并退出排队 */
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a boxed Integer; every sender passes an int.
            int index = (int) msg.obj;
            index--;

            if (index == 0) {
                /** 停止所有的回调 */
                removeCallbacksAndMessages(null);
                finish();
                refuseQueue();
                quitQueue();
            } else {
                // Keep what = 0 so removeMessages(0) in showOptimal can cancel a pending tick.
                sendMessageDelayed(obtainMessage(0, index), 1000);
            }
            // Runs on the last tick as well, so the button briefly shows 0 before the activity
            // goes away.
            confirmButton.setText(String.format(getString(R.string.streamsdk_ui_enter_game), index));
        }
    };


    /**
     * 注册排队广播接收器
     * */
    private void registerBroadcast() {
        queueReceiver = new QueueReceiver();
        IntentFilter queueFilter = new IntentFilter("com.ixdevia.queue.action");
        // From API 33 a runtime receiver must declare whether it is exported. NOT_EXPORTED keeps
        // other apps from driving this dialog.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(queueReceiver, queueFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(queueReceiver, queueFilter);
        }
        // Informs the default UI listener, by reflection, that the dialog receiver is live. Any
        // failure is only printed.
        setRegisterStatus(true);
        Log.info(logTag,"=========registerBroadCast=========");
    }

    //反注册广播
    private void unregisterBroadcast() {
        // queueReceiver is null only if registration never ran.
        if (queueReceiver == null) {
            return;
        }
        unregisterReceiver(queueReceiver);
    }

    /**
     * 注销广播并停止倒计时
     * */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterBroadcast();
        setRegisterStatus(false);
        if (loadingView != null) {
            loadingView.pause();
        }
        // Cancel pending ticks so none can finish, refuse or quit after destruction.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
    }

    /**
     * 反射调用
     * @param isRegistered 排队广播是否已注册
     */
    private void setRegisterStatus(boolean isRegistered) {
        try {
            CloudAppQueueListener listener = StreamSdkQ.StreamSdkO().StreamSdkP();
            if (null != listener && listener instanceof CloudAppDefaultQueueUiListener) {
                // The method is looked up by name at runtime. A rename breaks this silently,
                // because the exception is caught below.
                Method method = CloudAppDefaultQueueUiListener.class.getDeclaredMethod("setRegisterStatus", new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(listener, isRegistered);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广播接收器接收参数
     * */
    public class QueueReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arrive on the main thread, so the views bound in onCreate are already
            // set.
            handleIntent(intent);
        }
    }
}
