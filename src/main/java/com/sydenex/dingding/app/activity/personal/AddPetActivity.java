/*
 * Lets a user enter a new pet's name, birthday, variety, gender, signature and an optional avatar,
 * then sends them to the server through AddPetTask. Birthday and variety come back from
 * SelectAgeActivity and SelectKindActivity through onActivityResult. The avatar arrives through
 * the MediaController listener, and gender is read from GenderViewController only at submit time.
 * Everything collects in the one mPetModel instance, which uploadInfo fills and hands to the task.
 * The task reports back to finish(HttpTaskResult), which stores the parsed pet with LoginHelper
 * and closes the screen.
 */
package com.sydenex.dingding.app.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.SelectKindActivity;
import com.sydenex.dingding.app.controllers.GenderViewController;
import com.sydenex.dingding.app.controllers.media.MediaController;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.app.models.VarietyModel;
import com.sydenex.dingding.app.parser.PetParser;
import com.sydenex.dingding.app.tasks.AddPetTask;
import com.sydenex.dingding.gallery.helper.bitmap.utils.BitmapUtil;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.utils.Base64Utils;
import com.sydenex.dingding.utils.LogUtil;
import com.sydenex.dingding.utils.Util;

import java.io.FileNotFoundException;
import java.util.List;

public class AddPetActivity extends BaseActivity implements View.OnClickListener, HttpSuccessListener {
	private final String TAG = "添加宠物";
	
	private View mView = null;
	private Context mContext = null;
	
	private CircleImageView mIvAvatar;
	private View mImageItem;
	/**
	 * 相片选择控制器
	 */
	MediaController mMediaController = null;

	/**
	 * 名字/签名
	 */
	private EditText mNameEdt,mSignatureEdt;
	/**
	 * 年龄
	 */
	private TextView mAgeText;
	
	/**
	 * 选择的品种
	 */
	private VarietyModel mVarietyModel;
	/**
	 * 宠物种类
	 */
	private TextView mKindTxt;
	/**
	 * 宠物头像
	 */
	private String mHeaderData = null;
	
	/**
	 * 性别控制器
	 */
	private GenderViewController mGenderViewController = null;
	
