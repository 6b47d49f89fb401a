/*
 * Lets the user pick a start and end date, or take a recent three-month window, and opens
 * ExistReconciliation with the range as "yyyy-MM-dd" strings in the "startDate" and "endDate"
 * extras. onCreate inflates the layout and then calls initViews, which builds two date pickers and
 * wires every click to one listener. Each picker listener checks the new date against the date
 * already chosen on the other side. Only then does it store the Date field and show the day text.
 * The search button checks the fields again, because either date may still be unset.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnDateChangeListener;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DateTimePickerDialog;
import com.dalralio.boyuan.widget.TopBarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is used to 
 * search some reconciliation sheet content
 * 
 */
public class SearchReconciliation extends BaseActivity{


	/**
	 * shows top view of each page
	 */
	TopBarView topBar;
	
	/**
	 * start date picker
	 */
	DateTimePickerDialog startPicker;
	/**
	 * end date picker
	 */
	DateTimePickerDialog endPicker;
	
	/**
	 * start day("yyyy-mm-dd")
	 */
	TextView startTime;
	
	/**
	 * end day("yyyy-mm-dd") 
	 */
	TextView endTime;
	
	/**
	 * Both stay null until the matching picker reports an accepted date, and the search button
	 * refuses to run while either one is null.
	 */
	Date startDate = null;
	Date endDate = null;
	
	/**
	 * init components
	 */
	private void initViews(){
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle("我的对账单");
		topBar.getIv_left().setOnClickListener(clickListener);
		
		startLayout = (RelativeLayout) findViewById(R.id.startlayout);
		endLayout = (RelativeLayout) findViewById(R.id.endlayout);
		
		endTime = (TextView)findViewById(R.id.end_time);
		startTime = (TextView)findViewById(R.id.start_time);
		
		searchText = (TextView) findViewById(R.id.searchtv);
		recentlyText = (TextView) findViewById(R.id.recentlytv);
		
		startLayout.setOnClickListener(clickListener);
		endLayout.setOnClickListener(clickListener);
		searchText.setOnClickListener(clickListener);
		recentlyText.setOnClickListener(clickListener);
		
        Date date = new Date();
        // Date.getYear counts years from 1900, so adding 1900 gives the calendar year.
        int currentYear = date.getYear()+1900;
		
		// padNumbers(8, currentYear-7) yields eight year labels, from seven years back up to and
		// including the current year.
		startPicker = new DateTimePickerDialog(this,date, startPickerListener, padNumbers(8,currentYear-7));
		startPicker.setTimeVisibility(View.GONE);
		startPicker.setAllowPast(true);
		
		endPicker = new DateTimePickerDialog(this,date, endPickerListener, padNumbers(8,currentYear-7));
		endPicker.setTimeVisibility(View.GONE);
		endPicker.setAllowPast(true);

	}
	
	/**
	 * get three months default date
	 * 
	 * @return return three months default date
	 */
    final String[] getDefaultDateRange(){
    	// The end is now and the start is three months earlier through Calendar.add, which clamps
    	// the day, so a 31st moved back into a shorter month lands on that month's last day.
    	Date endDate=new Date();
    	Date startDate=new Date();
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(endDate);
    	cal.add(Calendar.MONTH, -3);
    	startDate=cal.getTime();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        
        String startDateStr = sdf.format(startDate);
        String endDateStr = sdf.format(endDate);
        return new String[]{startDateStr, endDateStr};
    }
    
	/**
	 * pad int number array with numbers
	 * @param length
	 * @param start
	 * @return formatted Number array
	 */
	private String[] padNumbers(int length, int start){
		// Each slot holds start+i, and values under 10 get a leading zero; for example, start 5
		// with length 3 gives "05", "06", "07".
		String[] numbers = new String[length];
		
		for(int i=0; i< numbers.length; i++){
			int n = start + i;
			
			if(n<10){
				numbers[i] = "0"+n;
			}else{
				numbers[i] = n+"";
			}
		}

		return numbers;
	}

