/*
 * Lets the user pick media from a dialog: a camera photo, the system image picker, the in-app
 * gallery (up to 9 images or 1 GIF) or a short video. Each choice starts an Activity for a result
 * with its own request code. The host Activity must forward its onActivityResult calls here, where
 * each code is turned into a file path and reported through MediaSuccessListener. After
 * setPhontoZoom, camera and album images first go through a crop Activity, and the crop's output
 * file is reported instead. mPhotoPath and mZoomPath hold the target files between starting an
 * Activity and receiving its result.
 */
package com.sydenex.dingding.app.controllers.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.controllers.BaseController;
import com.sydenex.dingding.gallery.activity.GalleryActivity;
import com.sydenex.dingding.app.activity.VideoCameraActivity;
import com.sydenex.dingding.gallery.helper.StorageHelper;
import com.sydenex.dingding.gallery.helper.bitmap.utils.BitmapUtil;
import com.sydenex.dingding.utils.LogUtil;
import com.sydenex.dingding.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择拍照、相册图片、小视频或GIF，并回调结果
 */
public class MediaController extends BaseController {

		private final String TAG = "MediaController";
		 
		private final String IMAGE_TYPE = "image/*";
		/**
		 * Each request code is distinct so onActivityResult can tell the results apart; the host
		 * should not reuse these values for its own requests.
		 */
		private final int REQUEST_IMAGE = 1000;
		private final int REQUEST_PHOTO_ZOOM = 1002;
		private final int REQUEST_PHOTO = 1003;
		private final int REQUEST_VIDEO = 1004;
		private final int REQUEST_GIF = 1005;
		private final int REQUEST_PICTURE = 1006;
		
		/**
		 * Crop settings: needZoom stays false until setPhontoZoom is called, and width and height
		 * become the crop's outputX and outputY.
		 */
		public class PhotoZoom {
			public boolean needZoom = false;
			public int width = 0;
			public int height = 0;
			
			
			public PhotoZoom(){
				this.needZoom = false;
				this.width = 0;
				this.height = 0;
			}
		}
		
		/**
		 * 选择图片成功回调。
		 */
		public interface MediaSuccessListener {
			/**
			 * 图片选择成功
			 * @param filePath 
			 * @param fileType
			 */	
			void onFileSelected(String filePath, String fileType);
			
			/**
			 * Called only for the in-app gallery picture result, with the list of selected paths.
			 */
			void onFileListSelected(List<String> filePaths);
		}
		
		private MediaSuccessListener mMediaSuccessListener;
		
		/**
		 * Target file of the last camera capture; it is read back when REQUEST_PHOTO returns,
		 * because the result Intent is not used.
		 */
		private String mPhotoPath;
		private String mZoomPath;
		private PhotoZoom mPhotoZoom;

		
		/**
		 * Turning cropping on also makes the album choice use the system picker instead of the
		 * in-app gallery, because the dialog checks needZoom.
		 */
		public void setPhontoZoom(int width,int height) {
			this.mPhotoZoom.needZoom = true;
			this.mPhotoZoom.width = width;
			this.mPhotoZoom.height = height;
		}
		
		public void setMediaSuccessListener(MediaSuccessListener mediaSuccessListener) {
			this.mMediaSuccessListener = mediaSuccessListener;
		}
		
		public MediaController(Context context, View view) {
			super(context, view);
			init();
		}

		@Override
		public void init() {
			// Created in init, which the constructor calls, so setPhontoZoom is usable right after
			// construction.
			this.mPhotoZoom = new PhotoZoom();
		}
		
