package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.SelectCityAdapter;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a paged, pull-to-refresh list of cities, 20 per page, and updates the user's city on the
 * server. onCreate builds the views and requests the first page with code 62. It then reads the
 * "from" extra, and from value 1 it takes the phone and password and hides the back arrow. Both
 * the city list request and the updateinfo request, code 11, report to one SelectCityCallback. The
 * overridden login() saves the login info and then sends the city update, and onFinished closes
 * the page after the base handling.
 */
public class SelectCityActivity extends BaseRequestActivity {
	TopBarView topBar;
	
	PullToRefreshListView listView;
	LoadTipView loadTip;
	SelectCityAdapter adapter;
	
	List cityList=new ArrayList();
	
	boolean hasMore=true;
	int start=0;
	private int pageSize=20;
	/**
	 * The default is 2; only 1 is treated specially, by reading phone and password and hiding the
	 * back arrow.
	 */
	int from=0;
	String phone;
	String password;
	/**
	 * login() passes this field to updateCity, and it is empty unless set elsewhere.
	 */
	String city="";
	
	private void initViews(){
		topBar=(TopBarView)findViewById(R.id.topbar);
		topBar.setTitle("选择区域");
		topBar.setLeftImgVListener(clickListener);
		
		listView=(PullToRefreshListView)findViewById(R.id.pull_lv);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		
		adapter=new SelectCityAdapter(this, cityList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		loadTip = (LoadTipView) findViewById(R.id.loadView);
		loadTip.setCanLoadAgain(false);
		loadTip.setEmptyCanPullRefresh(true);
		loadTip.setRelevanceView(listView);
	}
	
	private View.OnClickListener clickListener = new CityClickListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new CityItemClickListener(this);
	
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new CityRefreshListener(this);
	
	@Override
	public void onFinished(String result){
		super.onFinished(result);
		finish();
	}
	
	@Override
	public void login() {
		super.login();
		// saveLoginInfo uses the phone and password that were read only when from was 1, and the
		// city update is sent after they are saved.
		LoginActivity.shouldFinish=true;
		saveLoginInfo(true,phone,password);
		
		updateCity(city);
	}
	
	String selectedCity="";
	final void updateCity(final String city){
		// The requested city is kept on the activity after the call returns, while the request is
		// still in flight.
		selectedCity=city;
		
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		UserInfo store=MyApplication.getInstance().getStore();
		RequestParams params=new RequestParams();
		params.put("uid", store.getUid());
		params.put("city", city);
		// Code 11 tells this response apart from the city list, code 62, on the shared callback.
		ApiClient.sendRequest(ApiClient.getUrl("updateinfo"), 
				11, 
				params, requestCallback);
	}
	
	final void requestCityList(){		
		RequestParams params=new RequestParams();
		// The type is fixed to "city", and the page window is start plus pageSize, which is 20.
		params.put("type", "city");
		params.put("start", start);
		params.put("limit", pageSize);
		
		ApiClient.sendRequest(ApiClient.getUrl("getCityList"), 
				62, 
				params, requestCallback);
	}
	
	private ResponseCallback requestCallback = new SelectCityCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		
		initViews();
		// The first page is requested before "from" is read, so the list request never depends on
		// it.
		requestCityList();
		
		from=getIntent().getIntExtra("from", 2);
		if(from==1){
			phone=getIntent().getStringExtra("phone");
			password=getIntent().getStringExtra("password");
			topBar.getIv_left().setVisibility(View.INVISIBLE);
		}else{
			topBar.getIv_left().setVisibility(View.VISIBLE);
		}
	}
}
