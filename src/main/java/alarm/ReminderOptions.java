/*
 * Turns reminder records' minute offsets into a sorted list and into Chinese labels saying how far
 * ahead a reminder fires.
 */
package alarm;

import app.schedule3.ScheduleRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReminderOptions {


 /**
  * Null records are skipped, duplicates stay, and the result is ascending.
  */
 public List<Integer> collectMinutes(
         List<ScheduleRecord> reminders) {
  List<Integer> options = new ArrayList<Integer>();
  ScheduleRecord schedule;
  for (int i = 0; i < reminders.size(); i++) {
   schedule = reminders.get(i);
   if (schedule != null) {
    options.add(schedule.getPriority());
   }
  }
  Collections.sort(options);
  return options;
 }

 /**
  * Integer division picks the largest whole unit, so 90 gives 1 hour and 2000 gives 33 hours,
  * shown as 1 day.
  */
 public String getPreTimeLabel(int minutes) {
  String minuteText;
  if (minutes == 0) {
   minuteText = "正点提醒";
  } else if (minutes < 60) {
   minuteText = "提前" + minutes + "分钟";
  } else if (minutes < 24 * 60) {
   minuteText = "提前" + minutes / 60 + "小时";
  } else {
   minuteText = "提前" + minutes / 60 / 24 + "天";
  }
  return minuteText;
 }

 /**
  * Same thresholds as getPreTimeLabel; only zero gets a different label.
  */
 public String getSameDayLabel(int minutes) {
  String minuteText;
  if (minutes == 0) {
   minuteText = "当天提醒";
  } else if (minutes < 60) {
   minuteText = "提前" + minutes + "分钟";
  } else if (minutes < 24 * 60) {
   minuteText = "提前" + minutes / 60 + "小时";
  } else {
   minuteText = "提前" + minutes / 60 / 24 + "天";
  }
  return minuteText;
 }

 /**
  * Sorts in place, ascending by natural order.
  */
 public void sortMinutes(List<Integer> options) {
  Collections.sort(options, new Comparator<Integer>() {
   @Override
   public int compare(Integer first, Integer second) {
    return first.compareTo(second);
   }
  });
 }
}
