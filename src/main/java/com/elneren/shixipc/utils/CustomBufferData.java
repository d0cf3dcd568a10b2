package com.elneren.shixipc.utils;

/** One queued audio frame: header and payload. */
public class CustomBufferData {
    public CustomBufferHead head;
    public byte[] data;
}
