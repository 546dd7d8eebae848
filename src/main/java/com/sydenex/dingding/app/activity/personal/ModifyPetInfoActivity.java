/*
 * Edits the logged-in user's pet. It loads a copy of the stored PetModel and fills the form from
 * it. The user can then change name, birthday, variety, gender, signature and avatar before the
 * model is sent through UpdatePetTask. Birthday and variety return from SelectAgeActivity and
 * SelectKindActivity via onActivityResult, and a new avatar arrives through the MediaController
 * listener as upload data. Validation in doSave follows the same order as on the add-pet screen.
 * On a successful reply, the parsed pet replaces the one in LoginHelper and the screen closes.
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
import com.sydenex.dingding.app.tasks.UpdatePetTask;
import com.sydenex.dingding.gallery.helper.bitmap.utils.BitmapUtil;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.utils.Base64Utils;
import com.sydenex.dingding.utils.Util;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * @desc 修改宠物信息的页面
 */
public class ModifyPetInfoActivity extends BaseActivity implements View.OnClickListener, HttpSuccessListener{
	private final String TAG = "修改宠物信息页面";
	
	@Override
	public String getPageTag() {
		return TAG;
	}
	
	private CircleImageView mIvAvatar;
	
	private Context mContext;
	/**
	 * 宠物名
	 */
	private EditText mNameEdt;
	/**
	 * 年龄
	 */
	private TextView mAgeText;
	/**
	 * 宠物种类
	 */
	private TextView mKindTxt;
	/**
	 * 人的签名
	 */
	private EditText  mSignatureEdt;
	/**
	 * 选择后更换的品种
	 */
	private VarietyModel mVarietyModel;
	/**
	 * 宠物的头像
	 */
	private String mHeaderData;
	/**
	 * 性别修改
	 */
	private GenderViewController mGenderViewController;
	/**
	 * 相片选择控制器
	 */
	private MediaController mMediaController;
	/**
	 * 宠物模型
	 */
	private PetModel mPetModel;
	
	private void initData(){
		mContext = this;
		// Edits go to the clone() result rather than to the model LoginHelper returns. The stored
		// pet changes only through setPetInfo in finish(HttpTaskResult). This call expects a
		// logged-in user with a pet.
		mPetModel = LoginHelper.getInstance().getUserInfo().getPetModel().clone();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pet);
		initTopBar();
		
