package com.sydenex.dingding.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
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
import com.sydenex.dingding.app.tasks.GetVerificationCodeTask;
import com.sydenex.dingding.app.tasks.PublishNewsTask;
import com.sydenex.dingding.app.tasks.RegisterTask;
import com.sydenex.dingding.app.tasks.BaseTask;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.views.xlistview.XListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import stubserver.ApiServer;

/** Feed test set-up through the app's own tasks: users with a pet, their news, a location fix. */
public final class FeedUsers {

    private FeedUsers() {
    }

    /** Runs one of the app's tasks built with a listener, and waits for the server's answer. */
    public static HttpTaskResult run(Function<HttpSuccessListener, BaseTask> task) throws Exception {
        HttpTaskResult[] result = new HttpTaskResult[1];
        task.apply(r -> result[0] = r).start();
        TestServer.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** A new user, registered with the code the server sent and logged in as LoginController does. */
    public static UserModel register() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String phone = "15" + (100000000 + System.nanoTime() % 900000000);
        run(l -> new GetVerificationCodeTask(context, phone, l, true));
        HttpTaskResult result = run(l -> new RegisterTask(context, phone, "secret", ApiServer.lastCode(phone), l));
        LoginHelper.getInstance().loginOut();
        EaseMobHelper.getInstance().loginout();
        LoginHelper.getInstance().setUserInfo(new UserParser(result.getData()).doParser());
        shadowOf(Looper.getMainLooper()).idle();
        return LoginHelper.getInstance().getUserInfo();
    }

    /** A new logged-in user with a pet named name, added as AddPetActivity does. */
    public static UserModel withPet(String name) throws Exception {
        register();
        PetModel pet = new PetModel();
        pet.setNickname(name);
        pet.setBirthday("1400000000");
        pet.setVariety_id("1");
        pet.setVariety("金毛寻回犬");
        pet.setGender("1");
        pet.setDescription("");
        HttpTaskResult result = run(l -> new AddPetTask(RuntimeEnvironment.getApplication(), pet, "", l));
        LoginHelper.getInstance().setPetInfo(new PetParser(result.getData()).doParser());
        shadowOf(Looper.getMainLooper()).idle();
        return LoginHelper.getInstance().getUserInfo();
    }

    /** Publishes a news item as the logged-in user with this many pictures (40 wide, 30, 40, .. high). */
    public static NewsModel publish(String text, int images) throws Exception {
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < images; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30 + 10 * i, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            paths.add(file.getPath());
        }
        HttpTaskResult result = run(l -> new PublishNewsTask(RuntimeEnvironment.getApplication(), text,
                new LocationModel("", "", "", "30.0", "120.0"), paths, false, l));
        return new NewsParser(result.getData()).doParser();
    }

    /** MainTabActivity opened by the logged-in user, its nearby feed shown after a location fix. */
    public static MainTabActivity openFeed() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        locate();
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

    /** Runs the main looper long enough for the screens to lay themselves out. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The chat relay now serves this user's device: the messages waiting for them arrive. */
    public static void switchChat(UserModel user) {
        shadowOf(Looper.getMainLooper()).idle();
        EaseMobHelper.getInstance().loginout();
        EaseMobHelper.getInstance().loginEasemob(user.getImid(), user.getImpasswd());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last notification raised, or null. */
    public static String lastNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : String.valueOf(shadowOf(all.get(all.size() - 1)).getContentText());
    }

    /** The device's network provider reports a fix at the published news. */
    public static void locate() {
        locate(30.0);
    }

    /** A fix at this latitude (120 east). */
    public static void locate(double latitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(120.0);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
