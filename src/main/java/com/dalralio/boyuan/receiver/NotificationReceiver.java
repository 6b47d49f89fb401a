/*
 * Handles taps on the app's notifications: if no running task belongs to the app it first launches
 * MainActivity, then routes by the "fromWho" extra. For "1", a local reminder, it passes the
 * notice's type to cancelReminder and opens the goods search for the notice content. For "2", a
 * push message, createTargetIntent maps the trimmed "pushtype" string to the activity to open. Any
 * other value leaves only the possible MainActivity launch.
 */
package com.dalralio.boyuan.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.model.Notice;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ReminderManager;
import com.dalralio.boyuan.ui.ChatRecordActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.MyPublish;
import com.dalralio.boyuan.ui.SearchGoodsActivity;
import com.dalralio.boyuan.ui.ShopOrdersActivity;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
	
	/**
	 * Checks in order: the two order types match ignoring case, while any type containing
	 * "chatting_message" must also carry a comma-separated second field that is read as the chat
	 * flag; anything else falls back to MainActivity.
	 */
	private Intent createTargetIntent(Context context, String type){
		Intent intent = null;
		if(type.equalsIgnoreCase("neworder_message")){
			intent = new Intent(context, ShopOrdersActivity.class);
		}else if(type.equalsIgnoreCase("bidorder_message")){
			intent = new Intent(context, MyPublish.class);
		}else if(type.contains("chatting_message")){
			String[] typeArray = type.split(",");
			intent = new Intent(context, ChatRecordActivity.class);
			// For "chatting_message,1" chattype becomes 2; any other second field, such as
			// "chatting_message,0", gives 1. A chat type without a comma throws
			// ArrayIndexOutOfBoundsException here.
			if(typeArray[1].equals("1"))
				intent.putExtra("chattype", 2);
			else
				intent.putExtra("chattype", 1);
		}else
			intent = new Intent(context, MainActivity.class);
		
		return intent;
	}

	private boolean isAppRunning(final Context context){
		boolean isAppRunning = false;
		// 手机里运行的任务
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager
				.getRunningTasks(100);

		// Checks up to 100 tasks; the app counts as running if its package is the top or the base
		// activity of any of them.
		for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
			if (taskInfo.topActivity.getPackageName().equals(
					"com.dalralio.boyuan")
					|| taskInfo.baseActivity.getPackageName().equals(
							"com.dalralio.boyuan")) {
				
				isAppRunning = true;
				break;
			}
		}
		
		return isAppRunning;
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {

		String fromWho = intent.getStringExtra("fromWho");
		AppUtil.logDebug("", "NotificationReceiver----------fromWho");
		final Context appContext = context.getApplicationContext();
		
			if(!isAppRunning(context)){
				AppUtil.logDebug("", "NotificationReceiver----------如果应用没有运行");
				final Intent gotoMainIntent = new Intent(context, MainActivity.class);
				gotoMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(gotoMainIntent);
				
			}
			
			if(fromWho.equals("1")){
				AppUtil.logDebug("", "NotificationReceiver----------开始判断");
				//local notice
				Notice notice = (Notice) intent.getSerializableExtra("remindInfo");
				if(notice != null){
					ReminderManager reminderManager = new ReminderManager(MyApplication.getInstance());
					reminderManager.cancelReminder(notice.getType());
				}else{
					// Without the reminder there are no goods to search for; only the launch check
					// above applies.
					return;
				}
				
				// With a non-null application-held context the navigator helper opens the search;
				// otherwise the activity is started straight from the application context, which
				// needs NEW_TASK because it is not an Activity.
				if(MyApplication.getInstance().getContext() != null){
					AppUtil.logDebug("", "NotificationReceiver---------getMainActivityContext");
					ActivityNavigator.openSearchGoods(appContext, notice.getContent());
				}else{
					AppUtil.logDebug("", "NotificationReceiver---------appContext");
					final Intent searchIntent = new Intent(context, SearchGoodsActivity.class);
					searchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					searchIntent.putExtra("keywork", notice.getContent());
					appContext.startActivity(searchIntent);
				}
					
			}else if(fromWho.equals("2")){
				AppUtil.logDebug("", "推送点击");
				String type = intent.getStringExtra("pushtype");
				AppUtil.logDebug("", "type-----"+type);
				// Trimming lets push types with surrounding whitespace still match the exact
				// comparisons in createTargetIntent.
				Intent targetIntent = createTargetIntent(context, type.trim());
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(targetIntent);
			}

	}
}
