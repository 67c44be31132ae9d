/*
 * Wraps a platform DatePickerDialog whose initial date, bounds and clear button come from the
 * fragment arguments, and whose results go to a DateSelectListener. A picked date is converted
 * with DateUtils.toUtcMillis and stored under "Date" in a copy of the arguments. The neutral clear
 * button sends onClearDate with a plain copy of the arguments. In both cases any keys the caller
 * supplied travel back with the result. After the dialog is created, the picker's first child is
 * stretched to full width, and when the MIUI version property is non-empty the calendar header is
 * hidden once layout has run.
 */
package com.valritix.mbcphone.dialogs;

import app.resources.StringIds;
import app.resources.StyleRes;
import app.format.DateUtils;
import app.callbacks.DateSelectListener;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateSelectListener listener;
    
//region calaback's click

    private Bundle getParamsForFinish() {
        // Returns a copy, so putting "Date" never alters the fragment's own arguments; with no
        // arguments it returns an empty Bundle sized for that one key.
        return getArguments() != null ? new Bundle(requireArguments()) : new Bundle(1);
    }
    
    /**
     * Registered only as the neutral button's handler, so any call here means "clear".
     */
    void onButtonClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClearDate(getParamsForFinish());
        }
    }
//endregion

//region datePickerDialog callbacks

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (listener != null) {
            // The month is zero-based, the same convention as the Calendar.MONTH value used to
            // seed the picker.
            long date = DateUtils.toUtcMillis(year, month, day);
            Bundle params = getParamsForFinish();
            params.putLong("Date", date);
            listener.onSelectDate(params);
        }
    }


    /**
     * Скрывает заголовок календаря на прошивках MIUI
     * @param datePicker - виджет, заголовок которого скрывается
     */
    private void extractYearLabel(DatePicker datePicker) {
        // Holds the first output line of getprop; null when the command fails, and empty when the
        // property is unset.
        String miuiBackground = null;

        // Определяем, установлена ли на устройстве прошивка MIUI
        BufferedReader bufferedReader = null;
        try {
            // getprop prints an empty line for an unknown property, so readLine returns "" and
            // nothing is hidden.
            Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");

            String line;
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 1024);
            line = bufferedReader.readLine();
            bufferedReader.close();

            miuiBackground = line;
        } catch (IOException e) {
            //NO-OP
        } finally {
            // Closes the reader when an exception happened after it was created; the close after
            // readLine has already run on the normal path.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    //NO-OP
                }
            }
        }

        // Only a non-empty property value triggers the header hiding.
        if (!TextUtils.isEmpty(miuiBackground))  {
            // Скрываем заголовок после того, как разметка будет построена
            datePicker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Walks three levels up from the picker to the container whose first child is
                    // taken as the header, and hides it only if it is a LinearLayout; any other
                    // structure is left alone. The listener removes itself so this runs once.
                    ViewParent parent = datePicker.getParent();
                    if (parent != null) {
                        parent = parent.getParent();
                        if (parent != null) {
                            parent = parent.getParent();
                            if (parent instanceof ViewGroup) {
                                View headerToHide = ((ViewGroup) parent).getChildAt(0);
                                if (headerToHide instanceof LinearLayout) {
                                    headerToHide.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                    //Убираем слушатель из очереди рендера UI stack'а
                    datePicker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        final Bundle arguments = getArguments();
        
        // Without a "Date" argument the picker opens on today in the device's time zone.
        Calendar c = Calendar.getInstance();
        if (arguments != null && arguments.containsKey("Date")) {
            // A UTC calendar makes the fields match UTC millis: a midnight-UTC value shows that
            // same day even on a device whose zone is behind UTC.
            c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTime(new Date(arguments.getLong("Date")));
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // requireActivity throws if the fragment is not attached.
        DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), StyleRes.datePickerStyle, this, year, month, day);

        Window window = datePickerDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // 0 stands for "no bound" for both MinDate and MaxDate, so the epoch instant itself cannot
        // be used as a bound.
        long minDate = arguments != null ? arguments.getLong("MinDate", 0) : 0;
        long maxDate = arguments != null ? arguments.getLong("MaxDate", 0) : 0;
        // The clear button appears unless the arguments explicitly set SHOW_CLEAR_BUTTON to false.
        boolean showClearButton = arguments == null || arguments.getBoolean("SHOW_CLEAR_BUTTON", true);

        // Equal non-zero bounds allow exactly one day, so the picker is disabled; for example
        // MinDate = MaxDate = 1700000000000 locks the picker on that day.
        if (minDate == maxDate && minDate != 0) {
            datePickerDialog.getDatePicker().setEnabled(false);
        }

        if (minDate != 0) {
            datePickerDialog.getDatePicker().setMinDate(minDate);
        }

        if (maxDate != 0) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }

        if (showClearButton) {
            String clearText = LocalizationUtils.getLocalizedString(requireActivity(), StringIds.clearField);
            datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, clearText, this::onButtonClick);
        }
        
        
        // Only a LinearLayout first child is widened to match its parent; other picker layouts
        // keep their own width.
        View child0 = datePickerDialog.getDatePicker().getChildAt(0);
        if (child0 instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) child0;
            ViewGroup.LayoutParams param = linearLayout.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(param);
        }

        //Скрываем заголовок календаря на MIUI
        extractYearLabel(datePickerDialog.getDatePicker());
        
        return datePickerDialog;
    }
    
//endregion

//region setters

    public void setOnDateSetListener(DateSelectListener listener) {
        this.listener = listener;
    }
    
//endregion
}
