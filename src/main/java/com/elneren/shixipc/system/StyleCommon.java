package com.elneren.shixipc.system;

/** App-wide style constants. */
public class StyleCommon {
    public static int Color_All_Top_StatuBar_Bg = 0xFF1E88E5;
}
