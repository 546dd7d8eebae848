/*
 * Parses store records into StoreModel, reading nine flat fields and then two nested arrays:
 * images through NewsImageParser and comments through StoreCommentParser. The model is created
 * before the nested fields are read, so if images or comments is absent the caught exception
 * returns the store without them. Because images is read first, a missing images key also skips
 * comments. doListParser feeds each element of an array through doParser.
 */
package com.sydenex.dingding.app.parser;

import com.sydenex.dingding.app.models.NewsImageModel;
import com.sydenex.dingding.app.models.StoreCommentModel;
import com.sydenex.dingding.app.models.StoreModel;
import com.sydenex.dingding.gallery.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店解析
 * 
 */
public class StoreParser extends BaseParser {

	// 商店ID
	private final String KEY_ID = "id";
	// 商店名字
	private final String KEY_NAME = "name";
	// 商店地址
	private final String KEY_ADDRESS = "address";
	// 商店头像
	private final String KEY_AVATAR = "avatar";
	// 距离
	private final String KEY_DISTANCE = "distance";
	// 经纬度
	private final String KEY_LATITUDE = "latitude";
	private final String KEY_LONGITUDE = "longitude";
	// 电话
	private final String KEY_TELEPHONE = "telephone";
	// 种类
	private final String KEY_CATEGORY_ID = "category_id";

	// 图片的json数据
	private final String KEY_IMAGES = "images";
	// 评论的json数据
	private final String KEY_COMMENTS = "comments";

	public StoreParser(String data) {
		super(data);

	}

	@Override
	public StoreModel doParser() {
		StoreModel storeModel = null;
		JSONObject obj = getJsonObj();
		if (obj != null) {
			try {
				String id = obj.getString(KEY_ID);
				String name = obj.getString(KEY_NAME);
				String address = obj.getString(KEY_ADDRESS);
				String avatar = obj.getString(KEY_AVATAR);
				String distance = obj.getString(KEY_DISTANCE);
				String latitude = obj.getString(KEY_LATITUDE);
				String longitude = obj.getString(KEY_LONGITUDE);
				String telephone = obj.getString(KEY_TELEPHONE);
				String category_id = obj.getString(KEY_CATEGORY_ID);
				// category_id is passed second and telephone before avatar, unlike the read order
				// above; keep this in step with the StoreModel constructor.
				storeModel = new StoreModel(id, category_id, name, address, telephone, avatar, distance, latitude,
						longitude);
				String images = obj.getString(KEY_IMAGES);
				if (!StringUtil.isEmpty(images)) {
					NewsImageParser imageParser = new NewsImageParser(images);
					List<NewsImageModel> arr_news_image = imageParser.doListParser();
					storeModel.setImageList(arr_news_image);
				}
				// Read only after images succeeded; if no review parses, StoreCommentParser
				// returns null and that null is set on the model.
				String comments = obj.getString(KEY_COMMENTS);
				if (!StringUtil.isEmpty(comments)) {
					StoreCommentParser storeCommentParser = new StoreCommentParser(comments);
					List<StoreCommentModel> storeCommentModelList = storeCommentParser.doListParser();
					storeModel.setCommentList(storeCommentModelList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return storeModel;
	}

	@Override
	public LinkedList doListParser() {
		// Raw LinkedList holding StoreModel entries; it stays null when no element yields a store.
		LinkedList result = null;
		try {
			JSONArray arrobj = new JSONArray(mJsonStr);
			int length = arrobj.length();
			for (int i = 0; i < length; ++i) {
				setJsonObj(arrobj.getJSONObject(i));
				StoreModel temp = doParser();
				if (temp != null) {
					if (result == null) {
						result = new LinkedList<StoreModel>();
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
