/*
 * Robolectric tests of adding a pet for a logged-in user. The main test drives every field through
 * the screens the form starts for results: the album pick and crop, SelectAgeActivity,
 * SelectKindActivity and its server-loaded varieties. Each result is fed back to the form by hand;
 * the test then submits and reads the saved pet from LoginHelper. The second test shows that
 * submitting checks the name, then the variety, then the signature, and stops at the first missing
 * one.
 */
package com.sydenex.dingding.app.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sydenex.dingding.AppTestRunner;
import com.sydenex.dingding.R;
import com.sydenex.dingding.TestServer;
import com.sydenex.dingding.TestUsers;
import com.sydenex.dingding.app.activity.SelectKindActivity;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.app.models.VarietyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.GregorianCalendar;

/** Add a pet with a photo picked and cropped, age, variety, gender, name and signature. */
@RunWith(AppTestRunner.class)
public class AddPetActivityTest {

    @Test
    public void addPetWithCroppedPhotoAgeVarietyAndGender() throws Exception {
        TestUsers.login();
        AddPetActivity activity = Robolectric.buildActivity(AddPetActivity.class).setup().get();

        activity.findViewById(R.id.add_pet_photo_btn).performClick();
        // Item 1 of the photo dialog is the album; the request asserted next is
        // ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Writes a real image file for the album to return.
        File picked = TestUsers.image(new File(activity.getCacheDir(), "picked.png"), 30);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The pick goes straight into a crop request on the picked file.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(picked.getPath(), crop.getData().getPath());
        // The crop is faked by writing an image where the crop request says to put its output.
        TestUsers.image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30);
        // The crop answers without data; the form reads its own output file.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.add_pet_image_item).getVisibility());

        activity.findViewById(R.id.add_pet_item_age).performClick();
        Intent ageIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectAgeActivity age = Robolectric.buildActivity(SelectAgeActivity.class, ageIntent).setup().get();
        ((DatePicker) age.findViewById(R.id.select_age_date_picker)).updateDate(2020, 4, 1);
        age.findViewById(R.id.top_bar_complete).performClick();
        // The age screen's result is copied to the form as that screen set it.
        shadowOf(activity).receiveResult(ageIntent, shadowOf(age).getResultCode(), shadowOf(age).getResultIntent());

        activity.findViewById(R.id.add_pet_item_kind).performClick();
        Intent kindIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectKindActivity kind = Robolectric.buildActivity(SelectKindActivity.class, kindIntent).setup().get();
        final ExpandableListView kinds = (ExpandableListView) kind.findViewById(R.id.kind_listview);
        // Varieties come from the server, so the test waits for the first group before choosing
        // one.
        TestServer.waitFor(() -> kinds.getExpandableListAdapter().getGroupCount() > 0);
        // After the cat button, the child at group 0, position 0 is the variety picked.
        kind.findViewById(R.id.kind_cat_btn).performClick();
        VarietyModel cat = (VarietyModel) kinds.getExpandableListAdapter().getChild(0, 0);
        // The packed child position is turned into a flat list position, because performItemClick
        // takes a flat one.
        kinds.performItemClick(null, kinds.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        shadowOf(activity).receiveResult(kindIntent, shadowOf(kind).getResultCode(), shadowOf(kind).getResultIntent());
        assertEquals(cat.getName(), ((TextView) activity.findViewById(R.id.add_pet_kind_txt)).getText().toString());

        // Male is saved as gender "1".
        activity.findViewById(R.id.add_pet_sex_male_btn).performClick();
        ((EditText) activity.findViewById(R.id.add_pet_name_txt)).setText("小白");
        ((EditText) activity.findViewById(R.id.add_pet_signature_edt)).setText(" 爱吃鱼 ");
        activity.findViewById(R.id.add_pet_done_btn).performClick();
        // The form finishes only after the server has saved the pet.
        TestServer.waitFor(activity::isFinishing);

        PetModel pet = LoginHelper.getInstance().getUserInfo().getPetModel();
        assertTrue(LoginHelper.getInstance().havePet());
        assertEquals("小白", pet.getNickname());
        assertEquals("1", pet.getGender());
        // The birthday is saved as seconds: the same date in the default time zone, milliseconds
        // divided by 1000.
        assertEquals(String.valueOf(new GregorianCalendar(2020, 4, 1).getTimeInMillis() / 1000), pet.getBirthday());
        assertEquals(cat.getName(), pet.getVariety());
        assertEquals(String.valueOf(cat.getVarietyId()), pet.getVariety_id());
        assertEquals("爱吃鱼", pet.getDescription());
        // The picked photo was uploaded, so the avatar is a URL.
        assertTrue(pet.getAvatar().startsWith("http"));
    }

    @Test
    public void missingFieldsAreRefusedInTurn() throws Exception {
        TestUsers.login();
        AddPetActivity activity = Robolectric.buildActivity(AddPetActivity.class).setup().get();
        View done = activity.findViewById(R.id.add_pet_done_btn);

        done.performClick();
        assertEquals("请输入爱宠的名字哦...", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.add_pet_name_txt)).setText("小白");
        done.performClick();
        // A name alone is not enough; the kind is asked for next.
        assertEquals("请选择爱宠的种类哦...", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.add_pet_item_kind).performClick();
        // A variety is supplied directly as the kind screen's result, without opening that screen.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("intent_variety", new VarietyModel("柯基", 8)));
        ((EditText) activity.findViewById(R.id.add_pet_signature_edt)).setText("  ");
        done.performClick();
        assertEquals("请输入个人签名...", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(LoginHelper.getInstance().havePet());
    }
}
