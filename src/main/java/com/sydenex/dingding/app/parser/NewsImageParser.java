/*
 * Reads image records into NewsImageModel objects; of its four keys only url is read, so id,
 * user_id and news_id in the data are ignored. Arrays go through doListParser, which feeds each
 * element into doParser.
 */
package com.sydenex.dingding.app.parser;

import com.sydenex.dingding.app.models.NewsImageModel;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片解析案例
 * 
 */
public class NewsImageParser extends BaseParser {

	// 图片ID
	private final String KEY_ID = "id";
	// 用户ID
	private final String KEY_USER_ID = "user_id";
	// 图片URL
	private final String KEY_URL = "url";
	// 所属的新鲜事ID
	private final String KEY_NEWS_ID = "news_id";

	public NewsImageParser(String data) {
		super(data);

	}

	@Override
	public NewsImageModel doParser() {
		NewsImageModel newsImageModel = null;
		JSONObject obj = getJsonObj();
		if (obj != null) {
			try {
				// The url key is required; when it is missing the JSONException is caught and null
				// is returned for this element, which doListParser then skips.
				String url = obj.getString(KEY_URL);
				newsImageModel = new NewsImageModel(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newsImageModel;
	}

	@Override
	public List doListParser() {
		LinkedList result = null; // 没有解析出任何数据时返回null
		try {
			JSONArray arrobj = new JSONArray(mJsonStr);
			int length = arrobj.length();

			for (int i = 0; i < length; ++i) {
				setJsonObj(arrobj.getJSONObject(i));
				NewsImageModel temp = doParser();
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
