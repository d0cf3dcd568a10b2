// Stand-in for the GDT SDK's AdPatternType.
package com.qq.e.comm.constants;

public interface AdPatternType {
    int NATIVE_VIDEO = 2;
}
