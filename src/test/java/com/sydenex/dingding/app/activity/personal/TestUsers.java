package com.sydenex.dingding.app.activity.personal;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sydenex.dingding.TestAccounts;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.LocationModel;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.PetParser;
import com.sydenex.dingding.app.parser.UserParser;
import com.sydenex.dingding.app.tasks.AddPetTask;
import com.sydenex.dingding.app.tasks.PublishNewsTask;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.utils.Base64Utils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Test set-up: a new user logged in as LoginController does, and their pet and news through the app's tasks. */
public final class TestUsers {

    private TestUsers() {
    }

    /** Registers a new telephone on the server and logs in with it as LoginController does. */
    public static UserModel login() throws Exception {
        JSONObject data = TestAccounts.register(TestAccounts.newPhone(), "secret");
        LoginHelper.getInstance().loginOut();
        EaseMobHelper.getInstance().loginout();
        UserModel user = new UserParser(data.toString()).doParser();
        LoginHelper.getInstance().setUserInfo(user);
        return user;
    }

    /** Adds a pet (photo, birthday in seconds, variety 1) for the logged-in user, as AddPetActivity does. */
    public static PetModel addPet(String name, String birthday) throws Exception {
        PetModel pet = new PetModel();
        pet.setNickname(name);
        pet.setBirthday(birthday);
        pet.setVariety_id("1");
        pet.setVariety("金毛寻回犬");
        pet.setGender("1");
        pet.setDescription("签名" + name);
        String photo = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pet.png")).getPath();
        final HttpTaskResult[] result = new HttpTaskResult[1];
        new AddPetTask(RuntimeEnvironment.getApplication(), pet, Base64Utils.getUploadFileData(photo, "image/png"),
                r -> result[0] = r).start();
        TestServer.waitFor(() -> result[0] != null);
        pet = new PetParser(result[0].getData()).doParser();
        LoginHelper.getInstance().setPetInfo(pet);
        return pet;
    }

    /** Publishes news items "text 1" .. "text n" as the logged-in user, one after another. */
    public static void publish(String text, int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            final boolean[] done = new boolean[1];
            new PublishNewsTask(RuntimeEnvironment.getApplication(), text + " " + i,
                    new LocationModel("", "", "", "30.0", "120.0"), new ArrayList<String>(), false,
                    r -> done[0] = true).start();
            TestServer.waitFor(() -> done[0]);
        }
    }

    /** Writes a small picture to the file, as a camera or the crop would leave it. */
    public static File image(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
