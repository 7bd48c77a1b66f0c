/*
 * Text field that takes a date only through a picker dialog. It shows a calendar icon at its right
 * edge, stays disabled so it cannot be typed into, and opens a DatePickerDialog when a touch is
 * released. The dialog starts on the date already in the field, or on today when the field is
 * empty or unparsable. Its confirm button writes the chosen date back as year-month-day without
 * zero padding.
 */
package com.dravania.shequcsip.phone.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dravania.shequcsip.phone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 描述：日期
 */
public class EditTextWithDate extends EditText {

    private Drawable calendarIcon;
    private Context context;
    /**
     * Must match the text written by the confirm button, year-month-day with no padding, so that
     * reopening the picker starts on the shown date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

    public EditTextWithDate(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    /**
     * Each of the three constructors calls this after storing the context, because loading the
     * drawable here needs it.
     */
    private void initView() {
        calendarIcon = context.getResources().getDrawable(R.drawable.date);
        calendarIcon.setBounds(-11, 0, 48, 48); // 左, 上，右，下位置.
        this.setCompoundDrawables(null, null, calendarIcon, null);
        this.setEnabled(false);
    }

    public EditTextWithDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public EditTextWithDate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Opens the picker on ACTION_UP only, so one tap opens one dialog rather than one dialog
        // per down or move event.
        if (calendarIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            showDatePicker();
        }
        return super.onTouchEvent(event);
    }

    public void showDatePicker() {
        Calendar c = Calendar.getInstance();
        String strDate = this.getText().toString();
        if (!TextUtils.isEmpty(strDate)) {
            try {
                // Text that does not parse leaves the calendar at the current date.
                c.setTime(dateFormat.parse(strDate));
            } catch (ParseException ex) {
            }
        }
        // No date-set listener is passed; the positive button set below reads the picker itself.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, null, c.get(Calendar.YEAR)
                , c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker picker = datePickerDialog.getDatePicker();
                int year = picker.getYear();
                int month = picker.getMonth();
                int day = picker.getDayOfMonth();
                // DatePicker months count from 0, so picker month 2 is written as 3. Parsing with
                // "M" turns it back into the 0-based Calendar.MONTH the next time the picker
                // opens.
                EditTextWithDate.this.setText("" + year + "-" + (month + 1) + "-" + day + "");

            }
        });
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        datePickerDialog.show();
    }

}