	/**
	 * Starts empty. The age result writes the birthday, and the other fields are written only when
	 * uploadInfo passes validation, so a second submit sends this same instance again.
	 */
	private PetModel mPetModel = new PetModel();
	@Override
	public String getPageTag() {
		return TAG;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pet);
		mView = findViewById(R.id.parent);
		mContext = this; 
		mMediaController = new MediaController(mContext, mView);
		mMediaController.setMediaSuccessListener(mMediaSuccessListener);
		mMediaController.setPhontoZoom(AVATAR_SIZE, AVATAR_SIZE); 
		// Only the controller's current selection matters here; it is read once, in uploadInfo.
		mGenderViewController = new GenderViewController(mContext, mView);
		initView();
	}
	
	private void initView(){
		findViewById(R.id.add_pet_photo_btn).setOnClickListener(this);
		findViewById(R.id.add_pet_done_btn).setOnClickListener(this);
		findViewById(R.id.add_pet_item_age).setOnClickListener(this);
		findViewById(R.id.add_pet_item_kind).setOnClickListener(this);
		mKindTxt = (TextView)findViewById(R.id.add_pet_kind_txt);
		mNameEdt=(EditText)findViewById(R.id.add_pet_name_txt);
		mAgeText=(TextView)findViewById(R.id.add_pet_age_txt);
		mImageItem = findViewById(R.id.add_pet_image_item);
		mIvAvatar = (CircleImageView)findViewById(R.id.add_pet_image);
		mSignatureEdt=(EditText)findViewById(R.id.add_pet_signature_edt);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.add_pet_done_btn:
			uploadInfo();
			break;
		case R.id.add_pet_photo_btn:
			mMediaController.openMediaDialog();
			break;
		case R.id.add_pet_item_age:
			Intent ageIntent = new Intent(AddPetActivity.this, SelectAgeActivity.class);
			ageIntent.putExtra(SelectAgeActivity.INTENT_KEY_BIRTH,Long.valueOf(mPetModel.getBirthday()));
			// Request codes REQUEST_AGE and REQUEST_VARIETY must match the cases in onActivityResult.
			startActivityForResult(ageIntent, REQUEST_AGE);
			break;
		case R.id.add_pet_item_kind:
			startActivityForResult(new Intent(AddPetActivity.this, SelectKindActivity.class), REQUEST_VARIETY);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results update the model; a cancelled picker leaves any earlier birthday
		// or variety in place.
		if(RESULT_OK == resultCode ){
			switch(requestCode){
			case REQUEST_AGE:
				// RESULT_DATA is kept as the birthday that gets sent; RESULT_AGE is only shown.
				mPetModel.setBirthday(data.getStringExtra(SelectAgeActivity.RESULT_DATA));
				mAgeText.setText(data.getStringExtra(SelectAgeActivity.RESULT_AGE));
				break;
			case REQUEST_VARIETY:
				//获得选择的品种
				mVarietyModel=(VarietyModel) data.getSerializableExtra(SelectKindActivity.INTENT_KEY_VARIETY);
				mKindTxt.setText(mVarietyModel.getName());
				break;
			}
		}
		// Every result, whatever its request code or status, is also passed on to the media
		// controller.
		mMediaController.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, showing one prompt: name, then
	 * birthday, then variety, then signature. The signature is trimmed before both the check and
	 * saving, while the name is used as typed.
	 */
	private void uploadInfo(){
		String name=mNameEdt.getText().toString();
		
		if(StringUtil.isEmpty(name)){
			popMessage("请输入爱宠的名字哦...");
		}else if(StringUtil.isEmpty(mPetModel.getBirthday())){
			popMessage("请输入爱宠的年龄哦...");
		}else if(mVarietyModel==null){
			popMessage("请选择爱宠的种类哦...");
		}else{
			String signature = mSignatureEdt.getText().toString().trim();
			if(StringUtil.isEmpty(signature)){
				popMessage("请输入个人签名...");
			}else{
				mPetModel.setNickname(name);
				mPetModel.setDescription(signature);
				// The numeric variety id is sent as a string, so id 12 becomes "12".
				mPetModel.setVariety_id(""+mVarietyModel.getVarietyId());
				mPetModel.setVariety(mVarietyModel.getName()); 
				mPetModel.setGender(mGenderViewController.getGender());
				// mHeaderData stays null when no photo was picked and is passed as it is; the task
				// reports back to this activity's finish(HttpTaskResult).
				new AddPetTask(mContext, mPetModel, mHeaderData, AddPetActivity.this).start();
			}
		}
	}
	
	MediaController.MediaSuccessListener mMediaSuccessListener = new MediaController.MediaSuccessListener(){  
		@Override
		public void onFileSelected(String mediaUrl, String tag) { 
				// The upload data is built from the file before decoding, so it is kept even if
				// the preview decode below fails.
				mHeaderData = Base64Utils.getUploadFileData(mediaUrl, tag);
				LogUtil.d(TAG, mediaUrl+"===="+tag+"++++++"+mHeaderData);
				Bitmap bitmap = null;
				try {
					bitmap = BitmapUtil.getBitmapByPath(mediaUrl, BitmapUtil.getOptions(mediaUrl), DingDingApplication.getScreenWidth(), DingDingApplication.getScreenHeight());
				} catch (FileNotFoundException e) { 
					e.printStackTrace();
				}
				// If decoding throws FileNotFoundException or returns null, the preview and the
				// placeholder item are left unchanged.
				if(bitmap!=null){
					// The decoded bitmap is bounded by screen width and height and rounded with
					// radius 180, and the placeholder item is hidden once a preview shows.
					mIvAvatar.setImageBitmap(Util.getRoundedCornerBitmap(bitmap, 180)); 
					mImageItem.setVisibility(View.GONE);
				} 
		} 

		@Override
		public void onFileListSelected(List<String> selectedImageList) {
		
		}
	};

	@Override
	public void finish(HttpTaskResult httpResult) {
		popMessage(httpResult.getMessage());
		if(httpResult.getStatus()){
			PetModel petModel= new PetParser(httpResult.getData()).doParser();
			if(petModel!=null){
				LoginHelper.getInstance().setPetInfo(petModel);
				finish();
			}
		}
	}
}
