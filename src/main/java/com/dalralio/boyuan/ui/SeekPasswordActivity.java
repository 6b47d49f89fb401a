/*
 * Asks for a phone number, requests a verification code for it, and on success opens the
 * verification page and closes itself. The "form" intent extra is read in onCreate before
 * initViews, where it picks the page title, and it is passed on to the next page. sendCode posts
 * to the "sendcode" endpoint with request code 8. This activity receives the ApiClient callbacks
 * itself, and both onSuccess and onFailure act only on code 8.
 */
package com.dalralio.boyuan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

/**
 * This class is to find forget password
 *
 */
public class SeekPasswordActivity extends Activity implements ResponseCallback {
	/**
	 * The value read from the "form" extra is compared with these to pick the title and is
	 * forwarded to openVerification.
	 */
	public static int FORM_REGISTER = 1;
	public static int FORM_CHANGE_PASSWORD = 2;
	
		/**
		 * top view of the current page
		 */
		TopBarView topBar;
		
		/**
		 * phone edit
		 */
		EditText phoneEdit;
		
		/**
		 *  next view for resetting the password
		 */
		private TextView nextView;
		
		/**
		 * phone
		 */
		String phone;
		
		/**
		 * The default holds only until onCreate replaces it with the intent extra, before
		 * initViews reads it.
		 */
		private int form = FORM_REGISTER;
		
		/**
		 * init components
		 */
		private void initViews() {
			topBar = (TopBarView) findViewById(R.id.top_bar);		
			phoneEdit = (EditText) findViewById(R.id.ed_phone);
			nextView = (TextView) findViewById(R.id.next);
			if(form == FORM_CHANGE_PASSWORD){
				topBar.setTitle(getString(R.string.changepwd));
			}else{
				topBar.setTitle(getString(R.string.seekpassword));
			}
			
			topBar.getIv_left().setOnClickListener(clickListener);
			nextView.setOnClickListener(clickListener);

		}
		
		/**
		 * a click listener for components living in the page
		 */
		private View.OnClickListener clickListener = new SeekPasswordClickListener(this);
		
		/**
		 * send verification code to associated phone
		 * @param phone
		 */
		final void sendCode(String phone) {
			// An empty phone only shows a toast, so no loading dialog is opened that would need
			// dismissing.
			if (StringUtils.isEmpty(phone)) {
				AppUtil.showToast(this, getString(R.string.empty_phone));
			}else{			
			DialogUtil.showLoadingWithMessage(this,  getResources().getString(R.string.wait));	
			
			RequestParams params = new RequestParams();
			params.put("contact", phone);
			params.put("type", 0);
			
			String url = ApiClient.getUrl("sendcode");
			
			// Request code 8 lets onSuccess and onFailure match this response and dismiss the
			// loading dialog opened above.
			ApiClient.sendRequest(url, 8, params, this);
		}
		}

		private void onVerifyCodeResult(final String result){
			// On failure the page stays open with a toast, so the user can try again.
			if(ResponseParser.parseResult(result).isSuccess()){
				// The field phone, set by the next button's click listener, goes on to the next page.
				ActivityNavigator.openVerification(this, phone, 2, form);
				finish();
				
			}else{
				AppUtil.showToast(this, getString(R.string.sendcode_error));
			}
		}
		
		@Override
		public void onFailure(Exception e, int code) {
			// Only code 8 is handled; callbacks with any other code are ignored.
			switch (code) {
			case 8:
				DialogUtil.dismissLoading();
				AppUtil.showToast(this, getString(R.string.link_fall));
				break;

			default:
				break;
			}
		}

		@Override
		public void onSuccess(String result, int code) {
			switch (code) {
			case 8:
				
				DialogUtil.dismissLoading();
				onVerifyCodeResult(result);
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.register);
			
			// The form is read before initViews because the title depends on it.
			form = getIntent().getIntExtra("form", FORM_REGISTER);
			
			initViews();
		}
	}
