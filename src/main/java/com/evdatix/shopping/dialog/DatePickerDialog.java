/*
 * Shows a date picker seeded from the given Calendar, with the current time as its maximum, and
 * reports the chosen date to a SelectionListener when the confirm view is tapped. The constructor
 * copies year, month and day out of the calendar. onCreate later hands them to the picker, so
 * changes made to the calendar after construction are not seen. Cancel only dismisses, while
 * confirm calls the listener and then dismisses.
 */
package com.evdatix.shopping.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.evdatix.shopping.R;
import com.evdatix.shopping.listener.SelectionListener;
import com.evdatix.shopping.util.Logger;

import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: DatePickerDialog
 * @Description: 日期选择
 *
 */

public class DatePickerDialog extends AlertDialog implements android.view.View.OnClickListener {
	
	private final String tag = "MyDatePickerDialog";

	private Context context;

	/**
	 * 日期选项
	 */
	private DatePicker datePicker;
	
	/**
	 * 选择监听器
	 */
	private SelectionListener listener;
	
	/**
	 * 日历
	 */
	private Calendar calendar;

	private int year;

	/**
	 * Kept 0-based as Calendar.MONTH returns it, which is the form DatePicker.init expects, so no
	 * conversion is needed on the way in.
	 */
	private int month;

	private int dayOfMonth;
	
	public DatePickerDialog(Context context, Calendar calendar, SelectionListener listener) {
		super(context);
		this.context = context;
		this.calendar = calendar;
		this.listener = listener;

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 取消事件
		case R.id.date_cancel:
			dismiss();
			break;
		// 确认事件
		case R.id.date_confirm:
			
			// DatePicker months run 0 to 11, so one is added: picking March gives getMonth() 2 and
			// the listener receives 3. The listener is called without a null check, so one must be
			// passed to the constructor.
			listener.onSelected(datePicker.getYear(), (datePicker.getMonth()+1), datePicker.getDayOfMonth());
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailog_date);

		datePicker = (DatePicker) findViewById(R.id.date_dp);
		// The limit is the moment onCreate runs, so days after today cannot be chosen.
		datePicker.setMaxDate((new Date()).getTime());
		datePicker.init(year, month, dayOfMonth, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Only logs each change; the value sent to the listener is read from the picker at
				// confirm time.
				Logger.logInfo(tag, "000=========== year: "+year+" / "+monthOfYear+" / "+dayOfMonth);
			}
		});

		findViewById(R.id.date_cancel).setOnClickListener(this);
		findViewById(R.id.date_confirm).setOnClickListener(this);
	}
}
