// Stand-in for the Umeng social SDK: one share service per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        return SERVICES.computeIfAbsent(descriptor, k -> new UMSocialService());
    }
}