	/**
	 * start time layout
	 */
	private RelativeLayout startLayout ;
	/**
	 * end time layout
	 */
	private RelativeLayout endLayout;	
	/**
	 * search filter txt
	 */
	private TextView searchText;	
	/**
	 * recently txt
	 */
	private TextView recentlyText;
		
	/**
	 * a  click listener of components in the page
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.startlayout:
				startPicker.showTab(1);
				break;
			case R.id.endlayout:
				endPicker.showTab(1);
				break;
			case R.id.recentlytv:
				// The recent button ignores any picked dates and always sends the three-month
				// range from getDefaultDateRange.
				String dateRange[] = getDefaultDateRange();
				Intent recentIntent = new Intent(SearchReconciliation.this,ExistReconciliation.class);
				recentIntent.putExtra("startDate", dateRange[0]);
				recentIntent.putExtra("endDate", dateRange[1]);
				startActivity(recentIntent);
				break;
			case R.id.searchtv:
				// This repeats the picker checks because the user may press search before choosing
				// one or both dates.
				if(startDate==null || endDate==null){
					AppUtil.showToast(SearchReconciliation.this, "开始日期和结束日期都不能为空");
					return;
				}
				// The comparison is strict, so a start and end on the same day pass.
				if(startDate.after(endDate)){
					AppUtil.showToast(SearchReconciliation.this, "结束日期不能在开始日期之前");
					return;
				}
				// The pattern matches getDefaultDateRange, so ExistReconciliation gets the same
				// format from either button.
				String startDateStr = android.text.format.DateFormat.format("yyyy-MM-dd", startDate).toString();
				String endDateStr = android.text.format.DateFormat.format("yyyy-MM-dd", endDate).toString();
				Intent intent = new Intent(SearchReconciliation.this,ExistReconciliation.class);
				intent.putExtra("startDate", startDateStr);
				intent.putExtra("endDate", endDateStr);
				startActivity(intent);
				break;
			case R.id.iv_left:
				// The back arrow opens MainActivity explicitly before finishing this page.
				startActivity(new Intent(SearchReconciliation.this, MainActivity.class));
				finish();
				break;
			}
		}
	};
	
	private OnDateChangeListener startPickerListener = new OnDateChangeListener() {

		@Override
		public void onDateChange(Date date) {
			if (date!=null) {
				// A start after the chosen end is rejected with a toast, and neither the field nor
				// the text changes.
				if(endDate!=null && date.after(endDate)){
					AppUtil.showToast(SearchReconciliation.this, "开始日期不能在结束日期之后");
					return;
				}
				startDate = date;
				// The pattern adds the weekday after a comma, and only parts[0], the date before
				// the comma, is shown.
				String dateStr = android.text.format.DateFormat.format("yyyy-MM-dd,E", startDate).toString();
				
				String[] parts = dateStr.split(",");
				
				startTime.setText(parts[0]);
				// The picker is dismissed only for an accepted date, so after a rejection the
				// dialog stays open for another pick.
				startPicker.dismiss();
			}
		}; 
	};
	
	private OnDateChangeListener endPickerListener = new OnDateChangeListener() {

		@Override
		public void onDateChange(Date date) {
			if (date!=null) {
				// The check mirrors the start picker, and equal dates are accepted because
				// before() is strict.
				if(startDate!=null && date.before(startDate)){
					AppUtil.showToast(SearchReconciliation.this, "结束日期不能在开始日期之前");
					return;
				}
				endDate = date;

				String dateStr = android.text.format.DateFormat.format("yyyy-MM-dd,E", endDate).toString();
				
				String[] parts = dateStr.split(",");
				
				endTime.setText(parts[0]);
				endPicker.dismiss();
			}
		}; 
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_reconciliation);
		// initViews must follow setContentView, because its findViewById calls need the inflated
		// layout.
		initViews();
	}
	
}
