// Stand-in for the Umeng feedback SDK: the user's contact details, which go nowhere here.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
    public void setContact(Map<String, String> contact) {
    }
}
