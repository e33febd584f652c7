/*
 * Fixed per-build switches for distribution channels. Each isX() method returns a constant, and
 * getProjectCloudType combines a subset of them with the runtime flag demoForCloudApp to choose
 * between app cloud and phone cloud. The class also holds an error-code array, per-environment id
 * tables for GAME_39 and test account tables in which row 0 is not a real entry.
 */
package com.sq.sdk.cloudgame;

/**
 * 用于区分渠道包来显示专用的逻辑
 */
@SuppressWarnings("WeakerAccess")
public final class Constants {


    /**
     * Defaults to false. Of the code shown, it is read only by getProjectCloudType.
     */
    public static boolean demoForCloudApp;

    /**
     * @param demo 设置该Demo当前是云应用的Demo
     */
    public static void setDemoForCloudApp(boolean demo) {
        demoForCloudApp = demo;
    }


    /**
     * The checks short-circuit on the first true. Because isShengheCpc() returns true, the result
     * is CLOUD_TYPE_APP whatever demoForCloudApp holds. isBoxStream and several other switches are
     * not part of this check.
     */
    public static CloudType getProjectCloudType() {
        return (isShengheCpc() || isShenghe996Cpc() || is9377() || isAnJiu()
                || isZaoyouxiGame() || isZhiYi() || isWX() || isChudianCpc()
                || isTanwanCpc() || demoForCloudApp) ?
                CloudType.CLOUD_TYPE_APP : CloudType.CLOUD_TYPE_PHONE;
    }


    /**
     * The first switch in getProjectCloudType's chain, and it returns true. That alone makes the
     * project type CLOUD_TYPE_APP.
     */
    public static boolean isShengheCpc() {
        return true;
    }

    public static boolean isShenghe996Cpc() {
        return false;
    }


    public static boolean is9377() {
        return false;
    }

    public static boolean isAnJiu() {
        return false;
    }


    public static boolean isZaoyouxiGame() {
        return false;
    }

    public static boolean isZhiYi() {
        return false;
    }

    public static boolean isWX() {
        return false;
    }


    public static boolean isChudianCpc() {
        return false;
    }

    public static boolean isChuanchuan() {
        return false;
    }


    public static boolean isTanwanCpc() {
        return false;
    }


    public static boolean is39Game() {
        return false;
    }


    public static boolean isBPYQC() {
        return false;
    }

    public static boolean isTL() {
        return false;
    }

    public static boolean isBP() {
        return false;
    }


    public static boolean isSS() {
        return false;
    }


    public static boolean isHoulieniao() {
        return false;
    }


    public static boolean isYNWC() {
        return false;
    }


    public static boolean isNUT() {
        return false;
    }

    public static boolean isXiaosuan() {
        return false;
    }


    /**
     * Returns true, but this switch does not take part in getProjectCloudType.
     */
    public static boolean isBoxStream() {
        return true;
    }

    public static boolean isBoxRTSA() {
        return false;
    }

    public static boolean isKaiyingCpc() {
        return false;
    }

    public static boolean isHunanzhengqiCpc() {
        return false;
    }

    public static boolean isZhangyouCpc() {
        return false;
    }

    public static boolean isShanchen() {
        return false;
    }


    /**
     * Derived from isSS() and isBP(). Both return false, so this returns false.
     */
    public static boolean isEnableShareTphd() {
        return isSS() || isBP();
    }


    public static boolean isYingxionghuyu() {
        return false;
    }

    public static final int[] SPECIAL_ERROR_CODES = {
            5021106,
            5021109,
            5021102,
    };


    /**
     * The 39 game's {projectId, memberId} per environment (index 1 pro, 2 pro_cluster), for the cloud app and the
     * cloud phone; read only when {@link #is39Game()}.
     */
    public static class GAME_39 {
        /**
         * There are three rows, one per environment index, and each row holds {projectId,
         * memberId}.
         */
        public static final String[][] cloudAppIds = {{"", ""}, {"", ""}, {"", ""}};
        public static final String[][] cloudPhoneIds = {{"", ""}, {"", ""}, {"", ""}};
    }

    /**
     * 测试设备账号
     */
    public static class TestAccounts {

        /**
         * 取值二维数组，[index][0]为设备号，[index][1]为设备区域码
         */
        public static final String[][] PHONE_LIST_A = new String[][]{
                {"", ""}, // 第 0 个为无效的区域码
                {"10000000001", "592"},
                {"10000000002", "187"},
        };

        /**
         * 取值同 PHONE_LIST_A
         */
        public static final String[][] PHONE_LIST_B = new String[][]{
                {"", ""}, // 0
                {"10000000003", "657"},
                {"10000000004", "201"},
        };

    }

}
