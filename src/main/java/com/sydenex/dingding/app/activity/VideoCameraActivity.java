/*
 * Shows a full-width camera preview and records a short video when the preview is tapped, then
 * returns the file path to the caller. onCreate wires the back button and the tap toggle and
 * registers this activity as the surface callback, so the camera is first opened in surfaceCreated
 * through initCamera. initCamera picks a preview size and resizes the SurfaceView to the screen
 * width. A first tap hands the unlocked camera to a MediaRecorder, and a second tap stops it, sets
 * RESULT_OK with a "path" extra and finishes. onPause releases the camera and sets a flag so
 * onResume reopens it; onPictureTaken stores picture bytes as a new MediaStore image.
 */
package com.sydenex.dingding.app.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.gallery.utils.DeviceUtils;
import com.sydenex.dingding.utils.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/** 
 * 自定义相机
 * 
 */
public class VideoCameraActivity extends Activity implements SurfaceHolder.Callback, 
															PictureCallback {

	private View mBtnBack = null;
	
	private SurfaceView mSurfaceView = null;
	
	private SurfaceHolder mSurfaceHolder = null;

	private Camera mCamera = null;

	private MediaRecorder mMediaRecorder = null;
	
	/**
	 * True from startRecording until stopRecording; the preview tap handler reads it to choose
	 * between starting and stopping.
	 */
	private boolean mRecording = false;
	
	/**
	 * Set in onPause and never reset, so every resume after the first pause reopens the camera; on
	 * the first resume it is false because surfaceCreated opens the camera instead.
	 */
	private boolean mOnRecordPause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		mBtnBack = findViewById(R.id.header_cancel);
		mBtnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
		mSurfaceView.setFocusable(true);
		mSurfaceView.setFocusableInTouchMode(true);
        mSurfaceView.setClickable(true);		
        mSurfaceView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mRecording) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});

		mSurfaceHolder = mSurfaceView.getHolder();
		// Push-buffer surfaces are what camera preview needs on older platform versions; newer
		// ones set the type themselves.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera was released in onPause, so it must be opened and the preview restarted here.
		if(mOnRecordPause) {
			initCamera();
		}
		DingDingApplication.setAppVisible(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releasing lets other apps open the camera while this screen is hidden; nulling it keeps
		// later checks from using a released object.
		if(mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mOnRecordPause = true;
		DingDingApplication.setAppVisible(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 
	 * 视图销毁时被调用 
	 */  
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // The view, holder and recorder references are dropped only when a camera was still open.
        if(mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mSurfaceHolder = null;
            mSurfaceView = null;
            mMediaRecorder = null;
        }
	}

	/** 
	 * 视图尺寸改变时被调用 
	 */  
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		mSurfaceHolder = holder;
	}

	/**
	 * 视图创建时被调用 
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		initCamera();
	}

	private void initCamera() {
		// Opens the first back-facing camera.
		mCamera = Camera.open();
		try {
			Camera.Parameters param = mCamera.getParameters();

			param.set("orientation", "landscape");

			// Rotates the preview 90 degrees so a landscape sensor image shows upright on a
			// portrait screen.
			mCamera.setDisplayOrientation(90);
			
			/*
			*  设置照片的一些属性
			*/
        	List<String> colorEffects = param.getSupportedColorEffects(); 
        	// Uses the solarize effect only when the device lists it; otherwise the color effect
        	// is left as it was.
        	Iterator<String> colorItor = colorEffects.iterator();  
        	while (colorItor.hasNext()) {  
        	String currColor = colorItor.next();  
            if (currColor.equals(Camera.Parameters.EFFECT_SOLARIZE)) {  
            	param.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE);  
                break;  
             }  
        	}
        	
        	mCamera.setParameters(param);
        	
			// The preview surface must be set before startPreview at the end of this method.
			mCamera.setPreviewDisplay(mSurfaceHolder);
			
			// A size is taken only if it is larger in both width and height than the current best
			// and its height/width ratio beats the best ratio so far, which starts at 1, so only
			// sizes taller than wide qualify. For example 640x480 has ratio 0.75 and is skipped;
			// if nothing qualifies, both values stay 0 and the check below falls back to the
			// current preview size.
			int bestWidth = 0, bestHeight = 0;
			List<Size> sizeList = param.getSupportedPreviewSizes();
			// 如果sizeList只有一个我们也没有必要做什么了，因为就他一个别无选择
			if (sizeList.size() > 1) {
				Iterator<Size> itor = sizeList.iterator();
				double maxSize = 1;
				while (itor.hasNext()) {
					Size cur = itor.next();
					if (cur.width > bestWidth && cur.height > bestHeight){
						if(maxSize < (double)cur.height/cur.width) {
							maxSize = (double)cur.height/cur.width;
							bestWidth = cur.width;
							bestHeight = cur.height;
						}
					}
				}

			}
			
			if(bestWidth == 0 || bestHeight == 0) {
				bestWidth = param.getPreviewSize().width; 
				bestHeight = param.getPreviewSize().height;
			}

			int width = DeviceUtils.deviceWidth(this);
			LogUtil.e("test","size:" + bestWidth + "," + bestHeight);
			// Scales the chosen size to the screen width keeping its aspect: a 480x640 size on a
			// 1080-wide screen gives 640/480*1080 = 1440.
			int height = (int) ((double)bestHeight/bestWidth*width);

			LogUtil.e("test","c size:" + width + "," + height);
			param.setPreviewSize(bestWidth, bestHeight);
			param.setPictureSize(bestWidth, bestHeight);			
			// LinearLayout parameters, so this expects the surface's parent to be a LinearLayout.
			mSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			
			LogUtil.e("test",param.getPreviewSize().width + "," + param.getPreviewSize().height);
			
			List<String> list = param.getSupportedFocusModes();
			// Continuous video focus is set only when the device reports it; the pending size
			// changes are applied by the same setParameters call.
			if (list.size() > 0 && list.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
			{
				param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			mCamera.setParameters(param);
			
			list = param.getSupportedFlashModes();
			if (list.size() > 0 && list.contains(Camera.Parameters.FLASH_MODE_OFF))
			{
				param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			mCamera.setParameters(param);
			
		} catch (Exception e) {
			LogUtil.e("Exception",e.toString());
		}
		
		mCamera.startPreview();
	}


	/** 
	 * 拍照回调，保存照片
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Inserting empty ContentValues creates a new image entry whose stream then receives the
		// raw picture bytes.
		Uri imageUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		try {
			OutputStream os = getContentResolver().openOutputStream(imageUri);
			os.write(data);
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/* 
		* 拍照后重启预览
		*/
		camera.startPreview();
	}

	private void startRecording() {
		mRecording = true;
		// A new recorder is built for each recording and released in stopRecording.
		mMediaRecorder = new MediaRecorder();
		// The recorder takes the preview's camera; it can't open a camera this app holds.
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		//要在setOutputFormat之前调用
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
        mMediaRecorder.setVideoSize(480, 480);
        mMediaRecorder.setVideoFrameRate(20);
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        // Recording ends on its own at 400 KiB or 12 seconds, whichever comes first.
        mMediaRecorder.setMaxFileSize(400*1024);//最大400K
        mMediaRecorder.setMaxDuration(12 * 1000);//12s，单位为毫秒
        // The same fixed path is returned to the caller in stopRecording.
        mMediaRecorder.setOutputFile("/sdcard/temp.3gp");
        // 准备、开始  
        try {
        	// prepare must succeed before start; a failure is only printed, and mRecording has
        	// already been set to true.
        	mMediaRecorder.prepare();
        	mMediaRecorder.start();
        } catch (IllegalStateException e) {
        	e.printStackTrace();
        } catch(IOException e) {
        	e.printStackTrace();
        }
	}
	
	private void stopRecording() {
		if(mMediaRecorder != null) {
			// After stopping, the caller gets RESULT_OK with the file path and this screen closes.
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
			mRecording = false;
			setResult(RESULT_OK, new Intent().putExtra("path", "/sdcard/temp.3gp"));
			finish();
		}
	}
}
