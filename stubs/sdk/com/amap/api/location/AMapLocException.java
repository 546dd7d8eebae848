// Stand-in for the AMap location SDK: the error state of a fix. A fix from Android is never an
// error, so the code is always 0.
package com.amap.api.location;

public class AMapLocException extends Exception {
    public int getErrorCode() {
        return 0;
    }
}
