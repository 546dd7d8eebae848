/*
 * Parses a news record whose comment, approve, images and user fields hold nested JSON, passing
 * each one to its own parser and attaching the results to the NewsModel. A record is accepted only
 * when its status is "0". The six flat fields are read and the model is created before the nested
 * fields, so a failure while reading a nested field returns the model with only the parts set so
 * far. doListParser repeats this for every element of an array.
 */
package com.sydenex.dingding.app.parser;

import com.sydenex.dingding.app.models.ApproveModel;
import com.sydenex.dingding.app.models.CommentModel;
import com.sydenex.dingding.app.models.NewsImageModel;
import com.sydenex.dingding.app.models.NewsModel;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.gallery.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 嵌套获得数据的案例，json多层嵌套解析案例。
 * 
 */
public class NewsParser extends BaseParser {

	// 动态ID
	private final String KEY_ID = "id";
	// 用户id
	private final String KEY_USER_ID = "user_id";
	// 动态标题
	private final String KEY_TITLE = "title";
	// 动态评论数量
	private final String KEY_COMMENT_COUNT = "comment_count";
	// 动态赞数量
	private final String KEY_APPROVE_COUNT = "approve_count";
	// 动态时间
	private final String KEY_CREATE_TIME = "create_time";

	private final String KEY_STATUS = "status";
	// 评论的json数据
	private final String KEY_COMMENT = "comment";
	// 赞的json数据
	private final String KEY_APPROVE = "approve";
	// 图片的json数据
	private final String KEY_IMAGES = "images";
	// 用户信息的json数据
	private final String KEY_USER = "user";

	public NewsParser(String data) {
		super(data);
	}

	@Override
	public NewsModel doParser() {
		NewsModel newsModel = null;
		JSONObject obj = getJsonObj();
		if (obj != null) {
			try {
				// Status "0" means good data; any other value, such as "1", leaves newsModel null,
				// and a missing status key throws and is caught with the same result.
				String status = obj.getString(KEY_STATUS);
				if (!"0".equals(status)) {
					// 数据错误，返回的是错误信息，所以newsModel 为空
				} else {
					String id = obj.getString(KEY_ID);
					String user_id = obj.getString(KEY_USER_ID);
					String title = obj.getString(KEY_TITLE);
					String comment_count = obj.getString(KEY_COMMENT_COUNT);
					String approve_count = obj.getString(KEY_APPROVE_COUNT);
					String createtime = obj.getString(KEY_CREATE_TIME);
					newsModel = new NewsModel(id, user_id, title, comment_count, approve_count, createtime);

					// The nested comments are read as a string and re-parsed by a separate
					// CommentParser; each comment must itself carry status "0" to be kept, and the
					// list set here is null if none does.
					String comment = obj.getString(KEY_COMMENT);
					if (!StringUtil.isEmpty(comment)) {
						CommentParser commentParser = new CommentParser(comment);
						List<CommentModel> arr_comment = commentParser.doListParser();
						newsModel.setCommentModels(arr_comment);
					}

					// A missing approve key throws here, skipping images and user, but the model
					// built above is still returned.
					String approve = obj.getString(KEY_APPROVE);
					if (!StringUtil.isEmpty(approve)) {
						ApproveParser approveParser = new ApproveParser(approve);
						List<ApproveModel> arr_approve = approveParser.doListParser();
						newsModel.setApproveModels(arr_approve);
					}

					// Only images that have a url survive; an image without one is skipped by
					// NewsImageParser.
					String images = obj.getString(KEY_IMAGES);
					if (!StringUtil.isEmpty(images)) {
						NewsImageParser imageParser = new NewsImageParser(images);
						List<NewsImageModel> arr_news_image = imageParser.doListParser();
						newsModel.setImageList(arr_news_image);
					}
					// The user value goes through doParser, not doListParser, so this field must
					// hold a single object rather than an array.
					String user = obj.getString(KEY_USER);
					if (!StringUtil.isEmpty(user)) {
						UserParser userParser = new UserParser(user);
						UserModel userModel = userParser.doParser();
						newsModel.setUserModel(userModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newsModel;
	}

	@Override
	public LinkedList doListParser() {
		LinkedList<NewsModel> result = null; // 没有解析出任何数据时返回null
		try {
			JSONArray arrobj = new JSONArray(mJsonStr);
			int length = arrobj.length();

			for (int i = 0; i < length; ++i) {
				setJsonObj(arrobj.getJSONObject(i));
				NewsModel temp = doParser();
				if (temp != null) {
					if (result == null) {
						result = new LinkedList<NewsModel>();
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
