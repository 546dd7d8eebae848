/*
 * Base for the JSON parsers: it holds the raw text, plus a JSONObject that subclasses read through
 * getJsonObj, built from the text unless setJsonObj supplied one first.
 */
package com.sydenex.dingding.app.parser;

import com.sydenex.dingding.app.models.BaseModel;
import com.sydenex.dingding.gallery.utils.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser {
	
	protected String mJsonStr = null;
	protected JSONObject mJsonObj = null;
	
	public abstract BaseModel doParser(); // 解析json对象的接口函数 

	public abstract List<BaseModel> doListParser(); // 解析json数组的接口 
	
	public BaseParser(String data) {
		mJsonStr = data;
	}
	
	public void setJsonObj(JSONObject jsonObject) {
		this.mJsonObj = jsonObject;
	}
	
	// 解析json对象的入口函数 
	public BaseModel get() {
		// Returns null without parsing when StringUtil.isEmpty reports the text empty; direct
		// calls to doParser or doListParser skip this check.
		return StringUtil.isEmpty(mJsonStr) == true ? null : doParser();
	}
	
	// 解析json数组的入口函数 
	public List getArray() {
		return StringUtil.isEmpty(mJsonStr) == true ? null : doListParser();
	}
	
	protected JSONObject getJsonObj() {
		// Parses mJsonStr once and caches it; if parsing fails the field stays null and the next
		// call tries again.
		if(mJsonObj == null) {
			try {
				mJsonObj = new JSONObject(mJsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		return mJsonObj;
	}

}
