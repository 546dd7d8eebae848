/*
 * Converts store review JSON into StoreCommentModel objects; its keys differ from the app's own
 * comment format and there is no status check. StoreParser calls doListParser on a store's
 * comments field, which feeds each element into doParser.
 */
package com.sydenex.dingding.app.parser;

import com.sydenex.dingding.app.models.StoreCommentModel;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店评论解析
 * 
 */
public class StoreCommentParser extends BaseParser {

	// 昵称
	private final String KEY_NAME = "user_nickname";
	// 评论
	private final String KEY_COMMENT = "text_excerpt";
	// 时间
	private final String KEY_CREATE_TIME = "created_time";
	// 等级
	private final String KEY_RATING = "review_rating";

	public StoreCommentParser(String data) {
		super(data);

	}

	@Override
	public StoreCommentModel doParser() {
		StoreCommentModel commentModel = null;
		JSONObject obj = getJsonObj();
		if (obj != null) {
			try {
				// All four keys are required; a missing one throws, and the caught exception
				// leaves the result null, so doListParser drops that review.
				String nickname = obj.getString(KEY_NAME);
				String comment = obj.getString(KEY_COMMENT);
				String create_time = obj.getString(KEY_CREATE_TIME);
				String rating = obj.getString(KEY_RATING);
				commentModel = new StoreCommentModel(nickname, comment, create_time, rating);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return commentModel;
	}

	@Override
	public List doListParser() {
		LinkedList result = null;
		try {
			JSONArray arrobj = new JSONArray(mJsonStr);
			int length = arrobj.length();

			for (int i = 0; i < length; ++i) {
				setJsonObj(arrobj.getJSONObject(i));
				StoreCommentModel temp = doParser();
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
