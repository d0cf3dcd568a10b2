// Stand-in for the GDT SDK's AdData (what a loaded ad carries; this stand-in never loads one).
package com.qq.e.comm.pi;

import java.util.Map;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    String getECPMLevel();

    int getECPM();

    int getVideoDuration();

    Map<String, Object> getExtraInfo();

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
