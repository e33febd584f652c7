/*
 * Settings test panel fragment that connects buttons, a spinner and switches to session and
 * streaming calls. bindViews attaches every listener after the layout is inflated, and
 * onViewCreated then sets the audio and video switches from the current codec flags. The fields
 * frameAspectIndex and transferAdmin keep state between clicks. playerFragment must be supplied
 * through setPlayerFragment before the soft-input button does anything.
 */
package com.cylara.acsdk.widget;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.cylara.acsdk.adapter.AcsAdapter;
import com.cylara.acsdk.adapter.AcsCodecState;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.core.AcsCore;
import com.cylara.acsdk.helper.AcsHelper;
import com.cylara.utils.RandomHelper;
import com.cylara.utils.TaskExecutor;
import com.galravex.cloudphone.R;

import org.json.JSONObject;

/** Test panel with setting toggles and test actions. */
public final class SettingsFragment extends Fragment {
    /**
     * Set by setPlayerFragment; while it is null, the soft-input button does nothing.
     */
    public PlayerFragment playerFragment;
    /**
     * Starts at 1, so the first click of the aspect button sends aspect 2.
     */
    public int frameAspectIndex = 1;
    /**
     * Local copy of the transfer-admin flag; each permitted toggle flips it and pushes the new
     * value to the adapter.
     */
    public boolean transferAdmin = false;

    public static void sendClipboardMessage(SettingsFragment self) {
        self.sendClipboardTestMessage();
    }

    /**
     * Builds a single-part (1/1) remote clipboard event and sends it as JSON; the random
     * five-character suffix makes each test message different. Any JSON or send exception is
     * dropped, so a failure shows nothing.
     */
    private void sendClipboardTestMessage() {
        try {
            JSONObject clip = new JSONObject();
            clip.put("type", "onRemoteClipChanged");
            clip.put("part", "1/1");
            clip.put("message", "!efgh剪切板测试文本" + RandomHelper.randomString(5));
            AcsHelper.sendJson(clip);
        } catch (Exception ignore) {
        }
    }

    public static void toggleTransferAdmin(SettingsFragment self, Context context) {
        self.toggleTransferAdmin(context);
    }

    /**
     * Only a session admin may flip the flag; anyone else gets a toast and transferAdmin stays
     * unchanged.
     */
    private void toggleTransferAdmin(Context context) {
        if (AcsAdapter.getInstance().getSessionInfo().admin) {
            transferAdmin = !transferAdmin;
            AcsAdapter.getInstance().setTransferAdmin(transferAdmin);
            Toast.makeText(context.getApplicationContext(), "mTransferAdmin=" + transferAdmin, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context.getApplicationContext(), "你不是管理员，无权限修改!", Toast.LENGTH_SHORT).show();
        }
    }

    private void showSoftInput(View view) {
        if (playerFragment != null) {
            playerFragment.triggerSoftInput();
        }
    }

    /**
     * Cycles aspects 2, 3, 4 and then a fixed size: from 4 the index becomes 5, which is over the
     * limit, so the frame is set to 804 by 414 and the index resets to 0; the next click sends
     * aspect 1.
     */
    private void cycleFrameAspect(View view) {
        frameAspectIndex++;
        if (frameAspectIndex > 4) {
            AcsHelper.setFrameSize(804, 414);
            frameAspectIndex = 0;
        } else {
            AcsHelper.setFrameAspect(frameAspectIndex);
        }
    }

