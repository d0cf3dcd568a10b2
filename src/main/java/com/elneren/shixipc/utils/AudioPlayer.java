/*
 * Streams queued 16-bit mono PCM at 8 kHz to an AudioTrack from a worker thread. AudioPlayStart
 * creates that thread when none exists. play drains the shared CustomBuffer until the volatile
 * playing flag drops. AudioPlayStop clears the flag and interrupts the thread, so the thread
 * leaves its wait and releases the track.
 */
package com.elneren.shixipc.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** Plays the raw PCM frames (8 kHz, mono, 16-bit) queued in a CustomBuffer on its own thread. */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 8000;
    private final CustomBuffer buffer;
    private volatile boolean playing;
    private Thread thread;

    public AudioPlayer(CustomBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * A second start while a thread exists is ignored; synchronized keeps start and stop from
     * racing on the thread field.
     */
    public synchronized void AudioPlayStart() {
        if (thread != null) {
            return;
        }
        playing = true;
        thread = new Thread(this::play, "AudioPlayer");
        thread.start();
    }

    public synchronized void AudioPlayStop() {
        playing = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void play() {
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 2048) * 2, AudioTrack.MODE_STREAM);
        try {
            track.play();
            // RemoveData returns null after 100 ms without data, so the flag is re-checked at
            // least that often even without an interrupt.
            while (playing) {
                CustomBufferData frame = buffer.RemoveData();
                if (frame != null) {
                    // Writes only the head.length bytes of the payload that the frame header
                    // declares.
                    track.write(frame.data, 0, frame.head.length);
                }
            }
        } catch (InterruptedException e) {
            // AudioPlayStop interrupts the wait for the next frame.
        } finally {
            // Runs however the loop ends, including an interrupt, so the track is stopped and
            // released.
            track.stop();
            track.release();
        }
    }
}
