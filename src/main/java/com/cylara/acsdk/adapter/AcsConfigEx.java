package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.MediaInfo;

import org.json.JSONObject;

public final class AcsConfigEx extends AcsConfig {

    /**
     * Holder filled by nativeReadNetwork and passed to nativeWriteNetwork. getNetwork sets
     * aSockType and vSockType from the numeric audioSockType and videoSockType after the native
     * read.
     */
    public static class AcsCfgNetwork {
        public String address = "";
        public String aSockType = "";
        public int audioSockType = 0;
        public int audioPort = 0;
        public int audioExternalPort = 0;
        public String vSockType = "";
        public int videoSockType = 0;
        public int videoPort = 0;
        public int videoExternalPort = 0;
        public int mtu = 0;

        /**
         * Called from AcsConfigEx.initNativeClasses together with the other class-init hooks.
         */
        public static native void nativeClassInit();
    }

    /**
     * Cache and drop limits read back by getPerformance. Every field starts at -1, so a field the
     * native read leaves untouched stays -1.
     */
    public static class AcsCfgPerformance {
        public int maxCacheFrameCount = -1;
        public int maxCacheCtrlCount = -1;
        public int aDirectDropThreshold = -1;
        public int aPeriodicDropInterval = -1;
        public int aPeriodicDropThreshold = -1;
        public int vDirectDropThreshold = -1;

        public static native void nativeClassInit();
    }

    public static native void nativeClassInit();
    public static native void nativeReloadProfileJson(String jsonFile);
    public static native MediaInfo nativeReadProfile(int profileId);
    public static native void nativeSetProxyGroup(short[] ipProxyMap, short[] portProxyMap);
    public static native boolean nativeSetProfileGroup(int groupId);
    public static native void nativeSetEncodeType(int profileId, String type);
    public static native void nativeSetDecodeType(int profileId, String type);
    public static native void nativeSetRenderType(int profileId, String type);
    public static native void nativeSetRecordType(int profileId, String type);
    public static native void nativeWriteNetwork(AcsCfgNetwork netsettings);
    public static native void nativeReadNetwork(AcsCfgNetwork netsettings);
    public static native void nativeShadowVersion();
    public static native int nativeGetProfileInfo(int profileId, MediaInfo profile);
    public static native int nativeGetProfileLevels();
    public static native String nativeMakeConsumer();
    public static native String nativeGetPushProducer();
    public static native String nativeIsockType(int sockType);
    public static native String nativeTranslate(int sdp);
    public static native void nativeVerifySockType();
    public static native void nativeReadPerformance(AcsCfgPerformance perf);
    public static native void nativeSetFixedProfile(int mode, int streamFps, int ext1, int ext2);
    /**
     * Runs the outer class hook, then each nested holder's hook. AcsPlayer.initNativeClasses also
     * calls this, so using both init paths runs it twice.
     */
    public static void initNativeClasses() {
        nativeClassInit();
        AcsCfgNetwork.nativeClassInit();
        AcsCfgPerformance.nativeClassInit();
    }
    /** Binds the config classes and sets the engine's work mode. */
    public static void init(int workmode) {
        initNativeClasses();
        setConfig("workmode", workmode);
    }

