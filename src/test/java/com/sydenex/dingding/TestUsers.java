package com.sydenex.dingding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sydenex.dingding.app.activity.MainTabActivity;
import com.sydenex.dingding.app.activity.chat.ChatActivity;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.LocationModel;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.NewsParser;
import com.sydenex.dingding.app.parser.PetParser;
import com.sydenex.dingding.app.parser.UserParser;
import com.sydenex.dingding.app.tasks.AddPetTask;
import com.sydenex.dingding.app.tasks.BaseTask;
import com.sydenex.dingding.app.tasks.GetVerificationCodeTask;
import com.sydenex.dingding.app.tasks.PublishNewsTask;
import com.sydenex.dingding.app.tasks.RegisterTask;
import com.sydenex.dingding.app.tasks.UpdateUserPlaceTask;
import com.sydenex.dingding.gallery.utils.MD5;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.utils.Base64Utils;
import com.sydenex.dingding.views.xlistview.XListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubserver.ApiServer;

/**
 * Test set-up through the app's own tasks: users registered with the code the server sent and logged in as
 * LoginController does, their pets, news and places, a location fix, the chat relay; and the helpers tests share.
 */
public final class TestUsers {

    /** A chat callback that does nothing. */
    public static final EMCallBack NONE = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    private TestUsers() {
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A telephone number no other test uses. */
    public static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Runs one of the app's tasks built with a listener, and waits for the server's answer. */
    public static HttpTaskResult run(Function<HttpSuccessListener, BaseTask> task) throws Exception {
        HttpTaskResult[] result = new HttpTaskResult[1];
        task.apply(r -> result[0] = r).start();
        TestServer.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** A new user: code asked for, read from the server's log, then RegisterTask. Not logged in. */
    public static UserModel register(String phone, String password) throws Exception {
        run(l -> new GetVerificationCodeTask(app(), phone, l, true));
        return new UserParser(run(l -> new RegisterTask(app(), phone, password, ApiServer.lastCode(phone), l))
                .getData()).doParser();
    }

    /** A new user with password "secret1". */
    public static UserModel register() throws Exception {
        return register(newPhone(), "secret1");
    }

    /** A user logged in before logs out as the settings tab does (user, chat); this one logs in as LoginController does. */
    public static UserModel logIn(UserModel user) {
        if (LoginHelper.getInstance().isLogin()) {
            LoginHelper.getInstance().loginOut();
            EaseMobHelper.getInstance().loginout();
        }
        LoginHelper.getInstance().setUserInfo(user);
        idle();
        return user;
    }

    /** A new user, logged in. */
    public static UserModel login() throws Exception {
        return logIn(register());
    }

    /** A pet, two and a half years old, with a photo, added for the logged-in user as AddPetActivity does. */
    public static PetModel addPet(String name) throws Exception {
        PetModel pet = new PetModel();
        pet.setNickname(name);
        pet.setBirthday(String.valueOf(System.currentTimeMillis() / 1000 - (long) (2.5 * 365 * 24 * 3600)));
        pet.setVariety_id("7");
        pet.setVariety("金毛寻回犬");
        pet.setGender("1");
        pet.setDescription("签名" + name);
        String photo = Base64Utils.getUploadFileData(image(new File(app().getCacheDir(), "pet.png"), 30).getPath(),
                "image/png");
        PetModel added = new PetParser(run(l -> new AddPetTask(app(), pet, photo, l)).getData()).doParser();
        LoginHelper.getInstance().setPetInfo(added);
        idle();
        return added;
    }

    /** A new logged-in user with a pet of this name. */
    public static UserModel withPet(String name) throws Exception {
        UserModel user = login();
        addPet(name);
        return user;
    }

    /** Publishes a news item as the logged-in user at 30 N 120 E with this many pictures (40 wide, 30, 40, .. high). */
    public static NewsModel publish(String text, int images) throws Exception {
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < images; i++) {
            paths.add(image(new File(app().getCacheDir(), "photo" + i + ".png"), 30 + 10 * i).getPath());
        }
        return new NewsParser(run(l -> new PublishNewsTask(app(), text,
                new LocationModel("", "", "", "30.0", "120.0"), paths, false, l)).getData()).doParser();
    }

    /** Uploads the logged-in user's place (文三路), as LocationHelper does on a fix. */
    public static void placeAt(double lat, double lng) throws Exception {
        run(l -> new UpdateUserPlaceTask(app(), new LocationModel("浙江省", "杭州市", "文三路", lat + "", lng + ""), l));
    }

    /** The device's network provider reports a fix here. */
    public static void locate(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** The chat relay now serves this user's device: the messages waiting for them arrive. */
    public static void switchChat(UserModel user) {
        idle();
        EaseMobHelper.getInstance().loginout();
        EaseMobHelper.getInstance().loginEasemob(user.getImid(), user.getImpasswd());
        idle();
    }

    /** The peer's device: a text from peer to me with the sender attributes the app stamps, then me back on the relay. */
    public static void receive(UserModel peer, UserModel me, String text) {
        switchChat(peer);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(me.getImid());
        message.setAttribute("uid", peer.getUid());
        message.setAttribute("nickname", peer.getNickname());
        message.setAttribute("head_image_url", peer.getAvatar());
        EMChatManager.getInstance().sendMessage(message, NONE);
        switchChat(me);
    }

    /** The chat with peer, opened as the messages list opens it. */
    public static Intent chatWith(UserModel peer) {
        return EaseMobHelper.getInstance().fillReceiverInfo(new Intent(app(), ChatActivity.class),
                peer.getImid(), peer.getUid(), peer.getNickname(), peer.getAvatar());
    }

    /** MainTabActivity opened by the logged-in user, its nearby feed shown after a fix at the published news. */
    public static MainTabActivity openFeed() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        locate(30.0, 120.0);
        ListView list = feedList(main, 0);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 2);
        settle();
        return main;
    }

