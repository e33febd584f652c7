package com.galderen.sdk_channel.channel_bq_quick;

public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int qk_game_load01 = 0x7f020013;
        public static final int qk_game_load02 = 0x7f020014;
        public static final int qk_game_load03 = 0x7f020015;
        public static final int qk_game_load04 = 0x7f020016;
        public static final int qk_game_load05 = 0x7f020017;
        public static final int qk_game_load06 = 0x7f020018;
        public static final int qk_game_load07 = 0x7f020019;
        public static final int qk_game_load08 = 0x7f02001a;
        public static final int qk_game_loadbg = 0x7f02001b;
        public static final int qk_game_loading = 0x7f02001c;

    }

    public static final class id {
        private id() {}

        public static final int qk_img_loading = 0x7f030013;
    }

    public static final class layout {
        private layout() {}

        public static final int qk_game_view_loading = 0x7f040008;

    }

    public static final class style {
        private style() {}

        public static final int qk_game_style_loading = 0x7f060000;
    }

}
