/*
 * Starts the push, GPS, pay and OSS servers from the default data directory, each on the port its
 * start() returns. It writes each host, port or base URL, together with an OSS key id and secret,
 * into the app's common preferences. It must run before a screen reads those settings. The fields
 * are public so that a test can stop or replace a single server.
 */
package com.elneren.shixipc;

import android.content.Context;

import com.elneren.shixipc.utils.CommonUtil;

import java.io.File;

import standin.GpsServer;
import standin.OssServer;
import standin.PayServer;
import standin.PushServer;
import standin.StandinServer;

/** Starts the stubs/ servers on 127.0.0.1 and points the app's settings at them. */
public class StandIns {
    public PushServer push;
    public GpsServer gps;
    public PayServer pay;
    public OssServer oss;

    public static StandIns start(Context ctx) throws Exception {
        File data = StandinServer.defaultDataDir();
        StandIns s = new StandIns();
        s.push = new PushServer(data);
        CommonUtil.SaveCommonShare(ctx, "deuIp", "127.0.0.1", 0);
        // The port is saved through the integer argument with a null string, unlike the URL
        // settings.
        CommonUtil.SaveCommonShare(ctx, "deuPort", null, s.push.start());
        s.gps = new GpsServer(data);
        CommonUtil.SaveCommonShare(ctx, "gpsServer", "http://127.0.0.1:" + s.gps.start(), 0);
        s.pay = new PayServer(data);
        CommonUtil.SaveCommonShare(ctx, "payServer", "http://127.0.0.1:" + s.pay.start(), 0);
        s.oss = new OssServer(data);
        CommonUtil.SaveCommonShare(ctx, "ossServer", "http://127.0.0.1:" + s.oss.start(), 0);
        CommonUtil.SaveCommonShare(ctx, "ossKeyId", "standin-key", 0);
        CommonUtil.SaveCommonShare(ctx, "ossKeySecret", "standin-secret", 0);
        return s;
    }

    /**
     * Stops the servers in order; an exception from one leaves the later ones running.
     */
    public void stop() throws Exception {
        push.stop();
        gps.stop();
        pay.stop();
        oss.stop();
    }
}
