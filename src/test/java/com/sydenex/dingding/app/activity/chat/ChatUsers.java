package com.sydenex.dingding.app.activity.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.UserParser;
import com.sydenex.dingding.app.tasks.GetVerificationCodeTask;
import com.sydenex.dingding.app.tasks.RegisterTask;
import com.sydenex.dingding.network.HttpTaskResult;

import org.robolectric.RuntimeEnvironment;

import java.util.Random;


/** Users of the chat tests: registered through the app's own tasks; one logged in as the app does. */
public final class ChatUsers {

    private static final EMCallBack NONE = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    private ChatUsers() {
    }

    /** A new user: code asked for, read from the server's log, then RegisterTask. */
    public static UserModel register() throws Exception {
        String phone = String.format("13%09d", new Random().nextInt(1000000000));
        HttpTaskResult[] result = new HttpTaskResult[1];
        new GetVerificationCodeTask(RuntimeEnvironment.getApplication(), phone, r -> result[0] = r, true).start();
        TestServer.waitFor(() -> result[0] != null);
        result[0] = null;
        new RegisterTask(RuntimeEnvironment.getApplication(), phone, "secret1", stubserver.ApiServer.lastCode(phone),
                r -> result[0] = r).start();
        TestServer.waitFor(() -> result[0] != null);
        return new UserParser(result[0].getData()).doParser();
    }

    /** Logged in as LoginController does (user info kept, chat relay logged in). */
    public static void logIn(UserModel user) {
        LoginHelper.getInstance().setUserInfo(user);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat with peer, opened as the messages list opens it. */
    public static Intent chatWith(UserModel peer) {
        return EaseMobHelper.getInstance().fillReceiverInfo(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class),
                peer.getImid(), peer.getUid(), peer.getNickname(), peer.getAvatar());
    }

    /** The peer's device: a text from peer to me with the sender attributes the app stamps, then me back on the relay. */
    public static void receive(UserModel peer, UserModel me, String text) {
        EMChatManager relay = EMChatManager.getInstance();
        relay.login(peer.getImid(), peer.getImpasswd(), NONE);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(me.getImid());
        message.setAttribute("uid", peer.getUid());
        message.setAttribute("nickname", peer.getNickname());
        message.setAttribute("head_image_url", peer.getAvatar());
        relay.sendMessage(message, NONE);
        relay.login(me.getImid(), me.getImpasswd(), NONE);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
