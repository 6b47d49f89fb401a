/*
 * Lets the signed-in user view or submit hotel details (hotel name, contact name, address) and
 * shows their review state. initViews reads the cached UserInfo from MyApplication and picks
 * editable or read-only views by audit state. submit validates the three inputs and posts them
 * with request id 11. onSuccess matches that id, copies the submitted values into the cached user
 * and closes the screen. onSuccess writes back the field values held by submit, so submit must run
 * before a success arrives.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

/**
 * 饭店信息
 */
public class Acc_activation extends BaseActivity  implements ResponseCallback{

	TopBarView topBar;
	private EditText realNameEdit,addressEdit,hotelNameEdit;
	private TextView realNameTips,addressTips,hotelNameTips;
	TextView postButton;
	private LinearLayout stateLayout;
	private TextView stateText;
	
	private String realName,address,hotelName;
    private void initViews() {
    	topBar = (TopBarView) findViewById(R.id.top);
    	topBar.getIv_left().setOnClickListener(clickListener);
    	topBar.setTitle("饭店信息");
    	hotelNameEdit = (EditText)findViewById(R.id.hotel_name);
    	realNameEdit = (EditText)findViewById(R.id.realname_ed);
    	addressEdit = (EditText)findViewById(R.id.adr_ed);
    	hotelNameTips = (TextView) findViewById(R.id.hotel_name_tips);
    	realNameTips = (TextView)findViewById(R.id.realname_tips);
    	addressTips = (TextView)findViewById(R.id.adr_tips);
    	postButton = (TextView)findViewById(R.id.post);
    	postButton.setOnClickListener(clickListener);
    	stateLayout = (LinearLayout)findViewById(R.id.state_layout);
    	stateText = (TextView)findViewById(R.id.state_tv);
    	UserInfo user = MyApplication.getInstance().getStore();
		// Without a cached user or uid, the screen shows an error and closes instead of filling
		// its views.
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			AppUtil.showToast(Acc_activation.this,"信息错误");
			closeActivity();
		}else{
    	// Both 'approve' and 'disapprove' show the edit fields prefilled from the cached user;
    	// only the approved case relabels the button.
    	if(user.getAuditState().equals("approve") || user.getAuditState().equals("disapprove")){
    		if(user.getAuditState().equals("disapprove")){
    			stateText.setText("饭店信息不通过审核");
    			postButton.setVisibility(View.VISIBLE);
    			AppUtil.setTextOrDefault(hotelNameEdit, user.getHotelName(), "");
    			AppUtil.setTextOrDefault(realNameEdit, user.getNickname(), "");
    			AppUtil.setTextOrDefault(addressEdit, user.getAddress(), "");
    			hotelNameEdit.setVisibility(View.VISIBLE);
    			realNameEdit.setVisibility(View.VISIBLE);
    			addressEdit.setVisibility(View.VISIBLE);
    		}else if(user.getAuditState().equals("approve")){
    			stateText.setText("饭店信息已通过审核");
    			postButton.setVisibility(View.VISIBLE);
    			postButton.setText("修改");
    			AppUtil.setTextOrDefault(hotelNameEdit, user.getHotelName(), "");
    			AppUtil.setTextOrDefault(realNameEdit, user.getNickname(), "");
    			AppUtil.setTextOrDefault(addressEdit, user.getAddress(), "");
    			hotelNameEdit.setVisibility(View.VISIBLE);
    			realNameEdit.setVisibility(View.VISIBLE);
    			addressEdit.setVisibility(View.VISIBLE);
    		}
    	}else{
    		// Any other state string is treated as under review. The inputs and the submit button
    		// are hidden, and read-only tips show the values, with StringUtils.orDash filling
    		// empty ones.
    		stateText.setText("饭店信息审核中");
    		postButton.setVisibility(View.GONE);
    		AppUtil.setTextOrDefault(hotelNameTips, "饭店名称："+StringUtils.orDash(user.getHotelName()), "");
	    	AppUtil.setTextOrDefault(realNameTips, "联系人："+StringUtils.orDash(user.getNickname()), "");
	    	AppUtil.setTextOrDefault(addressTips, "联系地址："+StringUtils.orDash(user.getAddress()), "");
	    	hotelNameEdit.setVisibility(View.GONE);
			realNameEdit.setVisibility(View.GONE);
			addressEdit.setVisibility(View.GONE);
    	}
		}
    }
    final void submit() {
 		// Kept in fields so that onSuccess can write the same values into the cached user.
 		realName = realNameEdit.getText().toString();
 		address = addressEdit.getText().toString();
 		hotelName = hotelNameEdit.getText().toString();
 		
 		// Checks run in this order, and only the first empty field is reported.
 		if(StringUtils.isEmpty(realName)){
 			AppUtil.showToast(Acc_activation.this, getString(R.string.hint_realname));
 		}
 		else if(StringUtils.isEmpty(address)){
 			AppUtil.showToast(Acc_activation.this, getString(R.string.hint_adr));
        }
 		else if(StringUtils.isEmpty(hotelName)){
 			AppUtil.showToast(Acc_activation.this, "请输入你的饭店名");
        }
 		else{
 		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
 		UserInfo user = MyApplication.getInstance().getStore();
 		RequestParams params = new RequestParams();
 		params.put("uid", user.getUid());
 		params.put("nickname", realName);
 		params.put("address", address);
 		// The hotel name is sent under the job_company key.
 		params.put("job_company", hotelName);
 		
 		String url = ApiClient.getUrl("updateinfo");
 		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
 		// The id 11 ties the reply to onSuccess, which this activity receives as the
 		// ResponseCallback.
 		ApiClient.sendRequest(url, 11, params, this);
 		}
 	}
	/**
	 * Built at construction, so initViews can attach it to both the back icon and the post button.
	 */
	private View.OnClickListener clickListener =new AccActivationClickListener(this);
    
    @Override
	public void onFailure(Exception e, int requestId) {
		DialogUtil.dismissLoading();
		// An ApiException maps to the no-network message; any other exception maps to the
		// connection-failure message.
		if (e instanceof ApiException) {
			AppUtil.showToast(Acc_activation.this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(Acc_activation.this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestId) {
		// Replies with any other request id are ignored, and the loading dialog is left as it is.
		if (requestId == 11) {
			DialogUtil.dismissLoading();
			if (ResponseParser.parseResult(response).isSuccess()) {
				AppUtil.showToast(Acc_activation.this, "信息提交成功");
				UserInfo user = MyApplication.getInstance().getStore();
				// Only the in-memory cached user is updated here; its audit state is left
				// unchanged.
				user.setAddress(address);
				user.setNickname(realName);
				user.setHotelName(hotelName);
				closeActivity();
			}
			else{
				AppUtil.showToast(Acc_activation.this, "信息提交失败");
			}
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_activation); 		
        initViews();
    }
}
