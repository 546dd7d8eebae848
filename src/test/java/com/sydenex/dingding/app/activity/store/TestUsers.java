package com.sydenex.dingding.app.activity.store;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.LocationModel;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.PetParser;
import com.sydenex.dingding.app.parser.UserParser;
import com.sydenex.dingding.app.tasks.AddPetTask;
import com.sydenex.dingding.app.tasks.GetVerificationCodeTask;
import com.sydenex.dingding.app.tasks.RegisterTask;
import com.sydenex.dingding.app.tasks.UpdateUserPlaceTask;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.utils.Base64Utils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Users and pets made through the app's own tasks, as RegisterActivity and AddPetActivity do; the device's place. */
public final class TestUsers {

    private TestUsers() {
    }

    /** Registers a new user and makes it the logged-in user. */
    public static UserModel login() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        HttpTaskResult[] result = new HttpTaskResult[1];
        new GetVerificationCodeTask(context, phone, r -> result[0] = r, true).start();
        TestServer.waitFor(() -> result[0] != null);
        result[0] = null;
        new RegisterTask(context, phone, "123456", stubserver.ApiServer.lastCode(phone), r -> result[0] = r).start();
        TestServer.waitFor(() -> result[0] != null);
        UserModel user = new UserParser(result[0].getData()).doParser();
        LoginHelper.getInstance().setUserInfo(user);
        return user;
    }

    /** Adds a pet with a photo to the logged-in user, as AddPetActivity does. */
    public static void addPet(String name) throws Exception {
        File photo = File.createTempFile("pet", ".png");
        Files.copy(TestUsers.class.getResourceAsStream("/stubserver/files/store_1.png"), photo.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        PetModel pet = new PetModel();
        pet.setNickname(name);
        pet.setGender("1");
        pet.setBirthday("1400000000");
        pet.setVariety_id("1");
        pet.setVariety("金毛");
        pet.setDescription("汪");
        HttpTaskResult[] result = new HttpTaskResult[1];
        new AddPetTask(RuntimeEnvironment.getApplication(), pet,
                Base64Utils.getUploadFileData(photo.getPath(), "image/png"), r -> result[0] = r).start();
        TestServer.waitFor(() -> result[0] != null);
        LoginHelper.getInstance().setPetInfo(new PetParser(result[0].getData()).doParser());
    }

    /** Uploads the logged-in user's place, as LocationHelper does on a fix. */
    public static void placeAt(double lat, double lng) throws Exception {
        HttpTaskResult[] result = new HttpTaskResult[1];
        new UpdateUserPlaceTask(RuntimeEnvironment.getApplication(),
                new LocationModel("北京", "北京", "测试地址", lat + "", lng + ""), r -> result[0] = r).start();
        TestServer.waitFor(() -> result[0] != null);
    }

    /** Gives the device a network location fix. */
    public static void locate(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
