/*
 * Edits one reminder held as a Notice. A new one is created when the start intent has no
 * 'remindInfo' extra; otherwise the one passed in is edited. onCreate wires the views, loads or
 * creates the Notice, fills the views from it and builds a date-time picker seeded with
 * remindDate. Click and date callbacks live in AddRemindClickListener and RemindListener, which
 * call back into checkInput and saveRemind. saveRemind stores the reminder through
 * ReminderManager, sets result code 100 and closes the screen.
 */
package com.dalralio.boyuan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnDateChangeListener;
import com.dalralio.boyuan.model.Notice;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DateTimePickerDialog;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.ReminderManager;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;

import java.util.Date;

public class AddRemind extends BaseActivity {
	
	TopBarView topBar;
	private EditText remindEdit, goodsUnitEdit;
	private TextView goodsNameText, goodsUnitText;
	private LinearLayout dateLayout, timeLayout,selectLayout;
	TextView timeText, dateText;
	private Button okButton,selectButton;
	Context context;
	/**
	 * Set in initData; it makes saveRemind choose addReminder or updateReminder.
	 */
	private boolean isAdd = true;
	DateTimePickerDialog reminderScheduler;
	private Date remindDate; //新增时为当前时间的后一天，修改时为提醒的时间
	Notice remind;
	private ReminderManager remindManager;

	private void initViews() {

		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle(getString(R.string.addremind_title));
		topBar.setLeftImgVListener(clickListener);
		dateLayout = (LinearLayout) findViewById(R.id.layout_remind_date);
		timeLayout = (LinearLayout) findViewById(R.id.layout_remind_time);
		selectLayout = (LinearLayout) findViewById(R.id.toselect);
		timeText = (TextView) findViewById(R.id.tv_remind_time);
		dateText = (TextView) findViewById(R.id.tv_remind_date);
		remindEdit = (EditText) findViewById(R.id.et_remindStr);
		goodsNameText = (TextView) findViewById(R.id.et_goodsName);
		goodsUnitEdit = (EditText) findViewById(R.id.et_goodsUnit);
		okButton = (Button) findViewById(R.id.btn_ok);
		selectButton = (Button) findViewById(R.id.btn_select);
		goodsUnitText = (TextView) findViewById(R.id.tv_goodsUnit);

		dateLayout.setOnClickListener(clickListener);
		timeLayout.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		selectButton.setOnClickListener(clickListener);
		selectLayout.setOnClickListener(clickListener);
	}

	private void initData() {
		remind = (Notice) getIntent().getSerializableExtra("remindInfo");
		if (remind == null) { //add remind
			isAdd = true;
			remind = new Notice();
			// One day ahead: 24*60*60*1000 = 86,400,000 ms after now.
			long nextDay = System.currentTimeMillis() + 24*60*60*1000;
			remindDate = new Date(nextDay);
			// createTime carries the reminder moment, and imageUrl gets the same moment as a
			// yyyy-MM-dd HH:mm:ss string.
			remind.setCreateTime(nextDay);
			remind.setImageUrl(DateUtil.formatDate(remindDate,"yyyy-MM-dd HH:mm:ss"));
			remind.setLinkUrl("");
			remind.setSender("");
		} else { // update remind
			remindDate = new Date(remind.getCreateTime());
			isAdd = false;
		}
	}

	private void fillViews() {
		Date date = new Date(remind.getCreateTime());
		String day = DateUtil.formatDate(date, "yy/MM/dd");
		String week =DateUtil.getWeekdayName(date);
		String time =DateUtil.formatDate(date, "HH:mm");
		
		timeText.setText(time);
		dateText.setText(day+" (" + week +")");
		remindEdit.setText(remind.getTitle());
		goodsNameText.setText(remind.getContent());
		goodsUnitText.setText(remind.getSender());
		// A count of 0 or less shows an empty field rather than a number.
		goodsUnitEdit.setText(remind.getGoodsNum() > 0 ? "" + remind.getGoodsNum() : "");
	}

	final boolean checkInput() {
		boolean valid = false;
		// The Notice is overwritten from the views before validation, so it changes even when the
		// input is rejected.
		remind.setTitle(remindEdit.getText().toString().trim());
		remind.setContent(goodsNameText.getText().toString().trim());
		remind.setSender(goodsUnitText.getText().toString().trim());
		String num = goodsUnitEdit.getText().toString().trim();
		// An empty count is stored as 0.
		remind.setGoodsNum(StringUtils.isEmpty(num) ? 0 : Integer.parseInt(num));

        // Only the goods name and unit are required; the reminder text may be empty.
        if (StringUtils.isEmpty(remind.getContent())) {
            AppUtil.showToast(context, getString(R.string.remind_input_goods_name));
        } else if (StringUtils.isEmpty(remind.getSender())) {
            AppUtil.showToast(context, getString(R.string.remind_input_goods_num));
        } else {
            valid = true;
        }
		return valid;

	}

	final void saveRemind() {
		if (isAdd) {
			remindManager.addReminder(remind);
			AppUtil.showToast(context, getString(R.string.add_remind_success));
		} else {
			remindManager.updateReminder(remind);
			AppUtil.showToast(context, getString(R.string.update_remind_success));
		}
		// Result code 100 is set for both add and update.
		setResult(100);
		closeActivity();
	}

    /**
     * Listeners are created with the activity, before onCreate, so initViews and the picker
     * receive non-null objects.
     */
    private View.OnClickListener clickListener = new AddRemindClickListener(this);

    private OnDateChangeListener reminderCallback = new RemindListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply to request code 20 with result 100 is used. It fills the goods name and
		// unit, which checkInput later reads back into the Notice.
		if(requestCode == 20 && resultCode == 100){
			if(data != null){
				String goodsName = data.getStringExtra("goods_name");
				String goodsUnit = data.getStringExtra("goods_unit");
				AppUtil.setTextOrDefault(goodsNameText,goodsName,"");
				AppUtil.setTextOrDefault(goodsUnitText,goodsUnit,"");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_remind);
		// Must be set before anything shows a toast through context.
		context = this;
		initViews();
		remindManager = new ReminderManager(MyApplication.getInstance());
		// initData must run before fillViews and the picker, both of which read remind or
		// remindDate.
		initData();
		fillViews();
		reminderScheduler = new DateTimePickerDialog(context,remindDate,reminderCallback);
	}

}
