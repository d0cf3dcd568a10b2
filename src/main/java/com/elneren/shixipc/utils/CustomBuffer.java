package com.elneren.shixipc.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Thread-safe FIFO of audio frames between the playback thread and AudioPlayer. */
public class CustomBuffer {
    private final LinkedBlockingQueue<CustomBufferData> queue = new LinkedBlockingQueue<>();

    public void addData(CustomBufferData data) {
        queue.offer(data);
    }

    public CustomBufferData RemoveData() throws InterruptedException {
        return queue.poll(100, TimeUnit.MILLISECONDS);
    }

    public void ClearAll() {
        queue.clear();
    }
}
