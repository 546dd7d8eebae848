/*
 * Builds CommentModel objects from comment JSON, singly or from an array; unlike the approve
 * parser it first checks a status field and gives no model unless that field equals "0".
 * doListParser sets each element as the current object and calls doParser on it.
 */
package com.sydenex.dingding.app.parser;

import com.sydenex.dingding.app.models.CommentModel;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误解析案例
 * 
 */
public class CommentParser extends BaseParser {

	// 动态ID
	private final String KEY_ID = "id";
	// 用户ID
	private final String KEY_USER_ID = "user_id";
	// 用户名字
	private final String KEY_NAME = "nickname";
	// 用户头像
	private final String KEY_AVATAR = "avatar";
	// 评论内容
	private final String KEY_COMMENT = "comment";
	// 所属的动态ID
	private final String KEY_NEWS_ID = "news_id";
	// 时间
	private final String KEY_CREATE_TIME = "create_time";

	private final String KEY_STATUS = "status";
	/**
	 * Optional key: doParser reads it with optString and a null fallback, so an absent value
	 * becomes null rather than an empty string.
	 */
	private final String KEY_AT_USER_IM_ID = "key_one";

	public CommentParser(String data) {
		super(data);

	}

	@Override
	public CommentModel doParser() {
		CommentModel commentModel = null;
		JSONObject obj = getJsonObj();
		if (obj != null) {
			try {
				// Status itself is required, so a record without it throws and is dropped.
				// Example: status "1" gives null, while status "0" goes on to read the seven other
				// fields.
				String status = obj.getString(KEY_STATUS);
				if(!"0".equals(status)){
					// 数据错误，返回的是错误信息
					// commentModel 为空
				}else{
					String id = obj.getString(KEY_ID);
					String uid = obj.getString(KEY_USER_ID);
					String nickname = obj.getString(KEY_NAME);
					String avatar = obj.getString(KEY_AVATAR);
					String comment = obj.getString(KEY_COMMENT);
					String news_id = obj.getString(KEY_NEWS_ID);
					String create_time = obj.getString(KEY_CREATE_TIME);
					commentModel = new CommentModel(id, uid, nickname, avatar, comment, news_id, create_time);
					commentModel.setAtUserIMId(obj.optString(KEY_AT_USER_IM_ID, null));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return commentModel;
	}

	@Override
	public List doListParser() {
		LinkedList result = null; // 没有解析出任何数据时返回null
		try {
			JSONArray arrobj = new JSONArray(mJsonStr);
			int length = arrobj.length();

			for (int i = 0; i < length; ++i) {
				// Elements whose status is not "0" return null and are left out, so the list can
				// be shorter than the array, or null if no element passes.
				setJsonObj(arrobj.getJSONObject(i));
				CommentModel temp = doParser();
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
