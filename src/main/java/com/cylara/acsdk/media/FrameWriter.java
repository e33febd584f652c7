package com.cylara.acsdk.media;

import com.cylara.acsdk.SdkManager;
import com.cylara.acsdk.libyuv.LibYUV;
import com.cylara.utils.DumpFileWriter;

import java.nio.ByteBuffer;

/** Dumps the camera's raw preview frames to a file while the record settings ask for a dump ({@code dumpLength}). */
public final class FrameWriter {
    public final DumpFileWriter writer = new DumpFileWriter();

    public void open(int width, int height, int format, int rotation) {
        int dumpLength = SdkManager.getInstance().getRecordConfig().dumpLength;
        if (dumpLength > 0) {
            writer.open("preview_" + width + "x" + height + "_" + LibYUV.formatName(format) + "_" + rotation + ".yuv",
                    dumpLength);
        }
    }

    public void write(ByteBuffer frame) {
        if (writer.isOpen()) {
            frame.mark();
            writer.write(frame);
            frame.reset();
        }
    }

    public void close() {
        writer.close();
    }
}