		/**
		 * Without supportVideo only two items are shown, so which is 0 or 1; indexes 2 and 3 exist
		 * only with video support.
		 */
		public void openMediaDialog(boolean supportVideo) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			String[] items = new String[]{"拍照", "从相册选择"};
			if (supportVideo) {
				items = new String[]{"拍照", "从相册选择", "小视频", "GIF动态图"};
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						openCamera();
						break;
					case 1:
						// With zoom on, the album item uses the system picker, whose single Uri
						// can go to startPhotoZoom. Otherwise the in-app gallery allows up to 9
						// pictures, reported as a list.
						if(mPhotoZoom.needZoom){
							openPhotoAlbum();
						}else{
							openGalleryPicture();
						}
						break;
					case 2:
						openVideoCamera();
						break;
					case 3:
						openGalleryGif();
						break;
					}
				}
			});
			
			builder.show();
		}
		
		public void openMediaDialog() {
			openMediaDialog(false);
		}
		
		public void openCamera() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
			// The name is the current time in milliseconds plus ".jpg", for example
			// "123456789.jpg" inside the directory for type 4.
			mPhotoPath = StorageHelper.getInstance().getDirByType(4) + "/" + System.currentTimeMillis() + ".jpg";
		    intent.putExtra("return-data", false);
		    // The camera writes the photo to this file; mPhotoPath, not the returned Intent, is
		    // what gets reported or cropped.
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
		    ((Activity) mContext).startActivityForResult(intent, REQUEST_PHOTO); 
		    ((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
		
		public void openPhotoAlbum() {
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType(IMAGE_TYPE);
			((Activity) mContext).startActivityForResult(getAlbum, REQUEST_IMAGE);
			((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
		
		public void openGalleryGif() {
			
			Intent intent = new Intent(mContext, GalleryActivity.class);
			intent.putExtra(GalleryActivity.KEY_INTENT_TYPE, GalleryActivity.KEY_TYPE_GIF);
			intent.putExtra(GalleryActivity.KEY_INTENT_MAX, 1);
			
			((Activity) mContext).startActivityForResult(intent, REQUEST_GIF);
			((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
		
		public void openGalleryPicture() {
			
			Intent intent = new Intent(mContext, GalleryActivity.class);
			intent.putExtra(GalleryActivity.KEY_INTENT_TYPE, GalleryActivity.KEY_TYPE_IMAGE);
			intent.putExtra(GalleryActivity.KEY_INTENT_MAX, 9);
			
			((Activity) mContext).startActivityForResult(intent, REQUEST_PICTURE);
			((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
		
		/**
		 * 录制小视频
		 */
		public void openVideoCamera() {
			Intent intent = new Intent(mContext, VideoCameraActivity.class);
			((Activity) mContext).startActivityForResult(intent, REQUEST_VIDEO);
			((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
		
		/**
		 * 剪切图片
		 * @param uri
		 */
		private void startPhotoZoom(Uri uri) {  
			// The crop input must resolve to a real file path; if it does not, a message is shown
			// and nothing is reported.
			String realPath = BitmapUtil.getRealPathFromURI(mContext, uri);
			if (realPath == null) {
				popMessage("无法裁剪图片");
				return;
			}
		    mZoomPath = StorageHelper.getInstance().getDirByType(4) + "/" + System.currentTimeMillis() + ".jpg";
		    Uri zoomUri = Uri.fromFile(new File(mZoomPath));
		    Intent intent = new Intent("com.android.camera.action.CROP");  
		    intent.setDataAndType(Uri.fromFile(new File(realPath)), IMAGE_TYPE);  
		    intent.putExtra("crop", "true");  
		    // aspectX and aspectY of 1 ask for a square selection, while the output size comes
		    // from setPhontoZoom, e.g. 200 by 200.
		    intent.putExtra("aspectX", 1);  
		    intent.putExtra("aspectY", 1);  
		    intent.putExtra("outputX", mPhotoZoom.width); 
		    intent.putExtra("outputY", mPhotoZoom.height); 
		    intent.putExtra("scale", true);  
		    // With return-data false, the cropped image is written to mZoomPath through
		    // EXTRA_OUTPUT, and that path is reported under REQUEST_PHOTO_ZOOM.
		    intent.putExtra("return-data", false);  
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, zoomUri);  
		    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		    ((Activity) mContext).startActivityForResult(intent, REQUEST_PHOTO_ZOOM); 
		}
		
	   
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Any result other than RESULT_OK, such as a cancel, is ignored for every request
			// code.
			if(Activity.RESULT_OK == resultCode){
				switch (requestCode) {
	           
	            case REQUEST_IMAGE: 
	                if (data != null && data.getData() != null) {
	                	// With zoom on, the picked image is cropped and reported later under
	                	// REQUEST_PHOTO_ZOOM. Otherwise its real path is reported now, and nothing
	                	// is reported if the path cannot be resolved.
	                	if (mPhotoZoom.needZoom) {
							startPhotoZoom(data.getData());
						} else {
							String path = BitmapUtil.getRealPathFromURI(mContext, data.getData());
							if (mMediaSuccessListener != null && path != null) {
								mMediaSuccessListener.onFileSelected(path, Util.getFileMimeType(path));
							}
						}
	                }
	                break;
	            case REQUEST_PHOTO:
	            	if (mPhotoZoom.needZoom) {
	            		// The captured file is cropped by building a file Uri from mPhotoPath.
	            		startPhotoZoom(Uri.fromFile(new File(mPhotoPath)));
	            	} else {
		            	if(mMediaSuccessListener != null) mMediaSuccessListener.onFileSelected(mPhotoPath, Util.getFileMimeType(mPhotoPath));
	            	}
	            	break;
	            case REQUEST_PHOTO_ZOOM:
	            	if (mMediaSuccessListener != null) {
	            		LogUtil.e(TAG,mZoomPath);
	            		// mZoomPath is the file that startPhotoZoom handed to the crop Activity;
	            		// the null check skips reporting if no crop was started.
	            		if(mZoomPath != null)	mMediaSuccessListener.onFileSelected(mZoomPath, Util.getFileMimeType(mZoomPath));
	            	}
	            	break;
	            case REQUEST_VIDEO:
	            	// The video result carries its file path in the "path" extra of the returned
	            	// Intent.
	            	if (data != null) {
	            		String path = data.getStringExtra("path");
	            		if(mMediaSuccessListener != null) mMediaSuccessListener.onFileSelected(path, Util.getFileMimeType(path));
					}
	            	break;
	            case REQUEST_GIF:
	            	if (data != null) {
	            		// The GIF path comes back in the same "path" extra used by the video
	            		// result.
	            		String path = data.getStringExtra("path");
	            		if(mMediaSuccessListener != null) mMediaSuccessListener.onFileSelected(path, Util.getFileMimeType(path));
					}
	            	break;
	            case REQUEST_PICTURE:
	            		// The gallery returns an ArrayList of paths under KEY_RETURN_DATA. Each
	            		// path is logged, and the whole list is passed to onFileListSelected; an
	            		// empty or missing list is only logged.
	            		ArrayList<String> temp = (ArrayList<String>) data.getSerializableExtra(GalleryActivity.KEY_RETURN_DATA);
	            		if(temp!=null && temp.size()>0) {
	            			for (int i = 0; i < temp.size(); i++) {
								LogUtil.e(TAG,"url->"+temp.get(i).toString());
							}
	            			if(mMediaSuccessListener != null) mMediaSuccessListener.onFileListSelected(temp);
	            		}else{
	            			LogUtil.e(TAG,"url->null");
	            		}
	            	
	            	break;
				}
			}
		}	
}
