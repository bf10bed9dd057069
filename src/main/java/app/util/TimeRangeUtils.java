package app.util;

import java.util.Calendar;

public class TimeRangeUtils {



    /**
     * Uses the device's local hour and minute.
     */
    public static boolean isInTimeRangeNow(String timealarmRangeStart,String timealarmRangeEnd){
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        return isInTimeRange(timealarmRangeStart,timealarmRangeEnd,hour,minute);

    }

    /**
     * A blank or unparseable bound counts as in range, and only the hour and minute of each bound
     * are used. Each time is checked against both the start and the end (both exclusive). With
     * start 07:30 and end 22:00, 07:30 gives false, 07:31 true, 21:59 true and 22:00 false.
     */
    public static boolean isInTimeRange(String timealarmRangeStart,String timealarmRangeEnd,
                                        int hour,int minute){
        if(StringUtils.isBlank(timealarmRangeStart)){
            return true;
        }
        if(StringUtils.isBlank(timealarmRangeEnd)){
            return true;
        }
        if(DateUtil.parseDateTime(timealarmRangeEnd)==null){
            return true;
        }
        if(DateUtil.parseDateTime(timealarmRangeStart)==null){
            return true;
        }

        Calendar cend = Calendar.getInstance();

        cend.setTime(DateUtil.parseDateTime(timealarmRangeEnd));
        int hourend=cend.get(Calendar.HOUR_OF_DAY);
        int minuteend=cend.get(Calendar.MINUTE);
        Calendar cstart = Calendar.getInstance();
        cstart.setTime(DateUtil.parseDateTime(timealarmRangeStart));
        int hourstart=cstart.get(Calendar.HOUR_OF_DAY);
        int minutestart=cstart.get(Calendar.MINUTE);

        if(hour>hourend){
            return false;
        }else if(hour==hourend&&minute>=minuteend){
            return false;
        }

        if(hour<hourstart){
            return false;
        }else if(hour==hourstart&&minute<=minutestart){
            return false;
        }

        return true;


    }

}
