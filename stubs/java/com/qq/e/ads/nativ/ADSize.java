// Stand-in for the GDT (Tencent ads) SDK's ADSize: the size asked of a template ad.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    /** Only a renderer of real ads reads the size; this stand-in never renders one. */
    public ADSize(int width, int height) {
    }
}
