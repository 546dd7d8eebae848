// Stand-in for the Umeng feedback SDK: a reply from the developers. No one answers here.
package com.umeng.fb.model;

public class DevReply extends Reply {
    DevReply(String content) {
        super(content);
    }
}
