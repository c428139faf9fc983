// Stand-in for the app's native library, which is absent here; not the real thing.
// The real library hides the app's resources and strings; this one decodes nothing:
// each call hands its bytes back unchanged, so the shipped clips are stored playable as they are.
package com.bratedex.app.englishwords.Utils;

public class MyJNIService {

    public static void init() {
        // Nothing to load.
    }

    public static byte[] PlayBuffer(byte[] data) {
        return data;
    }

    public static byte[] run1(byte[] data) {
        return data;
    }

    public static byte[] run2(byte[] data) {
        return data;
    }
}
