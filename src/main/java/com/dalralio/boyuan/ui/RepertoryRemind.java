/*
 * Keeps a copy of the reminders held by ReminderManager in memory and rereads all of them whenever
 * it loads. loadReminders clears the list, refills it from loadReminders(null) and sets the empty
 * text's visibility. It runs at start, after a delete, and when the add screen returns with result
 * 100. Both adding and editing open ActivityNavigator.openAddRemind with request code 1, passing a
 * null Notice for a new reminder.
 */
package com.dalralio.boyuan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.RemindAdapter;
import com.dalralio.boyuan.listener.OnPositionChangeListener;
import com.dalralio.boyuan.model.Notice;
import com.dalralio.boyuan.util.ReminderManager;
import com.dalralio.boyuan.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows saved stock reminders; choosing one opens it for changing, and its delete action removes
 * it and cancels its alarm.
 */
public class RepertoryRemind extends BaseActivity {
	Context context;
	TopBarView topBar;
	private ListView listView;
	RemindAdapter adapter;
	/**
	 * The adapter reads this same list, so it is refilled in place rather than replaced.
	 */
	List reminders = new ArrayList();
	ReminderManager repository;
	TextView emptyText;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.top_bar_right_txt:
				ActivityNavigator.openAddRemind(RepertoryRemind.this, null, 1);
				break;
			}

		}
	};

	private OnPositionChangeListener deleteListener = new OnPositionChangeListener() {

		@Override
		public void onPositionChange(int position) {
			// The reminder is cancelled by its type value. The whole list is then reread so the
			// rows match what the manager still holds.
			repository.cancelReminder(((Notice) reminders.get(position)).getType());
			loadReminders();
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View clickView,
				int position, long id) {
			ActivityNavigator.openAddRemind(RepertoryRemind.this, (Notice) reminders.get(position), 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repertory_remind);
		// context must be set before initViews, which passes it to the adapter.
		context = this;
		initViews();
		// The manager is created after initViews but before the first load, and the delete
		// listener uses it only once rows exist.
		repository = new ReminderManager(MyApplication.getInstance());
		loadReminders();
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle(getString(R.string.remind_title));
		topBar.setLeftImgVListener(clickListener);
		topBar.getTv_right().setText(R.string.add_remind);
		topBar.getTv_right().setVisibility(View.VISIBLE);
		topBar.setRightTxtVListener(clickListener);
		listView = (ListView) findViewById(R.id.lv_remind);
		adapter = new RemindAdapter(context, reminders, deleteListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		emptyText = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 100 reloads the list; any other result leaves it
		// unchanged.
		if (requestCode == 1 && resultCode == 100) {
			loadReminders();
		}
	}

	private void loadReminders() {
		reminders.clear();
		reminders.addAll(repository.loadReminders(null));
		adapter.notifyDataSetChanged();
		if (reminders.size() <= 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}
}
