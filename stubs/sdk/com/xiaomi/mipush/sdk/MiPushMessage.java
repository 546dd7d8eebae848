// Stand-in for the Xiaomi push SDK: a pushed message. The stand-in has no push server, so none is
// ever made.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    public boolean isNotified() {
        return false;
    }
}
