package com.cylara.acsdk.media;

/** The MIME type of an engine codec id: 31 H.264, 32 HEVC, 61 AAC, 62 Opus. */
public final class MimeTypes {
    private MimeTypes() {
    }

    public static String of(int codec) {
        switch (codec) {
            case 31:
                return "video/avc";
            case 32:
                return "video/hevc";
            case 61:
                return "audio/mp4a-latm";
            case 62:
                return "audio/opus";
        }
        return null;
    }
}