    /**
     * Hides the fragment rather than removing it, so its view and listeners remain for a later
     * show.
     */
    private void hideSelf(View view) {
        getFragmentManager().beginTransaction().hide(this).commit();
    }

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.btnTest).setOnClickListener(this::showSoftInput);
        rootView.findViewById(R.id.btnFrameAspect).setOnClickListener(this::cycleFrameAspect);
        Spinner spinner = rootView.findViewById(R.id.spinnerTest);
        rootView.findViewById(R.id.btnMultiTask).setOnClickListener(v -> AcsInputEx.sendKeyDownUp(KeyEvent.KEYCODE_APP_SWITCH));
        // Acts on the chosen row index; position 0 and any position above 8 do nothing, so
        // selecting the first row triggers no action.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // toggle transfer admin.
                if (position == 1) {
                    SettingsFragment.toggleTransferAdmin(SettingsFragment.this, view.getContext());
                }
                // set disabled channels.
                else if (position == 2) {
                    // Positions 2 and 3 differ only in the set passed to setDisabledChannels:
                    // channels 0 and 1, or channel 0 alone.
                    int[] disabled = new int[]{0, 1};
                    AcsHelper.setDisabledChannels(disabled);
                } else if (position == 3) {
                    int[] disabled = new int[]{0};
                    AcsHelper.setDisabledChannels(disabled);
                } else if (position == 4) {
                    int[] channels = new int[]{0, 1};
                    AcsAdapter.getInstance().shareStreams(channels);
                } else if (position == 5) {
                    // 剪切板测试.
                    SettingsFragment.sendClipboardMessage(SettingsFragment.this);
                } else if (position == 6) {
                    AcsHelper.sendText("!efgh自定义消息测试" + RandomHelper.randomString(5));
                } else if (position == 7) {
                    // file test.
                    String requestString = "{" +
                            "\"action\":\"privateUserData\"," +
                            "\"userId\":\"user-001\"," +
                            "\"filename\":\"libapptest.so\"" +
                            "}";
                    int channel = 2;
                    String filename = "/sdcard/Download/libapptest.so";
                    // The file transfer is handed to TaskExecutor instead of running inside the
                    // selection callback.
                    TaskExecutor.getInstance().execute(() -> {
                        AcsAdapter.getInstance().transferFile(channel, filename, requestString, 100);
                    });
                } else if (position == 8) {
                    // request test
                    try {
                        // Sends the same request object as position 7 but without a file; a parse
                        // or send exception is ignored.
                        JSONObject json = new JSONObject("{" +
                                "\"action\":\"privateUserData\"," +
                                "\"userId\":\"user-001\"," +
                                "\"filename\":\"libapptest.so\"" +
                                "}");
                        AcsAdapter.getInstance().sendRequest(json);
                    } catch (Exception ignore) {
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        rootView.findViewById(R.id.layout_settings_panel).setOnClickListener(this::hideSelf);
        Switch switchTest = rootView.findViewById(R.id.swCodec);
        // The codec switch has an empty listener, so toggling it changes nothing.
        switchTest.setOnCheckedChangeListener((buttonView, isChecked) -> {
        });

        Switch switchAudio = rootView.findViewById(R.id.swAudio);
        switchAudio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Reads the current flags on every change so only bit 1 moves: with flags 3, turning
            // audio off gives 3 & ~1 = 2, and turning it back on gives 2 | 1 = 3.
            int flags = AcsCodecState.getFlags();
            if (isChecked) {
                AcsAdapter.getInstance().setCodecFlags(flags | 1);
            } else {
                AcsAdapter.getInstance().setCodecFlags(flags & ~1);
            }
        });

        Switch switchVideo = rootView.findViewById(R.id.swVideo);
        switchVideo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Same pattern on bit 2: flags 1 with video turned on becomes 1 | 2 = 3.
            int flags = AcsCodecState.getFlags();
            if (isChecked) {
                AcsAdapter.getInstance().setCodecFlags(flags | 2);
            } else {
                AcsAdapter.getInstance().setCodecFlags(flags & ~2);
            }
        });
    }

    public void setPlayerFragment(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        // Keeps this fragment instance, and with it the state fields, across configuration
        // changes.
        setRetainInstance(true);
        // The listeners are already bound, so setChecked fires them whenever it changes a switch's
        // state, and that writes the codec flags back through the adapter.
        int flags = AcsCodecState.getFlags();
        Switch switchAudio = view.findViewById(R.id.swAudio);
        switchAudio.setChecked(AcsCore.isAudioEnabled(flags));
        Switch switchVideo = view.findViewById(R.id.swVideo);
        switchVideo.setChecked(AcsCore.isVideoEnabled(flags));
    }
}