    /** The list of the feed's page 0 (nearby) or 1 (hot). */
    public static XListView feedList(Activity main, int page) {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.feed_pager);
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                return (XListView) pager.getChildAt(i).findViewById(R.id.nearby_pull_refresh_list);
            }
        }
    }

    /** The list's row at this position (headers not counted), as its adapter draws it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Clicks the list's load-more footer (its last row). */
    public static void loadMore(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper long enough for the screens to lay themselves out. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text of the last notification raised, or null. */
    public static String lastNotification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : String.valueOf(shadowOf(all.get(all.size() - 1)).getContentText());
    }

    /** Writes a 40 pixels wide picture to the file, as a camera or the crop would leave it. */
    public static File image(File file, int height) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The device's media scanner, which the framework asks about a camera's file output. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** POSTs to the stand-in's user/<action> as another phone would; returns the whole answer {code, msg, data}. */
    public static JSONObject call(String action, String... params) throws Exception {
        StringBuilder body = new StringBuilder("test=1");
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(TestServer.start().baseUrl()
                + "/index.php/api/user/" + action).openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            text.write(b);
        }
        in.close();
        return new JSONObject(text.toString("UTF-8"));
    }

    /** A new user registered through the stand-in's API, the main looper left alone (start-up broadcasts wait). */
    public static UserModel registerOnServer() throws Exception {
        String phone = newPhone();
        call("getVcode", "telephone", phone, "type", "registe");
        return new UserParser(call("register", "telephone", phone, "passwd", MD5.md5Encode("secret1"),
                "vcode", ApiServer.lastCode(phone)).getJSONObject("data").toString()).doParser();
    }

    /** A field of the stand-in's stored user with this id (e.g. "device", "lon"). */
    public static Object stored(String userId, String field) throws Exception {
        Map<?, ?> users = (Map<?, ?>) get(get(TestServer.start(), "mApi"), "mUsers");
        return get(users.get(Integer.valueOf(userId)), field);
    }

    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
