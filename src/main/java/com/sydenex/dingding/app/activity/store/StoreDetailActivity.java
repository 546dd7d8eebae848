/*
 * Shows one store that the launching intent passes in as a serialized StoreModel. onCreate reads
 * the model, then initView fills in the header text, the rating and the category icon. It also
 * blurs the loaded head photo into the header background, adds a tappable thumbnail for each store
 * image and fills up to three comment slots. onClick turns the address, position, call and message
 * controls into a map screen, a confirm-then-dial dialog or a confirm-then-SMS dialog. Every
 * handler reads the storeModel field set in onCreate.
 */
package com.sydenex.dingding.app.activity.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.LocationActivity;
import com.sydenex.dingding.app.models.NewsImageModel;
import com.sydenex.dingding.app.models.StoreCommentModel;
import com.sydenex.dingding.app.models.StoreModel;
import com.sydenex.dingding.gallery.activity.GalleryViewerActivity;
import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaLoadListener;
import com.sydenex.dingding.gallery.helper.bitmap.model.ImageSize;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.gallery.views.SyncImageView;
import com.sydenex.dingding.utils.Blur;

import java.util.LinkedList;

public class StoreDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Extra key under which callers put the StoreModel; onCreate reads it back with
	 * getSerializableExtra, so the model travels as a Serializable.
	 */
	public static final String INTENT_STORE = "intent_store";
	/**
	 * Label for the comment count; the %s receives an int, so a count of 12 renders as (共12条).
	 */
	public static final String COMMENT_FORMAT="(共%s条)";

	private final String TAG = "商店详情页面";

	private HorizontalScrollView imgsScrollView;
	private LinearLayout imgsLayout;
	private View divider3;

	private View topLayout;
	private View commentLayout;
	private View commentView1,commentView2,commentView3;
	private TextView commentSumTxt;
	private View commentMoreBtn;

	private StoreModel storeModel;

	@Override
	public String getPageTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);

		// Must be assigned before initView runs, because initView and every click handler read
		// this field.
		storeModel = (StoreModel)this.getIntent().getSerializableExtra(INTENT_STORE);

		initView();
		initTopBar();
	}

	private void initView(){

		topLayout = findViewById(R.id.top_layout);

		TextView nameTxt = (TextView)findViewById(R.id.store_detail_name_txt);
		TextView likeTxt = (TextView)findViewById(R.id.store_detail_like_txt);
		TextView addressTxt = (TextView)findViewById(R.id.store_detail_address_txt);
		CircleImageView headImg = (CircleImageView)findViewById(R.id.store_detail_head_icon);
		RatingBar rattingBar = (RatingBar)findViewById(R.id.store_detail_ratting_bar);

		ImageView breedingImg = (ImageView)findViewById(R.id.store_detail_breeding_btn);
		ImageView trainingImg = (ImageView)findViewById(R.id.store_detail_training_btn);
		ImageView homeImg = (ImageView)findViewById(R.id.store_detail_home_btn);
		ImageView goodsImg = (ImageView)findViewById(R.id.store_detail_goods_btn);
		ImageView hospitalImg = (ImageView)findViewById(R.id.store_detail_hospital_btn);
		ImageView storeImg = (ImageView)findViewById(R.id.store_detail_store_btn);

		imgsScrollView = (HorizontalScrollView)findViewById(R.id.store_detail_horizontal_view);

		if(storeModel != null){
			nameTxt.setText(storeModel.getStore_name());
			String like_number = storeModel.getLike_number();
			// A missing like count is shown as 0 rather than as an empty label.
			if(like_number == null)
				like_number = "0";
			likeTxt.setText(like_number);
			addressTxt.setText(storeModel.getAddress());
			// The rating must be numeric text, because Float.parseFloat throws
			// NumberFormatException on non-numeric input and NullPointerException on null.
			rattingBar.setRating(Float.parseFloat(storeModel.getAvg_rating()));
			// Use a blurred copy of the store photo as the header background
			headImg.loadImageFromURL(storeModel.getPhoto_url(), new MediaLoadListener() {
				@Override
				public void onLoad(String url, Bitmap bitmap) {
					// A null bitmap leaves the header background as it is.
					if(bitmap != null){
						// A blur of radius 10 is applied to the loaded photo; the blurred copy
						// becomes the header background while headImg keeps showing the photo
						// itself.
						BitmapDrawable drawable = new BitmapDrawable(Blur.fastblur(
								StoreDetailActivity.this, bitmap, 10));
						// View.setBackground exists only from API 16, so older releases fall back
						// to setBackgroundDrawable.
						if(Build.VERSION.SDK_INT < 16)
							topLayout.setBackgroundDrawable(drawable);
						else
							topLayout.setBackground(drawable);
					}
				}
			});

			// Highlight the icon matching the store's category
			switch(Integer.valueOf(storeModel.getCategory_id())){
			// Category ids 1 to 6 each swap one icon for its highlighted drawable, so id 3 lights
			// only the home icon; any other number leaves all six icons at their default, and
			// non-numeric text makes Integer.valueOf throw.
			case 1:
				storeImg.setImageResource(R.drawable.store_detail_store_highlight);
				break;
			case 2:
				hospitalImg.setImageResource(R.drawable.store_detail_hospital_highlight);
				break;
			case 3:
				homeImg.setImageResource(R.drawable.store_detail_home_highlight);
				break;
			case 4:
				trainingImg.setImageResource(R.drawable.store_detail_training_highight);
				break;
			case 5:
				goodsImg.setImageResource(R.drawable.store_detail_goods_highlight);
				break;
			case 6:
				breedingImg.setImageResource(R.drawable.store_detail_breeding_highlight);
				break;
			}
		}

		// All four controls share this activity as their listener, and onClick tells them apart by
		// view id.
		View addressLayout = findViewById(R.id.address_layout);
		addressLayout.setOnClickListener(this);
		View callBtn = findViewById(R.id.store_detail_call_btn);
		callBtn.setOnClickListener(this);
		View positionBtn = findViewById(R.id.store_detail_position_btn);
		positionBtn.setOnClickListener(this);
		View commentBtn = findViewById(R.id.store_detail_send_message_btn);
		commentBtn.setOnClickListener(this);

		imgsLayout = (LinearLayout)findViewById(R.id.store_detail_horizontal_linearlayout);
		divider3 = findViewById(R.id.divider3);

		commentLayout = findViewById(R.id.comment_layout);
		commentView1 = findViewById(R.id.store_detail_comment1);
		commentView2 = findViewById(R.id.store_detail_comment2);
		commentView3 = findViewById(R.id.store_detail_comment3);
		commentSumTxt = (TextView)findViewById(R.id.store_detail_comment_sum);
		commentMoreBtn = findViewById(R.id.store_detail_comment_more);

		// Thumbnails are built only when the model supplies an image list, and only then are the
		// scroll row and divider set visible; the cast requires the list to be a LinkedList.
		LinkedList<NewsImageModel> imgs = (LinkedList<NewsImageModel>) storeModel.getImageList();
		if(imgs != null){
			imgsScrollView.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.VISIBLE);
			// The padding is 20 raw pixels on each side, while the image size and margin come from
			// dimension resources.
			imgsLayout.setPadding(20, 0, 20, 0);
			int size = imgs.size();
			for(int i = 0;i < size;i++){
				NewsImageModel image = imgs.get(i);
				SyncImageView syncImageView = new SyncImageView(this);
				syncImageView.setImageResource(R.drawable.feed_image_default);
				int width = (int) getResources().getDimension(R.dimen.store_details_image_size);
				int margin = (int) getResources().getDimension(R.dimen.store_details_image_magrin);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
				syncImageView.setLayoutParams(layoutParams);
				// Half margins on the left and right add up to one full margin between
				// neighbouring thumbnails; for a margin of 10, each gap is 5 + 5 = 10, while top
				// and bottom get the full 10.
				layoutParams.leftMargin = margin / 2;
				layoutParams.topMargin = margin;
				layoutParams.bottomMargin = margin;
				layoutParams.rightMargin = margin / 2;
				imgsLayout.addView(syncImageView);
				// The loop index is stored so a tap opens the gallery at this image, which matches
				// the list order because thumbnails are appended in sequence.
				syncImageView.setOnClickListener(new ImageClickedListener(i));
				// Each thumbnail shows the default drawable until the URL loads at width-by-width
				// size, and the same drawable is passed as the fallback.
				syncImageView.loadImageFromURL(image.getUrl(), new ImageSize(width,width), R.drawable.feed_image_default);
			}
		}
		LinkedList<StoreCommentModel> comments = (LinkedList<StoreCommentModel>) storeModel.getCommentList();
		// The header total comes from getCommentCount, not from the size of the comment list.
		int comment_sum = storeModel.getCommentCount();
		if(comments != null){
			commentLayout.setVisibility(View.VISIBLE);
			commentSumTxt.setText(String.format(COMMENT_FORMAT, comment_sum));
			int length = comments.size();
			for(int i = 0;i < length;i++){
				StoreCommentModel comment = comments.get(i);
				// Only indexes 0 to 3 do anything: 0 to 2 fill the three slots and index 3 only
				// reveals the more button. With five comments, the first three show, the button
				// appears and the fifth is skipped.
				if(i > 3)
					break;
				switch(i){
				case 0:
					updateCommentView(commentView1, comment);
					break;
				case 1:
					updateCommentView(commentView2, comment);
					break;
				case 2:
					updateCommentView(commentView3, comment);
					break;
				case 3:
					commentMoreBtn.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The address row and the position button fall through to the same case, which opens
		// LocationActivity with the store's coordinates and address and with isShowPos set.
		switch(v.getId()){
		case R.id.address_layout:
		case R.id.store_detail_position_btn:{
			Intent intent = new Intent(StoreDetailActivity.this,LocationActivity.class);
			intent.putExtra("lat", storeModel.getLatitude());
			intent.putExtra("lng", storeModel.getLongitude());
			intent.putExtra("address", storeModel.getAddress());
			intent.putExtra("isShowPos", true);
			startActivity(intent);
		}
		break;
		case R.id.store_detail_call_btn:{
			// An empty telephone only pops a notice; otherwise the call waits until the user
			// confirms in a dialog.
			if(StringUtil.isEmpty(storeModel.getTelephone())){
				popMessage("暂无联系电话...");
				break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要打电话给"+storeModel.getStore_name()+"吗?");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// Android allows only when the app holds the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + storeModel.getTelephone()));
					startActivity(intent);
				}
			});
			builder.show();
		}
		break;
		case R.id.store_detail_send_message_btn:{
			// Messaging uses the stricter isPhoneNumber check, so a number that passes the call
			// button's empty test can still be refused here.
			if(!StringUtil.isPhoneNumber(storeModel.getTelephone())){
				popMessage("暂不支持发送短信...");
				break;
			}
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setMessage("确定要发短信给"+storeModel.getStore_name()+"吗?");
			mBuilder.setNegativeButton("取消", null);
			mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The smsto scheme with ACTION_SENDTO opens a messaging app already addressed
					// to the store's number.
					Uri uri = Uri.parse("smsto://"+storeModel.getTelephone());
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(intent);
				}
			});
			mBuilder.show();
		}
		break;
		}
	}

	/**
	 * Reveals one comment slot and fills its name, text, source and time fields by id, so each
	 * slot view must contain all four ids.
	 */
	private void updateCommentView(View commentView,StoreCommentModel commentModel){
		commentView.setVisibility(View.VISIBLE);
		TextView nameTxt = (TextView)commentView.findViewById(R.id.store_comment_item_name);
		TextView contentTxt = (TextView)commentView.findViewById(R.id.store_comment_item_content);
		TextView fromTxt = (TextView)commentView.findViewById(R.id.store_comment_item_from);
		TextView timeTxt = (TextView)commentView.findViewById(R.id.store_comment_item_time);
		nameTxt.setText(commentModel.getNickname());
		contentTxt.setText(commentModel.getComment());
		// The source label is fixed text and is not taken from the comment model.
		fromTxt.setText("来自大众点评网");
		timeTxt.setText(commentModel.getCreateTime());
	}

	/**
	 * Keeps the tapped thumbnail's index; a click sends that index together with the URLs of every
	 * store image, so the gallery can page through them all starting at the tapped one.
	 */
	private class ImageClickedListener implements View.OnClickListener{
		private int position;
		private ImageClickedListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(StoreDetailActivity.this, GalleryViewerActivity.class);
			intent.putExtra(GalleryViewerActivity.INTENT_POSITION, position);
			intent.putExtra(GalleryViewerActivity.INTENT_URLS,
					NewsImageModel.getList(storeModel.getImageList()));
			startActivity(intent);
		}
	}
}