    /**
     * Returns the value from nativeReadString or nativeReadInt for the branch taken, or null for
     * any key not listed. Callers must cast to that branch's type. Example:
     * getConfig("enableVideoPerf") reads section 5 under the native name enableVideoPerformance.
     */
    public static Object getConfig(String s) {
        Object ret = null;
        switch (s) {
            case "sdkVersion":
            case "appName":
            case "boxid":
                ret = nativeReadString(0, s);
                break;
            case "vencType":
            case "playTracks":
                ret = nativeReadInt(11, s);
                break;
            case "address":
                ret = nativeReadString(3, s);
                break;
            case "connTimeout":
            case "audioSockType":
            case "videoSockType":
                ret = nativeReadInt(3, s);
                break;
            case "frameAspect":
                ret = nativeReadInt(4, s);
                break;
            case "enableVideoPerf":
                ret = nativeReadInt(5, "enableVideoPerformance");
                break;
            case "enableAudioPerf":
                ret = nativeReadInt(5, "enableAudioPerformance");
                break;
            case "enableCtrlPerf":
                ret = nativeReadInt(5, "enableCtrlPerformance");
                break;
            case "networkType":
                ret = nativeReadInt(6, s);
                break;
            // extraUserAgent is stored as the userAgent info entry, the same entry setConfig
            // writes for this key.
            case "extraUserAgent":
                ret = nativeGetInfo("userAgent");
                break;
            // Reads the native displayRotation key in section 7. setConfig has no branch for this
            // key.
            case "peerDisplayRotation":
                ret = nativeReadInt(7, "displayRotation");
                break;
            default:
                break;
        }
        return ret;
    }
    /**
     * Writes vdecOptimize in section 11, the same section as vencType and playTracks.
     */
    public static void setVdecOptimize(int optimize) {
        nativeWriteInt(11, "vdecOptimize", optimize);
    }
    /**
     * The value's runtime type must match the cast in its branch (Integer, String or Boolean).
     * Otherwise a ClassCastException escapes, and a null Integer or Boolean throws
     * NullPointerException on unboxing. Unknown keys, including read-only ones like sdkVersion and
     * address, are ignored.
     */
    public static void setConfig(String s, Object o) {
        switch (s) {
            case "workmode":
                nativeWriteInt(0, s, (Integer) o);
                break;
            case "devType":
            case "boxid":
                nativeWriteString(0, s, (String)o);
                break;
            case "vencType":
            case "playTracks":
                nativeWriteInt(11, s, (Integer) o);
                break;
            case "connTimeout":
            case "audioSockType":
            case "videoSockType":
                nativeWriteInt(3, s, (Integer)o);
                break;
            // useHEVC takes a Boolean and writes one of two vcodec values rather than the flag
            // itself.
            case "useHEVC":
                nativeWriteInt(1, "vcodec", ((boolean)o ? 0x20 : 0x1f));
                break;
            case "frameAspect":
                nativeWriteInt(4, s, (Integer)o);
                break;
            // The Boolean is stored as 1 or 0 in section 4.
            case "vBuffering":
                nativeWriteInt(4, s, ((boolean)o ? 1 : 0));
                break;
            case "enableVideoPerf":
                nativeWriteInt(5, "enableVideoPerformance", (Integer)o);
                break;
            case "enableAudioPerf":
                nativeWriteInt(5, "enableAudioPerformance", (Integer)o);
                break;
            case "enableCtrlPerf":
                nativeWriteInt(5, "enableCtrlPerformance", (Integer)o);
                break;
            case "defaultProfileGroup":
                nativeWriteInt(5, s, (Integer)o);
                break;
            case "networkType":
                nativeWriteInt(6, s, (Integer)o);
                break;
            // A null value stays null instead of becoming the string "null".
            case "extraUserAgent":
                nativePutInfo("userAgent", null==o?null:o.toString());
                break;
            case "traceId":
            case "userPhoneId":
                nativePutInfo(s, null==o?null:o.toString());
                break;
        }
    }
    /**
     * Needs at least two entries: index 0 becomes internalAddr and index 1 externalAddr, both in
     * section 3. A one-element array writes internalAddr and then throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void setAddresses(String[] Addresses) {
        nativeWriteString(3, "internalAddr", Addresses[0]);
        nativeWriteString(3, "externalAddr", Addresses[1]);
    }

    /**
     * Allocates a new holder on each call and lets the native side fill it.
     */
    public static AcsCfgPerformance getPerformance() {
        AcsCfgPerformance perf = new AcsCfgPerformance();
        nativeReadPerformance(perf);
        return perf;
    }

    /**
     * Reads producer.general.version from the producer JSON and appends the SDK version after a
     * comma. Example: {"producer":{"general":{"version":"3.1"}}} gives "3.1, " followed by
     * getSdkVersion(). Any parse error or missing field returns null instead of throwing.
     */
    public static String getProducerVersion() {
        try {
            String info = nativeGetPushProducer();
            JSONObject wrapper = new JSONObject(info);
            JSONObject producer = wrapper.getJSONObject("producer");
            JSONObject general = producer.getJSONObject("general");
            String productVer = general.getString("version");

            return productVer + ", " + getSdkVersion();
        } catch (Exception e) {
            return null;
        }
    }

    /** The versions of both ends, for the player's debug panel. */
    public static String getDetailInfo() {
        return getProducerVersion();
    }

    /**
     * Two steps: the native side fills the numeric fields, then nativeIsockType converts each
     * numeric socket type to its name.
     */
    public static AcsCfgNetwork getNetwork() {

        AcsCfgNetwork network = new AcsConfigEx.AcsCfgNetwork();
        AcsConfigEx.nativeReadNetwork(network);
        network.aSockType = AcsConfigEx.nativeIsockType(network.audioSockType);
        network.vSockType = AcsConfigEx.nativeIsockType(network.videoSockType);

        return network;
    }

    /**
     * Alias that forwards the value unchanged to setVdecOptimize.
     */
    public static void setDecOptimization(int optimize) {
        setVdecOptimize(optimize);
    }
}
