/*
 * Turns "approve" JSON records into ApproveModel objects, one from a single object or a list from
 * an array; doListParser hands each array element to doParser through BaseParser's shared current
 * object.
 */
package com.sydenex.dingding.app.parser;

import com.sydenex.dingding.app.models.ApproveModel;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数组解析案例
 * 
 */
public class ApproveParser extends BaseParser {

	// 赞ID
	private final String KEY_ID = "id";
	// 用户ID
	private final String KEY_USER_ID = "user_id";
	// 用户名称
	private final String KEY_NAME = "nickname";
	// 用户头像
	private final String KEY_AVATAR = "avatar";
	// 所属新鲜事ID
	private final String KEY_NEWS_ID = "news_id";
	// 时间
	private final String KEY_CREATE_TIME = "create_time";

	public ApproveParser(String data) {
		super(data);

	}

	@Override
	public ApproveModel doParser() {
		// Stays null unless all six keys are present: getString throws JSONException on a missing
		// key, which is caught, so one absent field drops the whole record instead of giving a
		// half-filled model.
		ApproveModel approveModel = null;
		JSONObject obj = getJsonObj();
		if (obj != null) {
			try {
				String id = obj.getString(KEY_ID);
				String uid = obj.getString(KEY_USER_ID);
				String nickname = obj.getString(KEY_NAME);
				String avatar = obj.getString(KEY_AVATAR);
				String news_id = obj.getString(KEY_NEWS_ID);
				String create_time = obj.getString(KEY_CREATE_TIME);
				approveModel = new ApproveModel(id, uid, nickname, avatar, news_id, create_time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return approveModel;
	}

	@Override
	public List doListParser() {
		LinkedList result = null; // 没有解析出任何数据时返回null
		try {
			JSONArray arrobj = new JSONArray(mJsonStr);
			int length = arrobj.length();

			for (int i = 0; i < length; ++i) {
				// Points the shared mJsonObj at this element so doParser reads it instead of
				// re-parsing mJsonStr; after the loop the field is left on the last element.
				setJsonObj(arrobj.getJSONObject(i));
				ApproveModel temp = doParser();
				if (temp != null) {
					if (result == null) {
						result = new LinkedList();
					}

					result.add(temp);
				}
			}

		} catch (JSONException e) {
			// Reached when the text is not an array or an element is not an object; the loop stops
			// there, but models collected before the failure are still returned.
			e.printStackTrace();
		}
		return result;
	}
}
