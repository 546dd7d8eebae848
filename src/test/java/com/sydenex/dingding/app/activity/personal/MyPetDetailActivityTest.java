/*
 * Drives the pet screens end to end against the test server. The first test goes from the user's
 * own profile through its settings button to the own-pet screen, then on to the edit screen. The
 * second test opens the edit screen directly, for a pet that was added with an empty description.
 * In the first test a second client changes the description between the read and the edit, so the
 * final checks show whether saving the new name keeps the other client's signature. Each screen is
 * built from the intent captured from the screen before it, so the order of clicks matters.
 */
package com.sydenex.dingding.app.activity.personal;

import static com.sydenex.dingding.TestUsers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.PetParser;
import com.sydenex.dingding.app.tasks.AddPetTask;
import com.sydenex.dingding.app.tasks.UpdatePetTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My pet: view it, edit it (only changed fields sent), see the change. */
@RunWith(AppTestRunner.class)
public class MyPetDetailActivityTest {

    @Test
    public void editingTheNameSendsOnlyTheName() throws Exception {
        UserModel me = TestUsers.login();
        PetModel pet = TestUsers.addPet("豆豆");

        // The extra carries the logged-in user's own uid, so the profile opened is the user's own;
        // the test waits until its settings button shows before clicking it.
        Intent intent = new Intent().putExtra("intent_user_id", me.getUid());
        PetDetailActivity profile = Robolectric.buildActivity(PetDetailActivity.class, intent).setup().get();
        TestServer.waitFor(() -> profile.findViewById(R.id.top_bar_setting_btn).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.top_bar_setting_btn).performClick();
        ActivityController<MyPetDetailActivity> controller = Robolectric.buildActivity(MyPetDetailActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        MyPetDetailActivity myPet = controller.get();
        assertEquals("豆豆", text(myPet, R.id.my_pet_name_txt));
        assertEquals("2岁", text(myPet, R.id.my_pet_age_txt));
        assertEquals("公", text(myPet, R.id.my_pet_gender_txt));
        assertEquals("金毛寻回犬", text(myPet, R.id.my_pet_kind_txt));
        assertEquals("签名豆豆", text(myPet, R.id.my_pet_signature_txt));

        // A clone is edited and sent through UpdatePetTask to stand for a change made on another
        // phone: only the description differs, so the server copy now disagrees with what the open
        // screen shows.
        PetModel elsewhere = pet.clone();
        elsewhere.setDescription("在另一台手机上改的签名");
        assertTrue(TestUsers.run(l -> new UpdatePetTask(RuntimeEnvironment.getApplication(), elsewhere, null, l)).getStatus());

        myPet.findViewById(R.id.top_bar_edit_btn).performClick();
        // The pet screen is paused and stopped, as it would be under the edit screen, so the
        // restart and resume below run its return path.
        controller.pause().stop();
        ModifyPetInfoActivity modify = Robolectric.buildActivity(ModifyPetInfoActivity.class,
                shadowOf(myPet).getNextStartedActivity()).setup().get();
        EditText name = (EditText) modify.findViewById(R.id.modify_name_txt);
        assertEquals("豆豆", name.getText().toString());
        name.setText("豆豆二号");
        modify.findViewById(R.id.top_bar_save_btn).performClick();
        TestServer.waitFor(modify::isFinishing);

        // Back on the screen, the new name must appear next to the other phone's signature; a save
        // that sent every field would have put the stale signature back.
        controller.restart().resume();
        assertEquals("豆豆二号", text(myPet, R.id.my_pet_name_txt));
        assertEquals("在另一台手机上改的签名", text(myPet, R.id.my_pet_signature_txt));
        assertEquals("2岁", text(myPet, R.id.my_pet_age_txt));
    }

    @Test
    public void aSignatureIsSentForAPetThatHadNone() throws Exception {
        TestUsers.login();
        PetModel bare = new PetModel();
        bare.setNickname("豆豆");
        bare.setBirthday("1400000000");
        bare.setVariety_id("7");
        bare.setVariety("金毛寻回犬");
        bare.setGender("1");
        // The empty description is the case under test: a signature typed later must still be sent
        // although the pet had none.
        bare.setDescription("");
        // The parsed AddPetTask reply is stored as the logged-in user's pet, and the edit screen
        // below is built with no extras.
        LoginHelper.getInstance().setPetInfo(new PetParser(TestUsers.run(l -> new AddPetTask(
                RuntimeEnvironment.getApplication(), bare, "", l)).getData()).doParser());

        ModifyPetInfoActivity modify = Robolectric.buildActivity(ModifyPetInfoActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.modify_signature_txt)).setText("第一句签名");
        modify.findViewById(R.id.top_bar_save_btn).performClick();
        TestServer.waitFor(modify::isFinishing);
        // The check reads the pet held by LoginHelper rather than a screen, so it shows that a
        // successful save also updates the stored login state.
        assertEquals("第一句签名", LoginHelper.getInstance().getUserInfo().getPetModel().getDescription());
    }
}
