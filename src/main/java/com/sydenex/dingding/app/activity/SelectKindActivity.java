/*
 * Lets the user pick a pet breed from an expandable list grouped by index letter, with tabs for
 * dogs, cats and other pets, and returns the chosen VarietyModel to the caller as the activity
 * result. updateData reads each type's breeds from the local database and groups them into a
 * per-type map and an ordered list of index letters. When the database has no dogs, it starts one
 * network task; finish(HttpTaskResult) stores that answer and reruns the grouping. The tab buttons
 * swap which map and index list the adapter shows, and currentSelectTab records the tab so a child
 * click can be mapped back to its breed.
 */
package com.sydenex.dingding.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.models.VarietyModel;
import com.sydenex.dingding.app.parser.VarietyParser;
import com.sydenex.dingding.app.tasks.GetPetVarietyTask;
import com.sydenex.dingding.db.VarietyDBManager;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sydenex.dingding.utils.LogUtil;
import com.sydenex.dingding.views.SlideBar;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 選擇寵物種類頁面
 */
public class SelectKindActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener,HttpSuccessListener{

	private final String TAG="选择宠物种类页面";
	public static final String INTENT_KEY_VARIETY="intent_variety";
	
	private ExpandableListView listView;
	private KindAdapter adapter;
	
	private SlideBar slideBar;
	private TextView dogBtn,catBtn,otherBtn;
	
	private VarietyDBManager mVarietyDBManager;
	
	/**
	 * For each type, the map holds breeds keyed by index letter and the paired list holds those
	 * letters in first-seen order; the list order fixes group positions, and every letter in the
	 * list has a map entry.
	 */
	private HashMap<String, ArrayList<VarietyModel>> dogsMap = new HashMap<String, ArrayList<VarietyModel>>();
	private ArrayList<String> dogIndex=new ArrayList<String>();
	private HashMap<String, ArrayList<VarietyModel>> catsMap  = new HashMap<String, ArrayList<VarietyModel>>();
	private ArrayList<String> catIndex=new ArrayList<String>();
	private HashMap<String, ArrayList<VarietyModel>> othersMap = new HashMap<String, ArrayList<VarietyModel>>();
	private ArrayList<String> otherIndex=new ArrayList<String>();
	
	/**
	 * Read by onChildClick to choose which map and index list the clicked positions refer to; only
	 * onClick changes it.
	 */
	private int currentSelectTab = 0;//0表示狗，1表示貓，2其他
	
