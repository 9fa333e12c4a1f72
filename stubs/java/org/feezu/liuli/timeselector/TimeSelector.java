// Stand-in for org.feezu.liuli.timeselector (not served): a date-and-time picker dialog of five
// wheels (year, month, day, hour, minute) bounded by a start and an end time; the chosen time goes
// to the caller's ResultHandler as "yyyy-MM-dd HH:mm". Only the members the app calls.
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelector {
    public interface ResultHandler {
        void handle(String time);
    }

    private static final String IN_FORMAT = "yyyy-M-d HH:mm";
    private static final String OUT_FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private boolean loop = true;

    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;

    /** startDate and endDate as "yyyy-M-d HH:mm" (leading zeros optional). */
    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        start.setTime(parse(startDate, new Date(0)));
        end.setTime(parse(endDate, new Date()));
        if (end.before(start)) {
            end.setTime(start.getTime());
        }
    }

    private static Date parse(String text, Date fallback) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(IN_FORMAT, Locale.US);
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (ParseException | NullPointerException e) {
            return fallback;
        }
    }

    /** Whether each wheel wraps around from its last value to its first. */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    public void show() {
        selected.setTime(new Date());
        clamp();
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        year = wheel(wheels);
        month = wheel(wheels);
        day = wheel(wheels);
        hour = wheel(wheels);
        minute = wheel(wheels);
        bind();
        new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        read();
                        handler.handle(new SimpleDateFormat(OUT_FORMAT, Locale.US).format(selected.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private NumberPicker wheel(LinearLayout parent) {
        // Each wheel here is the platform NumberPicker inside a plain AlertDialog, whereas the
        // library draws its own wheel views in its own dialog layout.
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                read();
                bind();
            }
        });
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Takes the wheels' values into selected, a day past the month's end moved back to it. */
    private void read() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue());
        c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selected.setTime(c.getTime());
        clamp();
    }

    private void clamp() {
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        }
        if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
    }

    /** Sets each wheel's range to what the bounds allow given the wheels before it, and its value. */
    private void bind() {
        int y = selected.get(Calendar.YEAR);
        int m = selected.get(Calendar.MONTH) + 1;
        int d = selected.get(Calendar.DAY_OF_MONTH);
        int h = selected.get(Calendar.HOUR_OF_DAY);
        boolean atStartY = y == start.get(Calendar.YEAR);
        boolean atEndY = y == end.get(Calendar.YEAR);
        boolean atStartM = atStartY && m == start.get(Calendar.MONTH) + 1;
        boolean atEndM = atEndY && m == end.get(Calendar.MONTH) + 1;
        boolean atStartD = atStartM && d == start.get(Calendar.DAY_OF_MONTH);
        boolean atEndD = atEndM && d == end.get(Calendar.DAY_OF_MONTH);
        boolean atStartH = atStartD && h == start.get(Calendar.HOUR_OF_DAY);
        boolean atEndH = atEndD && h == end.get(Calendar.HOUR_OF_DAY);
        set(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR), y);
        set(month, atStartY ? start.get(Calendar.MONTH) + 1 : 1, atEndY ? end.get(Calendar.MONTH) + 1 : 12, m);
        set(day, atStartM ? start.get(Calendar.DAY_OF_MONTH) : 1,
                atEndM ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH), d);
        set(hour, atStartD ? start.get(Calendar.HOUR_OF_DAY) : 0, atEndD ? end.get(Calendar.HOUR_OF_DAY) : 23, h);
        set(minute, atStartH ? start.get(Calendar.MINUTE) : 0, atEndH ? end.get(Calendar.MINUTE) : 59,
                selected.get(Calendar.MINUTE));
    }

    private void set(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(Math.min(picker.getMinValue(), min));
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
        picker.setWrapSelectorWheel(loop);
    }
}
