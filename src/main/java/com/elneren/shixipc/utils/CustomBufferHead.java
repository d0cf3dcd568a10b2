package com.elneren.shixipc.utils;

/** Header of one queued audio frame: start code and payload length in bytes. */
public class CustomBufferHead {
    public int startcode;
    public int length;
}
