/*
 * Static checks for a birthday form. Each check shows a short toast and returns false when it
 * fails. validateDate rejects any day of zero or less, and any specific solar or lunar date later
 * than today. Month-only entries skip the date comparison. validateUnique rejects a record when
 * BirthdayManager.updateBirthday returns true for it.
 */
package app.birthday3;

import android.content.Context;
import android.widget.Toast;

import com.telsatec.compass.R;

import almanac.LunarConverter;
import model.RecordInfo;

import java.util.Calendar;

public class FormValidator
{
    public static boolean validateName(Context context, String name)
    {
        // A null, empty or whitespace-only name fails. Whitespace-only text is caught by the trim.
        if(name == null || name.trim().equals(""))
        {
            Toast.makeText(context, R.string.msg_name_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The length is counted on the untrimmed text, so surrounding spaces count toward the
        // limit of 20.
        if(name.length()>20)
        {
            Toast.makeText(context, R.string.msg_name_too_long, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public static boolean validateDate(Context context, int year, int month, int day,
                                        boolean lunar, boolean byMonth)
    {
        boolean result;

        // 将时间调整到一天的末尾，这样，就可以将输入的时间认为在今天是合法的
        Calendar bound = Calendar.getInstance();
        // Moving the bound to 23:59:59 today lets any date falling on today compare as before it.
        bound.set(Calendar.HOUR_OF_DAY, 23);
        bound.set(Calendar.MINUTE, 59);
        bound.set(Calendar.SECOND, 59);

        // 今天以前，认为是合法的时间
        if(day > 0)
        {
            if (!lunar) {
                if (!byMonth) {
                    Calendar date = Calendar.getInstance();
                    // The month is 0-based here. For example, year 2000, month 0 and day 1 is 1
                    // January 2000.
                    date.set(year, month, day, 0, 0, 0);
                    result = date.before(bound);
                } else {
                    result = true;
                }
            }
            else {
                if(!byMonth) {
                    // The lunar month is passed 1-based, and the returned solar month is made
                    // 0-based again on the next line.
                    int[] dateSolar = LunarConverter.convert(year, month + 1, day);
                    Calendar date = Calendar.getInstance();
                    date.set(dateSolar[0], dateSolar[1] - 1, dateSolar[2], 0, 0, 0);
                    result = date.before(bound);
                }
                else {
                    result = true;
                }
            }
        }
        else {
            // A day of zero or less always fails, whatever the other flags are.
            result = false;
        }

        if(!result)
            Toast.makeText(context, R.string.msg_date_invalid, Toast.LENGTH_SHORT).show();
        return result;
    }

    public static boolean validateDay(Context context, int dataYear, int dataMonth, int dataDay)
    {
        boolean result;
        // Only the day is checked. The year and month arguments do not affect the result.
        if(dataDay <= 0) {
            Toast.makeText(context, R.string.msg_day_empty,Toast.LENGTH_SHORT).show();
            result = false;
        }
        else {
            result = true;
        }
        return result;
    }

    /**
     * 判断是否名称重复*/
    public static boolean validateUnique(Context context, RecordInfo birthday)
    {
        BirthdayManager manager = BirthdayManager.getInstance(context);
        // A true result from updateBirthday is treated as a name conflict.
        if(manager.updateBirthday(birthday))
        {
            Toast.makeText(context, R.string.msg_name_conflict, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
