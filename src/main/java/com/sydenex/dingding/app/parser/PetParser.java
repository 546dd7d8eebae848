/*
 * Maps pet JSON into PetModel objects, one per object or a list from an array. Nine fields are
 * required; a missing one throws, is caught, and gives null for that record. The two IM credential
 * keys are optional and are stored only as a pair. UserParser runs doListParser on a user's pet
 * field and keeps the first result.
 */
package com.sydenex.dingding.app.parser;

import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.gallery.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宠物解析案例
 * 
 */
public class PetParser extends BaseParser {

    // 宠物ID
    private final String KEY_ID = "id";
    // 用户ID
    private final String KEY_USER_ID = "user_id";
    //  宠物名字
    private final String KEY_NAME = "nickname";
    // 宠物头像
    private final String KEY_AVATAR = "avatar";
    // 品种
    private final String KEY_VARIETY = "variety";
    // 品种Id
    private final String KEY_VARIETY_ID = "variety_id";
    // 生日
    private final String KEY_BIRTHDAY = "birthday";
    //  性别
    private final String KEY_GENDER = "gender";
    // 宣言
    private final String KEY_SAYING = "description";
    // im账号
    private final String KEY_IM_USER = "key_one";
    // im密码
    private final String KEY_IM_PASS = "key_two";
    public PetParser(String data) {
        super(data);

    }

    @Override
    public PetModel doParser() {
        PetModel petModel = null;
        JSONObject obj = getJsonObj();
        if (obj != null) {
            try {
                String id = obj.getString(KEY_ID);
                String uid = obj.getString(KEY_USER_ID);
                String nickname = obj.getString(KEY_NAME);
                String avatar = obj.getString(KEY_AVATAR);
                String variety = obj.getString(KEY_VARIETY);
                String variety_id = obj.getString(KEY_VARIETY_ID);
                String birthday = obj.getString(KEY_BIRTHDAY);
                String gender = obj.getString(KEY_GENDER);
                String saying = obj.getString(KEY_SAYING);
                // The constructor takes saying before gender and birthday, unlike the read order
                // above; keep this call in step with PetModel's parameter order.
                petModel = new PetModel(id, uid, nickname, avatar, variety, variety_id, saying, gender, birthday);
                // optString gives an empty string for an absent key, so these reads never throw
                // and the model already built is kept either way.
                String im_user = obj.optString(KEY_IM_USER);
                String im_pass = obj.optString(KEY_IM_PASS);
                // Both values must be non-empty; with only one present, for example key_one set
                // but key_two missing, neither is stored.
                if (!StringUtil.isEmpty(im_user) && !StringUtil.isEmpty(im_pass)) {
                    petModel.setImuser(im_user);
                    petModel.setImpass(im_pass);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return petModel;
    }

    @Override
    public List doListParser() {
        // Stays null when no element gives a model; a non-array input or a non-object element
        // stops the loop and returns what was collected so far.
        List result = null;
        try {
            JSONArray arrobj = new JSONArray(mJsonStr);
            int length = arrobj.length();
            for (int i = 0; i < length; ++i) {
                setJsonObj(arrobj.getJSONObject(i));
                PetModel temp = doParser();
                if (temp != null) {
                    if (result == null) {
                        result = new LinkedList();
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
