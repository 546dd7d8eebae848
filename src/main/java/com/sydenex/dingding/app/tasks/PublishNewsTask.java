/*
 * Builds a POST request that publishes a news post for the logged-in user, with its text,
 * coordinates, optional address and attached files. getData packs each file path with its Base64
 * content into one datas string. The listener is given at construction and can be replaced through
 * setHttpSuccessListener.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.LocationModel;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.gallery.helper.bitmap.utils.BitmapUtil;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;
import com.sydenex.dingding.utils.Base64Utils;

import java.io.File;
import java.util.List;

public class PublishNewsTask extends BaseTask{
	
	
	public void setHttpSuccessListener(HttpSuccessListener httpSuccessListener){
		mHttpTask.setHttpSuccessListener(httpSuccessListener);
	}
	public PublishNewsTask(Context context,String content,LocationModel location, List imageList,boolean showLocation,HttpSuccessListener listener) {
		super(context);
		HttpParameter httpParameter = new HttpParameter("POST");
		httpParameter.add("user_id", LoginHelper.getInstance().getUserInfo().getUid());
		// The location must not be null, because its coordinates are always sent; the address is
		// added only when showLocation is true.
		httpParameter.add("lon", location.getLongitude());
		httpParameter.add("lat", location.getLatitude());
		httpParameter.add("content", content);
		httpParameter.add("datas", getData(imageList));
		if(showLocation) {
			httpParameter.add("address", location.getAddress());
		}
		mHttpTask = new HttpTask(NetWork.URL_PUBLISH_NEWS, httpParameter,listener);
		setCustomDialog();
	}
	
	// Joins "path@@base64" entries with "##", compressing images larger than the size limit first
	private String getData(List imageList){
		String result="";
		// An image over 400000 bytes is compressed with the limit expressed as a percentage of its
		// size; for example, an 800000-byte file gives 400000*100/800000 = 50.
		int maxFileSize=400000;
		for(Object url:imageList){
			// Every element must be a String path, or the cast throws ClassCastException.
			String path=(String) url;
			File temp=new File(path);
			if (StringUtil.isImageUrl(path) && temp.exists() && temp.length() > maxFileSize) {
				path = BitmapUtil.compressImage(path,(int)(maxFileSize*1.0*100.0/temp.length()));
				// The compressed file replaces the original, both in the path that is sent and in
				// the bytes that are encoded.
				temp=new File(path);
			}
			// The separator goes only between entries, so one file gives no "##", and an empty
			// list gives "".
			if(!"".equals(result)){
				result+="##";
			}
			result+=path+"@@"+Base64Utils.encode(temp);
		}
		return result;
	}

}
