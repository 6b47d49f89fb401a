/*
 * Builds a non-cancelable dialog with a date pane of year, month and day wheels and a time pane of
 * hour and minute wheels, seeded from the date passed in. Both constructors build the whole view
 * through createDialog, so showTab works right after construction. The package-private fields are
 * shared with the wheel listeners and with the click listener. The wheel listeners refresh the
 * headers and resize the day wheel. The click listener switches panes and, on confirm, reads the
 * wheels back through getSelectedDate.
 */
package com.dalralio.boyuan.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnDateChangeListener;
import com.dalralio.boyuan.widget.pickview.WheelStringAdapter;
import com.dalralio.boyuan.widget.pickview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog {
    Context context;
    Dialog dialog;
    /**
     * Receives the confirmed date; the click listener calls it only from the confirm branch, not
     * on cancel.
     */
    OnDateChangeListener callback;
    private RelativeLayout dateView;
    private RelativeLayout timeView;
    private LinearLayout dateContent;
    private LinearLayout timeContent;
    TextView dateText;
    TextView timeText;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private View dateLine;
    private View timeLine;
    /**
     * Only seeds the wheels and header texts during construction and is not updated as the wheels
     * move, so read the result through getSelectedDate.
     */
    private Date selectedDate = new Date();
    /**
     * True while the date pane is visible; the click listener reads it to skip switching to the
     * pane already shown.
     */
    boolean dateTabShown = true;
    /**
     * When false, a confirmed date earlier than the current moment is refused with a toast.
     */
    boolean allowPast = false;
    /**
     * Optional year labels; when null the year wheel offers the selected year and the one after
     * it.
     */
    private String[] yearOptions = null;

    private View.OnClickListener clickListener = new DateTimeClickListener(this);

    public DateTimePickerDialog(Context contxt, Date selectedTime,
                                OnDateChangeListener callback) {
        context = contxt;
        this.callback = callback;
        this.selectedDate = selectedTime;
        createDialog();
    }

    public DateTimePickerDialog(Context contxt, Date selectedTime,
                                OnDateChangeListener callback, String[] options) {
        context = contxt;
        this.callback = callback;
        this.selectedDate = selectedTime;
        this.yearOptions = options;
        createDialog();
    }

    private void setupWheels(View view) {
        // year
        int year = selectedDate.getYear() + 1900;
        String[] rangedYears;
        yearWheel = (WheelView) view.findViewById(R.id.wheel_year);
        if (yearOptions != null) {
            WheelStringAdapter adapter = new WheelStringAdapter(yearOptions);
            yearWheel.setAdapter(adapter);
            String selectedYear = String.valueOf(year);
            int selectYearIndex = 0;
            // With no break the last matching entry wins, and with no match the wheel stays on the
            // first entry.
            for (int i = 0; i < yearOptions.length; i++) {
                if (selectedYear.equals(yearOptions[i])) {
                    selectYearIndex = i;
                }
            }
            yearWheel.setCurrentItem(selectYearIndex);// year
        } else {
            // Two years starting at the selected one, e.g. 2024 gives "2024" and "2025", with 2024
            // current.
            rangedYears = rangeValues(2, year);
            WheelStringAdapter adapter = new WheelStringAdapter(rangedYears);
            yearWheel.setAdapter(adapter);
            yearWheel.setCurrentItem(0);// year
        }
        yearWheel.setCyclic(false);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
        yearWheel.addChangeListener(new YearChangeListener(this));

        // day
        dayWheel = (WheelView) view.findViewById(R.id.wheel_day);
        // The day wheel is built before the month wheel because its month-end check sets
        // monthShift, which the month wheel's starting index needs. It starts with 31 entries
        // whatever the month, and MonthChangeListener trims it only after the month wheel moves.
        String[] rangedDays = rangeValues(31, 1);
        WheelStringAdapter dayAdapter = new WheelStringAdapter(rangedDays);
        dayWheel.setAdapter(dayAdapter);
        int monthShift = 0;
        // getMonth() is 0-based and "yyyyMM" reads the month 1-based, hence the + 1.
        int maxdate = daysInMonth("" + year, "" + (selectedDate.getMonth() + 1));
        // On the last day of its month the pick moves to day 1 of the next month. The month wheel
        // is offset by the monthShift value set here.
        if (selectedDate.getDate() == maxdate) {// 如果是当月最后一天，月份加1
            dayWheel.setCurrentItem(0);
            monthShift = 1;
        } else {
            monthShift = 0;
            dayWheel.setCurrentItem(selectedDate.getDate() - 1);
        }
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
        dayWheel.addChangeListener(new DayChangeListener(this));

        // month
        monthWheel = (WheelView) view.findViewById(R.id.wheel_month);
        String[] rangedMonths = rangeValues(12, 1);
        WheelStringAdapter monthAdapter = new WheelStringAdapter(rangedMonths);
        monthWheel.setAdapter(monthAdapter);
        // getMonth() is 0..11 and the wheel index also counts from 0 ("01" at index 0), so they
        // line up. The extra 1 after a month-end shifts to the next month; the cyclic wheel turns
        // December's into January, and the year wheel moves on to the next year where it has one.
        monthWheel.setCurrentItem(monthShift + selectedDate.getMonth());
        if (monthShift + selectedDate.getMonth() == 12) {
            yearWheel.setCurrentItem(yearWheel.getCurrentItem() + 1);
        }
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
        monthWheel.addChangeListener(new MonthChangeListener(this));

        // hour
        hourWheel = (WheelView) view.findViewById(R.id.wheel_hour);
        // Labels "00" to "23" line up with getHours, so the hour is its own index; the minute
        // wheel below works the same way with "00" to "59".
        String[] rangedHours = rangeValues(24, 0);
        WheelStringAdapter hourAdapter = new WheelStringAdapter(rangedHours);
        hourWheel.setAdapter(hourAdapter);
        hourWheel.setCurrentItem(selectedDate.getHours());
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangeListener(new HourChangeListener(this));

        // minute
        minuteWheel = (WheelView) view.findViewById(R.id.wheel_minute);
        String[] rangedMinutes = rangeValues(60, 0);
        WheelStringAdapter minuteAdapter = new WheelStringAdapter(rangedMinutes);
        minuteWheel.setAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(selectedDate.getMinutes());
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.addChangeListener(new MinuteChangeListener(this));
    }

    /**
     * Returns length consecutive integers from start as strings, padding values below 10 with one
     * leading zero; e.g. (12, 1) gives "01" to "12" and (2, 2024) gives "2024", "2025". A length
     * of 0 gives an empty array.
     */
    String[] rangeValues(int length, int start) {
        String[] rangedValues = new String[length];
        String prefix;
        for (int i = 0; i < rangedValues.length; i++) {
            int value = start + i;
            if (value < 10) {
                prefix = "0";
            } else prefix = "";
            rangedValues[i] = prefix + value;
        }
        return rangedValues;
    }

    /**
     * Tab 1 shows the date pane and its underline; any other value shows the time pane. The hidden
     * pane is GONE, but the unused underline is only INVISIBLE and so keeps its space.
     */
    final void switchTab(int tab) {
        if (tab == 1) {
            dateTabShown = true;
            dateContent.setVisibility(View.VISIBLE);
            timeContent.setVisibility(View.GONE);
            dateLine.setVisibility(View.VISIBLE);
            timeLine.setVisibility(View.INVISIBLE);
        } else {
            dateTabShown = false;
            dateContent.setVisibility(View.GONE);
            timeContent.setVisibility(View.VISIBLE);
            dateLine.setVisibility(View.INVISIBLE);
            timeLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the two parts into a "yyyyMM" string and returns that month's day count. The month may
     * be padded or not: "2024" with "2" or "02" both give February 2024, so 29. If parsing fails,
     * the calendar keeps the current time and the current month's length is returned.
     */
    public int daysInMonth(String year, String month) {
        String dateString = year + month;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        try {
            c.setTime(sdf.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Inflates the layout, wires the tab headers and buttons to the shared click listener, fills
     * the wheels, and wraps everything in a Dialog four fifths of the screen wide. All view fields
     * must be found here before switchTab or the getters use them.
     */
    public void createDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_select_datetime, null);
        dateView = (RelativeLayout) view.findViewById(R.id.view_date);
        timeView = (RelativeLayout) view.findViewById(R.id.view_time);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        dateLine = view.findViewById(R.id.line_date);
        timeLine = view.findViewById(R.id.line_time);

        dateContent = (LinearLayout) view.findViewById(R.id.date_content_view);
        timeContent = (LinearLayout) view.findViewById(R.id.time_content_view);

        dateText.setText(DateUtil.formatDate(selectedDate, "yyyy-MM-dd"));
        timeText.setText(DateUtil.formatDate(selectedDate, "HH:mm"));
        dateView.setOnClickListener(clickListener);
        timeView.setOnClickListener(clickListener);
        setupWheels(view);

        dialog = new Dialog(context, R.style.custom_dialog);
        // 确定取消按钮
        Button ensureSureBtn = (Button) view
                .findViewById(R.id.dialog_ensure_button_sure);
        ensureSureBtn.setOnClickListener(clickListener);
        Button ensureCancelBtn = (Button) view
                .findViewById(R.id.dialog_ensure_button_cancel);
        ensureCancelBtn.setOnClickListener(clickListener);
        // The back key and outside touches do not close it; only the cancel button or dismiss()
        // do.
        dialog.setCancelable(false);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels * 4 / 5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.FILL_PARENT);

        dialog.setContentView(view, params);
    }

    /**
     * set visibility of time tab, if set GONE the the date will always use the
     * default value
     */
    public void setTimeVisibility(int visibility) {
        // Only the tab header is hidden; the hour and minute wheels keep their initial values and
        // still go into getSelectedDate.
        timeView.setVisibility(visibility);
    }

    public void setAllowPast(boolean value) {
        allowPast = value;
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Picks the pane first, 1 for date and any other value for time, then shows the dialog; every
     * constructor sets dialog through createDialog.
     */
    public void showTab(int tab) {
        if (dialog != null) {
            switchTab(tab);
            dialog.show();
        }
    }

    /**
     * Joins the padded wheel labels, e.g. "2024-03-05"; the date wheel listeners write this to the
     * date header.
     */
    public String getDateText() {
        return yearWheel.getCurrentItemValue() + "-" + monthWheel.getCurrentItemValue() + "-"
                + dayWheel.getCurrentItemValue();
    }

    public String getTimeText() {
        return hourWheel.getCurrentItemValue() + ":" + minuteWheel.getCurrentItemValue();
    }

    /**
     * Reads all five wheels into one "yyyy-MM-dd HH:mm" string and parses it. SimpleDateFormat is
     * lenient by default, so a day the month lacks rolls forward: "2024-04-31 10:00" becomes 1
     * May. On a parse error it shows a toast and returns null.
     */
    public Date getSelectedDate() {
        String dateTime = yearWheel.getCurrentItemValue() + "-"
                + monthWheel.getCurrentItemValue() + "-"
                + dayWheel.getCurrentItemValue() + " "
                + hourWheel.getCurrentItemValue() + ":"
                + minuteWheel.getCurrentItemValue();
        Date date = null;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = format.parse(dateTime);
        } catch (ParseException e) {
            Toast.makeText(context, R.string.tip_time, Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
        return date;

    }
}
