// Stand-in for GDT's AdData.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();
}