		// initData must run first, because initView builds its controllers with mContext and reads
		// mPetModel.
		initData();
		initView();
	}
	
	

	private void initView(){
		View mView = findViewById(R.id.parent);
		mMediaController = new MediaController(mContext, mView);
		mMediaController.setMediaSuccessListener(mMediaSuccessListener); 
		mMediaController.setPhontoZoom(AVATAR_SIZE, AVATAR_SIZE); 
		
		mGenderViewController = new GenderViewController(mContext, mView);
		// A stored gender of "1" selects true; any other value, including null, selects false.
		mGenderViewController.updateGender("1".equals(mPetModel.getGender()));
		
		mIvAvatar=(CircleImageView)findViewById(R.id.modify_head_img);
		mIvAvatar.setOnClickListener(this);
		mNameEdt = (EditText)findViewById(R.id.modify_name_txt);
		mAgeText = (TextView)findViewById(R.id.modify_age_txt);
		mKindTxt = (TextView)findViewById(R.id.modify_kind_txt);
		mSignatureEdt=(EditText)findViewById(R.id.modify_signature_txt);
		
		findViewById(R.id.modify_age_item).setOnClickListener(this);
		findViewById(R.id.modify_kind_item).setOnClickListener(this);
		
		findViewById(R.id.top_bar_save_btn).setOnClickListener(this);
		//根据信息显示
		mIvAvatar.loadImageFromURL(mPetModel.getAvatar(), R.drawable.default_pet_icon);
		
		mNameEdt.setText(mPetModel.getNickname());
		// The stored birthday must be a decimal long string, or Long.valueOf throws
		// NumberFormatException; getAgeStr turns it into the display text.
		mAgeText.setText(getAgeStr(Long.valueOf(mPetModel.getBirthday())));
		mKindTxt.setText(mPetModel.getVariety());
		mSignatureEdt.setText(mPetModel.getDescription());
		// Seeding mVarietyModel from the current pet lets doSave pass its variety check without a
		// new pick; variety_id must parse as an int.
		mVarietyModel = new VarietyModel(mPetModel.getVariety(), Integer.parseInt(mPetModel.getVariety_id()));
	} 
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.modify_head_img:
			mMediaController.openMediaDialog();
			break;
		case R.id.top_bar_save_btn:{
			doSave();
		}
			break;
		case R.id.modify_age_item:{
		Intent intent = new Intent(ModifyPetInfoActivity.this, SelectAgeActivity.class);
			intent.putExtra(SelectAgeActivity.INTENT_KEY_BIRTH, Long.valueOf(mPetModel.getBirthday()));
			// Request codes REQUEST_AGE and REQUEST_VARIETY must match the cases in onActivityResult.
			startActivityForResult(intent, REQUEST_AGE);
		}
			break;
		case R.id.modify_kind_item: { 
			Intent intent = new Intent(ModifyPetInfoActivity.this, SelectKindActivity.class); 
			startActivityForResult(intent, REQUEST_VARIETY);
		}
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the loaded values in place.
		if(RESULT_OK == resultCode ){
			switch(requestCode){
			case REQUEST_AGE:
				mPetModel.setBirthday(data.getStringExtra(SelectAgeActivity.RESULT_DATA));
				mAgeText.setText(data.getStringExtra(SelectAgeActivity.RESULT_AGE));
				break;
			case REQUEST_VARIETY:
				//获得选择的品种
				mVarietyModel=(VarietyModel) data.getSerializableExtra(SelectKindActivity.INTENT_KEY_VARIETY);
				mKindTxt.setText(mVarietyModel.getName());
				mPetModel.setVariety(String.valueOf(mVarietyModel.getVarietyId()));
				break;
			}
		}
		// Every result, whatever its request code or status, also goes to the media controller.
		mMediaController.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 请求修改宠物的资料
	 */
	private void doSave(){
		// Checks stop at the first failure: name, then birthday, then variety, then the trimmed
		// signature. The fields are copied into mPetModel only when all of them pass.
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
				mPetModel.setVariety_id(""+mVarietyModel.getVarietyId());
				mPetModel.setVariety(mVarietyModel.getName()); 
				mPetModel.setGender(mGenderViewController.getGender());
				// mHeaderData is null unless a new photo was picked on this screen; the reply
				// comes back to finish(HttpTaskResult).
				new UpdatePetTask(mContext, mPetModel, mHeaderData, this).start();
			}
		}
	}
	
	/**
	 * 文件选择监听器
	 */
	private MediaController.MediaSuccessListener mMediaSuccessListener = new MediaController.MediaSuccessListener() { 
		@Override
		public void onFileSelected(String mediaUrl, String tag) { 
				// Upload data is built before decoding, so a new avatar is still sent even if the
				// preview cannot be decoded.
				mHeaderData = Base64Utils.getUploadFileData(mediaUrl, tag);
				Bitmap bitmap = null;
				try {
					bitmap = BitmapUtil.getBitmapByPath(mediaUrl, BitmapUtil.getOptions(mediaUrl), DingDingApplication.getScreenWidth(), DingDingApplication.getScreenHeight());
				} catch (FileNotFoundException e) { 
					e.printStackTrace();
				}
				// There is no placeholder to hide here; a failed decode just leaves the previously
				// loaded avatar shown.
				if(bitmap!=null){
					mIvAvatar.setImageBitmap(Util.getRoundedCornerBitmap(bitmap, 180)); 
				} 
		} 
		@Override
		public void onFileListSelected(List<String> selectedImageList) { }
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
