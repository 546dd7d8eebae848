package com.sydenex.dingding.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.TestAccounts;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.parser.UserParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** J32: the push registration's device id, answered at the app's start, is uploaded for the logged-in user. */
@RunWith(AppTestRunner.class)
public class MyMessageReceiverTest {

    @Test
    public void registeredDeviceIdIsUploadedForTheLoggedInUser() throws Exception {
        JSONObject me = TestAccounts.register(TestAccounts.newPhone(), "secret1");
        LoginHelper.getInstance().setUserInfo(new UserParser(me.toString()).doParser());

        TestServer.waitFor(() -> TestAccounts.stored(me.getString("id"), "device") != null);
        assertFalse(DingDingApplication.gDeviceId.isEmpty());
        assertEquals(DingDingApplication.gDeviceId, TestAccounts.stored(me.getString("id"), "device"));
    }
}
