/*
 * Wraps a MediaCodec video decoder that renders each decoded frame straight to the Surface given
 * at construction. H264HardStartDecoder creates, configures and starts the codec for AVC or HEVC;
 * H264HardDecoderOneFram then feeds one encoded frame per call and releases every ready output
 * buffer to the Surface; H264HardStopDecoder frees it. A null codec, after a failed start or a
 * stop, makes frame calls return without work.
 */
package com.elneren.shixipc.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

/** MediaCodec decoder of H.264/H.265 frames rendered straight onto a Surface. */
public class H264HardDecoder {
    private static final String TAG = "H264HardDecoder";
    private final Surface surface;
    private MediaCodec codec;

    public H264HardDecoder(Surface surface, Context context) {
        this.surface = surface;
    }

    public void H264HardStartDecoder(int width, int height, boolean isH265) {
        String mime = isH265 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(MediaFormat.createVideoFormat(mime, width, height), surface, null, 0);
            codec.start();
        } catch (Exception e) {
            Log.e(TAG, "no decoder for " + mime + ": " + e);
            // Left null on failure, so later frames are dropped instead of throwing.
            codec = null;
        }
    }

    public synchronized void H264HardDecoderOneFram(byte[] frame, int len, int width, int height, int frameType) {
        if (codec == null) {
            return;
        }
        // Waits up to 10 ms (10000 µs) for an input slot; if none frees up, the frame is not
        // queued.
        int in = codec.dequeueInputBuffer(10000);
        if (in >= 0) {
            ByteBuffer buf = codec.getInputBuffer(in);
            buf.clear();
            buf.put(frame, 0, len);
            // Timestamp is the monotonic clock in microseconds, so frames get increasing values in
            // the order they are fed.
            codec.queueInputBuffer(in, 0, len, System.nanoTime() / 1000, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out;
        // Drains without waiting until the codec has nothing ready; negative codes such as format
        // changes are skipped, and true renders each buffer to the Surface.
        while ((out = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (out >= 0) {
                codec.releaseOutputBuffer(out, true);
            }
        }
    }

    /** Stops and frees the decoder; frames handed in afterwards are dropped. */
    public synchronized void H264HardStopDecoder() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }
}
