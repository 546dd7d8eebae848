/*
 * Parses user JSON into UserModel objects, singly or from an array. Most fields are required and
 * read with getString, so a missing one makes doParser return null for that user. The IM password,
 * distance, latest login time and pet are optional and read with optString. The pet field is
 * handed to PetParser as an array and only one pet is attached. NewsParser calls doParser here for
 * the user nested in a news record.
 */
package com.sydenex.dingding.app.parser;

import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.gallery.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends BaseParser {
    public final static String KEY_ID = "id";
    public static final String KEY_NAME = "nickname";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_TELEPHONE = "telephone";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_CITY = "city";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_DISTANCE = "distance";
    public static final String KEY_IM_USER = "key_one";
    public static final String KEY_IM_PASSWD = "key_two";
    public static final String KEY_SAYING = "description";
    public static final String KEY_FRIEND_COUNT = "friend_count";
    public static final String KEY_FANS_COUNT = "fans_count";
    public static final String KEY_LAST_LOGIN_TIME = "last_login_time";
    /**
     * Private, unlike the other keys; it is read only as an optional value after the model is
     * built.
     */
    private static final String KEY_LATEST_LOGIN_TIME = "latest_time";

    private final String KEY_STATUS = "status";
    private final String KEY_PET = "pet";

    public UserParser(String data) {
        super(data);
    }

    @Override
    public UserModel doParser() {
        UserModel userModel = null;
        JSONObject obj = getJsonObj();
        if (obj != null) {
            try {
                // The model is built only after every required field is read, so any missing one
                // leaves userModel null.
                String uid = obj.getString(KEY_ID);
                String nickname = obj.getString(KEY_NAME);
                String avatar = obj.getString(KEY_AVATAR);
                String gender = obj.getString(KEY_GENDER);
                String telephone = obj.getString(KEY_TELEPHONE);
                String province = obj.getString(KEY_PROVINCE);
                String city = obj.getString(KEY_CITY);
                String address = obj.getString(KEY_ADDRESS);
                // key_one is required but key_two is read with optString, so a missing password
                // gives an empty string while a missing IM id drops the user.
                String imid = obj.getString(KEY_IM_USER);
                String impasswd = obj.optString(KEY_IM_PASSWD);
                String saying = obj.getString(KEY_SAYING);
                String friend_count = obj.getString(KEY_FRIEND_COUNT);
                String fans_count = obj.getString(KEY_FANS_COUNT);
                String last_login_time = obj.getString(KEY_LAST_LOGIN_TIME);
                userModel = new UserModel(uid, nickname, avatar, gender, telephone, province, city, address, imid, impasswd,
                        saying, friend_count, fans_count, last_login_time);

                // Distance and latest login time are set only when non-empty; absent keys leave
                // these setters uncalled.
                String distance = obj.optString(KEY_DISTANCE);
                if (!StringUtil.isEmpty(distance)) {
                    userModel.setDistance(distance);
                }

                String latest_time = obj.optString(KEY_LATEST_LOGIN_TIME);
                if (!StringUtil.isEmpty(latest_time)) {
                    userModel.setLatestTime(latest_time);
                }

                // The pet value is re-parsed as a JSON array; a single object here is not an
                // array, so PetParser gets null back and no pet is set.
                String pet = obj.optString(KEY_PET);
                if (!StringUtil.isEmpty(pet)) {
                    PetParser petParser = new PetParser(pet);
                    List<PetModel> arr_pet = petParser.doListParser();
                    // Only the first pet that parsed is kept. Example: in an array of three pets
                    // where the first lacks birthday, the first is skipped by PetParser and the
                    // second is attached.
                    if (arr_pet != null && arr_pet.size() > 0) {
                        userModel.setPetModel(arr_pet.get(0));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userModel;
    }

    @Override
    public LinkedList doListParser() {
        // Typed list of users; as in the other parsers it stays null when nothing parses.
        LinkedList<UserModel> result = null;
        try {
            JSONArray arrobj = new JSONArray(mJsonStr);
            int length = arrobj.length();

            for (int i = 0; i < length; ++i) {
                setJsonObj(arrobj.getJSONObject(i));
                UserModel temp = doParser();
                if (temp != null) {
                    if (result == null) {
                        result = new LinkedList<UserModel>();
                    }

                    result.add(temp);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