	@Override
	public String getPageTag() {
		return TAG;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_kind);
		initView();
		initData();
	}

	/**
	 * 從資料庫讀取指定類型的品種，返回值表示是否讀到了資料；
	 * 沒有資料且needGetVariety為true時從網路獲取
	 */
	private boolean updateData(String type, boolean updatedData,boolean needGetVariety) {
		HashMap<String, ArrayList<VarietyModel>> map=null;
		ArrayList<String> indexs=null;
		// Only the strings "dog", "cat" and "other" are recognised; any other type is logged and
		// reports no data.
		if ( type.equals("dog") ) {
			map = dogsMap;
			indexs = dogIndex;
		}else if ( type.equals("cat") ) {
			map = catsMap;
			indexs = catIndex;
		}else if ( type.equals("other") ){
			map = othersMap;
			indexs = otherIndex;
		}else{
			LogUtil.w(TAG, "unkown pet type");
			return false;
		}
		boolean ret=false;
		ArrayList<VarietyModel> allVarieties = mVarietyDBManager.getVarietiesByType(type);
		if ( allVarieties!=null&& allVarieties.size()>0 ) {
			// Groups breeds by getIndex: rows with indexes A, B, A give the letter list [A, B] and
			// a map with two breeds under A and one under B, keeping database order within each
			// group.
			for ( VarietyModel varietyModel:allVarieties ) {
				String idx = varietyModel.getIndex();
				if ( indexs.contains(idx)==false ) {
					indexs.add(idx);
				}
				ArrayList<VarietyModel> varietyModels = map.get(idx);
				if ( varietyModels==null ) {
					varietyModels=new ArrayList<VarietyModel>();
					map.put(idx, varietyModels);
				}
				varietyModels.add(varietyModel);
			}
			// The adapter is pointed at this type only when the caller's flag is false; callers
			// pass the previous type's return value, so a type is shown when the type checked
			// before it found nothing, and the first type is shown whenever it has data.
			if ( updatedData==false ) {
				updateAdapter(map,indexs);
			}
			ret=true;
		}
		// A network request is made only for an empty result with needGetVariety set; the network
		// callback passes false, so an empty answer cannot start another request.
		if ( ret==false&&needGetVariety ) {
			new GetPetVarietyTask(this, this).start();
		}
		return ret;
	}
	
	private void initData() {
		mVarietyDBManager = new VarietyDBManager();
		
		boolean updatedData = false;
		// Only the first type may ask the server: one answer fills every type.
		updatedData=updateData("dog",updatedData,true);
		updatedData=updateData("cat",updatedData,false);
		updateData("other",updatedData,false);
	}

	/**
	 * Makes the given type the adapter's data, expands every group so its breeds are visible, and
	 * rebinds the slide bar to this type's letters.
	 */
	private void updateAdapter( HashMap<String, ArrayList<VarietyModel>> dataMap, final ArrayList<String> indexs ) {
		adapter.setData( dataMap ,indexs);
		adapter.notifyDataSetChanged();
		for ( int i = 0 ; i < indexs.size() ;  i++ ) {
			listView.expandGroup(i);
		}
		// The listener is replaced on every call so that it uses the current index list; a touched
		// letter is looked up there and its position scrolls the list, and a letter this type
		// lacks gives indexOf -1.
		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
			@Override
			public void onTouchLetterChange(boolean isTouched, String s) {
				LogUtil.d("TAG", s);
				int index = indexs.indexOf(s);
				listView.setSelectedGroup(index);
			}
		} );
		// Scrolls back to the first group after each data swap.
		listView.setSelectedGroup(0);
	}
	
	private void initView() {
		slideBar = (SlideBar) findViewById(R.id.kind_slideBar);
		
		listView = (ExpandableListView) findViewById(R.id.kind_listview);
		adapter = new KindAdapter();
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);//不設置前面的圖標
		// Returning true consumes group clicks, which keeps groups expanded as updateAdapter left
		// them.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// return false表示可以點擊
				// return true表示不能點擊
				return true;
			}
		});
		
		listView.setOnChildClickListener(this);
		
		dogBtn = (TextView) findViewById(R.id.kind_dog_btn);
		dogBtn.setOnClickListener(this);
		catBtn = (TextView) findViewById(R.id.kind_cat_btn);
		catBtn.setOnClickListener(this);
		otherBtn = (TextView) findViewById(R.id.kind_other_btn);
		otherBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each case highlights its own tab, resets the other two to their unselected look, shows
		// that type's data and records the tab for onChildClick.
		switch ( v.getId() ) {
			case R.id.kind_dog_btn:
				dogBtn.setBackgroundResource(R.drawable.kind_title1);
				dogBtn.setTextColor(getResources().getColor(R.color.kind_title_btn_selected));
				catBtn.setBackgroundResource(R.drawable.kind_title_pressed2);
				catBtn.setTextColor(Color.WHITE);
				otherBtn.setBackgroundResource(R.drawable.kind_title_pressed3);
				otherBtn.setTextColor(Color.WHITE);
				updateAdapter(dogsMap,dogIndex);
				currentSelectTab = 0;
				break;
			case R.id.kind_cat_btn:
				dogBtn.setBackgroundResource(R.drawable.kind_title_pressed1);
				dogBtn.setTextColor(Color.WHITE);
				catBtn.setBackgroundResource(R.drawable.kind_title2);
				catBtn.setTextColor(getResources().getColor(R.color.kind_title_btn_selected));
				otherBtn.setBackgroundResource(R.drawable.kind_title_pressed3);
				otherBtn.setTextColor(Color.WHITE);
				updateAdapter(catsMap,catIndex);
				currentSelectTab = 1;
				break;
			case R.id.kind_other_btn:
				dogBtn.setBackgroundResource(R.drawable.kind_title_pressed1);
				dogBtn.setTextColor(Color.WHITE);
				catBtn.setBackgroundResource(R.drawable.kind_title_pressed2);
				catBtn.setTextColor(Color.WHITE);
				otherBtn.setBackgroundResource(R.drawable.kind_title3);
				otherBtn.setTextColor(getResources().getColor(R.color.kind_title_btn_selected));
				updateAdapter(othersMap,otherIndex);
				currentSelectTab = 2;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Shows a map of index letter to breeds as groups and children; indexSet gives group order, so
	 * group position i is the letter indexSet.get(i). The adapter is given the activity's own map
	 * and list fields by setData.
	 */
	private class KindAdapter extends BaseExpandableListAdapter
	{
		private HashMap<String, ArrayList<VarietyModel>> dataMap;
		
		private ArrayList<String> indexSet;
		
		private void setData( HashMap<String, ArrayList<VarietyModel>> data,ArrayList<String> indexSet ) {
			this.dataMap = data;
			this.indexSet = indexSet;
		}
		
		@Override
		public int getGroupCount() {
			// Zero until setData is first called; after that it is the map size, which matches
			// indexSet because updateData adds a letter and its map entry together.
			return dataMap==null?0:dataMap.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String index = indexSet.get(groupPosition);
			return dataMap.get(index)==null?0:dataMap.get(index).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Groups are identified only by position; getGroupView reads the letter from indexSet
			// instead.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ArrayList<VarietyModel> varieties = dataMap.get(indexSet.get(groupPosition));
			return varieties==null?null:varieties.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Inflates the row once and keeps its TextView in a ViewHolder tag, so a recycled row
			// skips findViewById.
			if ( convertView==null ) {
				convertView = LayoutInflater.from(SelectKindActivity.this).inflate(R.layout.view_item_kind_group, null);
				ViewHolder holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.kind_item_group_name);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.textView.setText( indexSet.get(groupPosition) );
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if ( convertView==null ) {
				convertView = LayoutInflater.from(SelectKindActivity.this).inflate(R.layout.view_item_kind_child, null);
				ViewHolder holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.kind_item_name);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			String groupIndex = indexSet.get(groupPosition);
			ArrayList<VarietyModel> varieties = dataMap.get(groupIndex);
			
			VarietyModel varietyModel = varieties.get(childPosition);
			holder.textView.setText( varietyModel.getName() );
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		private class ViewHolder {
			public TextView textView;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		HashMap<String, ArrayList<VarietyModel>> curVarMap = null;
		ArrayList<String> curIndex=null;

		// Maps the tab back to its data, matching what onClick gave the adapter.
		switch (currentSelectTab) {
			case 0:
				curVarMap = dogsMap;
				curIndex = dogIndex;
				break;
			case 1:
				curVarMap=catsMap;
				curIndex=catIndex;
				break;
			case 2:
				curVarMap=othersMap;
				curIndex=otherIndex;
				break;
			default:
				break;
		}
		// The group position gives the letter, then the child position indexes that letter's list:
		// with letters [A, B], group 1 and child 0 is the first B breed.
		String index = curIndex.get(groupPosition);
		
		//根據當前選中的類型，獲取對應的品種
		VarietyModel varietyModel = curVarMap.get(index).get(childPosition);
		
		//將結果返回
		Intent intent = new Intent();
		// The caller reads the chosen breed under INTENT_KEY_VARIETY; RESULT_OK is set before
		// finish so that it is delivered.
		intent.putExtra(INTENT_KEY_VARIETY, varietyModel);
		setResult(RESULT_OK, intent);
		finish();
		
		// True marks the click as handled.
		return true;
	}

	@Override
	public void finish(HttpTaskResult result) {
		// 品種的網路結果返回
		if ( result.getStatus() ) {
			// Parsed breeds are written to the database first, because updateData reads only from
			// the database.
			ArrayList<VarietyModel> varieties = VarietyParser.getVarieties( result.getData() );
			//將資料儲存到本地資料庫
			mVarietyDBManager.addVarieties(varieties);
			//從資料庫獲取所有的品種資料
			boolean updatedData=false;
			// The same chained-flag sequence as initData decides which type the adapter shows.
			updatedData=updateData("dog", updatedData,false);
			updatedData=updateData("cat", updatedData,false);
			updateData("other", updatedData,false);
		}
	}
}
