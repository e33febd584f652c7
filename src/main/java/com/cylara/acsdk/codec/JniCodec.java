/*
 * Wraps one native encoder or decoder. The constructor allocates it by codec id and keeps the
 * returned handle, and the encoder flag routes open and release to the matching native calls.
 * encode and decode go straight to their native method. release closes the codec and, when
 * free_native is true, also frees the native handle.
 */
package com.cylara.acsdk.codec;

import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;

public abstract class JniCodec {

  public static native void nativeClassInit();

  public static native long nativeAlloc(int codec_id, boolean is_encoder);

  public final boolean encoder;
  public final long mNativeHandle;

  public JniCodec(int codec_id, boolean is_encoder) {
    encoder = is_encoder;
    mNativeHandle = nativeAlloc(codec_id, is_encoder);
  }

  private native void nativeDecClose();
  private native boolean nativeDecDecode(StreamSample sample);
  private native boolean nativeDecOpen(MediaInfo minfo, MediaInfo sps, int flags);

  private native boolean nativeEncChangeProfile(MediaInfo pps);
  private native void nativeEncClose();
  private native boolean nativeEncEncode(FrameSample sample);
  private native boolean nativeEncOpen(MediaInfo minfo, MediaInfo pps, int flags);
  private native boolean nativeEncReqIframe();
  private native boolean nativeEncSetInput(MediaInfo minfo);

  /**
   * Close always runs before the free; passing false keeps the native handle allocated after the
   * codec is closed.
   */
  public void release(boolean free_native) {
    if (encoder) {
      nativeEncClose();
    } else {
      nativeDecClose();
    }
    if (free_native) {
      nativeFree();
    }
  }

  public boolean encode(FrameSample sample) {
    return nativeEncEncode(sample);
  }

  public boolean open(MediaInfo minfo, MediaInfo sps_pps, int flags) {
    return encoder
        ? nativeEncOpen(minfo, sps_pps, flags)
        : nativeDecOpen(minfo, sps_pps, flags);
  }

  public boolean decode(StreamSample sample) {
    return nativeDecDecode(sample);
  }

  public native void nativeFree();

  /**
   * Empty here; subclasses can override this and onStream.
   */
  public void onFrame(FrameSample sample) {
  }

  public void onStream(StreamSample sample) {
  }

}
