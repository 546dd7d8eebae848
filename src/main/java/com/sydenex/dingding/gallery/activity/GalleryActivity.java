/*
 * Lets the user pick images from external storage and returns the picks to the calling activity.
 * onCreate reads the mode (still images or GIF) and a pick limit from the intent, builds a
 * file-name filter for that mode, wires the header and footer controllers, and starts getImages.
 * getImages queries the media store on a worker thread, groups rows by parent folder, counts
 * matching files per folder for the footer list, and remembers the fullest folder. It then
 * messages mHandler, which binds that folder to the grid through data2View. Choosing a folder in
 * the footer popup rebinds the grid, the adapter's selection callback keeps mSelectedImage and the
 * header count current, and finish(boolean) sends the result.
 */
package com.sydenex.dingding.gallery.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.adapters.MyGalleryAdapter;
import com.sydenex.dingding.gallery.controllers.GalleryFooterController;
import com.sydenex.dingding.gallery.controllers.GalleryHeaderController;
import com.sydenex.dingding.gallery.listeners.ImageSelectedListener;
import com.sydenex.dingding.gallery.models.ImageFloderModel;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class GalleryActivity extends Activity {

	/**
	 * Extra under which image mode returns the whole list of selected paths.
	 */
	public static final String KEY_RETURN_DATA = "key_intent_return";
	public static final String KEY_INTENT_TYPE = "key_intent_type";
	public static final String KEY_INTENT_MAX = "key_intent_max";

	/**
	 * The two modes are compared by equality; in the filter and the query any value other than
	 * KEY_TYPE_IMAGE behaves as GIF.
	 */
	public static final int KEY_TYPE_IMAGE = 4 * 1024;
	public static final int KEY_TYPE_GIF = 8 * 1024;

	/**
	 * Pick limit, 1 unless the intent supplies KEY_INTENT_MAX; it is handed to each new adapter.
	 */
	public int mMaxSize = 1;

	/**
	 * 图片类型
	 */
	private int mIntentType = KEY_TYPE_IMAGE;

	private GridView mGirdView;
	private MyGalleryAdapter mAdapter;
	/**
	 * 存储文件夹中的图片数量
	 */
	private int mPicsSize;
	/**
	 * 图片数量最多的文件夹
	 */
	private File mImgDir;
	/**
	 * 所有的图片
	 */
	private List<String> mImgs;

	private ProgressDialog mProgressDialog;

	private GalleryHeaderController mGalleryHeaderController = null;
	private GalleryFooterController mGalleryFooterController = null;

	/**
	 * A folder picked from the popup becomes mImgDir and is rebound, which also clears the current
	 * selection, and then the popup closes.
	 */
	private ListImageDirPopupWindow.OnImageDirSelected mOnImageDirSelected = new ListImageDirPopupWindow.OnImageDirSelected() {
		@Override
		public void selected(ImageFloderModel floder) {
			mImgDir = new File(floder.getDir());
			data2View(floder.getCount(), floder.getName());
			mGalleryFooterController.popDismiss();
		}
	};

	public ArrayList<String> mSelectedImage = null;
	/**
	 * The cast requires the adapter to pass an ArrayList or null; a null or empty list shows a
	 * count of 0 in the header.
	 */
	private ImageSelectedListener mImageSelectedListener = new ImageSelectedListener() {
		@Override
		public void onSelected(List<String> list) {
			mSelectedImage = (ArrayList<String>) list;
			int num = 0;
			if (list == null || list.size() <= 0) {
				num = 0;
			} else {
				num = list.size();
			}
			mGalleryHeaderController.setOkText(num);
		}
	};

	/**
	 * Folders already seen during the scan; the worker thread sets it to null once the scan is
	 * done.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	/**
	 * Sum of matching files over all distinct folders, for example 5 + 8 + 8 = 21, shown as the
	 * footer count after the scan.
	 */
	int totalCount = 0;

	private View mView = null;

	private FilenameFilter mFilenameFilter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		mIntentType = getIntent().getIntExtra(KEY_INTENT_TYPE, KEY_TYPE_IMAGE);
		mMaxSize = getIntent().getIntExtra(KEY_INTENT_MAX, mMaxSize);

		mFilenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// Lower-casing makes the match case-insensitive, so "IMG.JPG" passes in image
				// mode.
				String temName = filename.toLowerCase();
				if (mIntentType == KEY_TYPE_IMAGE) {
					if (temName.endsWith(".jpg") || temName.endsWith(".png")
							|| temName.endsWith(".jpeg")) {
						return true;
					}

				} else {
					if (temName.endsWith(".gif")) {
						return true;
					}
				}
				return false;
			}
		};

		mView = findViewById(R.id.parent);
		mGirdView = (GridView) findViewById(R.id.id_gridView);

		mGalleryHeaderController = new GalleryHeaderController(this, mView);
		mGalleryFooterController = new GalleryFooterController(this, mView);

		mGalleryFooterController.setOnImageDirSelected(mOnImageDirSelected);
		// Must come after both controllers exist, because the worker thread adds folders to the
		// footer and the handler updates both.
		getImages();

	}

	/**
	 * 为View绑定数据
	 */
	private void data2View(int count, String name) {
		// Every rebind drops earlier picks and resets the header to 0, so selections never span
		// folders.
		mSelectedImage = null;
		mGalleryHeaderController.setOkText(0);
		// mImgDir stays null when the scan found no folder with a matching file, so the footer
		// popup is disabled.
		if (mImgDir == null) {
			Toast.makeText(getApplicationContext(), "擦，一张图片没扫描到",
					Toast.LENGTH_SHORT).show();
			mGalleryFooterController.setCanShow(false);
			return;
		}
		mGalleryFooterController.setCanShow(true);

		// These are bare file names; the adapter receives the folder path separately to build full
		// paths.
		mImgs = Arrays.asList(mImgDir.list(mFilenameFilter));

		/**
		 * 如果mImgDir为空，则不会执行这里
		 */

		mAdapter = new MyGalleryAdapter(this, mImgs, R.layout.grid_item,
				mImgDir.getAbsolutePath());
		mAdapter.setMax(mMaxSize);
		mAdapter.setImageSelectedListener(mImageSelectedListener);

		mGirdView.setAdapter(mAdapter);
		// The count shown comes from the caller, so after the scan it is the all-folders total
		// even though the grid lists one folder.
		mGalleryFooterController.setImageCount(count);
		mGalleryFooterController.setDirPath(name);

	}

	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中完成 完成图片的扫描，最终获得jpg最多的那个文件夹
	 */
	private void getImages() {
		// Without mounted storage no dialog appears and no scan runs, so the grid stays empty.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}

		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		new Thread(new Runnable() {
			@Override
			public void run() {

				String firstImage = null;

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = GalleryActivity.this
						.getContentResolver();

				Cursor mCursor = null;
				// 只查询jpg和png的图片
				if (mIntentType == KEY_TYPE_IMAGE) {
					// Rows are sorted by DATE_MODIFIED ascending, so each folder's first image
					// path is its earliest-modified match.
					mCursor = mContentResolver.query(mImageUri, null,
							MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" },
							MediaStore.Images.Media.DATE_MODIFIED);
				} else {
					mCursor = mContentResolver.query(mImageUri, null,
							MediaStore.Images.Media.MIME_TYPE + "=? ",
							new String[] { "image/gif" },
							MediaStore.Images.Media.DATE_MODIFIED);

				}

				try {
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						String path = mCursor.getString(mCursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						if (firstImage == null) {
							firstImage = path;
						}

						// 获取该图片的父路径名
						File parentFile = new File(path).getParentFile();
						// A path with no parent cannot be grouped and is skipped.
						if (parentFile == null) {
							continue;
						}
						String dirPath = parentFile.getAbsolutePath();
						// 利用一个HashSet防止多次扫描同一个文件夹
						if (mDirPaths.contains(dirPath)) {
							continue;
						} else {
							mDirPaths.add(dirPath);
						}

						ImageFloderModel imageFloder = new ImageFloderModel();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
						// This counts files on disk through the filter rather than query rows, so the
						// count can differ from the media store.
						// A folder deleted or unreadable since the media store saw it lists null.
						String[] pics = parentFile.list(mFilenameFilter);
						if (pics == null) {
							continue;
						}
						int picSize = pics.length;

						totalCount += picSize;

						imageFloder.setCount(picSize);

						mGalleryFooterController.add(imageFloder);
						// The comparison is strict, so ties keep the earlier folder: with counts
						// 5, 8, 8 the first 8-file folder is chosen.
						if (picSize > mPicsSize) {
							mPicsSize = picSize;
							mImgDir = parentFile;

						}
					}
				} finally {
					// The cursor is closed even if a row read throws.
					mCursor.close();
				}

				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths = null;

				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();

	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; it does not check the message code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Binds the fullest folder to the grid while the footer label and count describe all
			// folders.
			mProgressDialog.dismiss();
			// 为View绑定数据
			data2View(totalCount, null);
			mGalleryFooterController.setDirPath("所有图片");
		}
	};

	/**
	 * When isCancel is false the result is RESULT_CANCELED with no data. When it is true, image
	 * mode returns the whole list under KEY_RETURN_DATA and GIF mode returns the first pick under
	 * "path".
	 */
	public void finish(boolean isCancel) {
		if (!isCancel) {
			setResult(Activity.RESULT_CANCELED);
		} else {

			Intent intent = new Intent();
			if (KEY_TYPE_IMAGE == mIntentType) {
				intent.putExtra(KEY_RETURN_DATA, mSelectedImage);
			} else if (KEY_TYPE_GIF == mIntentType) {
				intent.putExtra("path", mSelectedImage.get(0));
			}
			setResult(RESULT_OK, intent);
		}
		super.finish();
		// The slide animation must be set right after finish for it to apply to this exit.
		overridePendingTransition(R.anim.gallery_slide_in, R.anim.gallery_slide_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The viewer brings back a re-picked list under INTENT_RESELECTED_URLS, which replaces
		// the selection, the adapter marks and the header count.
		if (resultCode == RESULT_OK && requestCode == GalleryViewerActivity.REQUEST_VIEWER) {
			@SuppressWarnings("unchecked")
			ArrayList<String> selUrls = (ArrayList<String>) data
					.getSerializableExtra(GalleryViewerActivity.INTENT_RESELECTED_URLS);
			mSelectedImage = selUrls;
			mAdapter.setSelectedList(mSelectedImage);
			mAdapter.notifyDataSetChanged();
			mGalleryHeaderController.setOkText(mSelectedImage.size());

		}
	}
}
