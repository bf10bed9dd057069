/*
 * Maps Schedule objects to and from rows of a content provider's schedule table, and runs the
 * app's schedule queries through a ContentResolver. toContentValues and toUpdateValues turn a
 * Schedule into column values for insert and update. fromCursor turns any query result back into a
 * list of Schedules and closes the cursor it is given. Most list queries share one visibility
 * filter: sync_state is null or not 'd', and access_type is at least 0. The day and range queries
 * hand their rows to ScheduleGenerator to expand repeating events. insertAndNotify, deleteById and
 * markUpdated follow a successful write with the same pair of update broadcasts.
 */
package app.schedule3;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import schedule.ScheduleGenerator;
import app.util.StringUtils;

public class ScheduleDao {

    /**
     * Content URI of the schedule table; every query, insert, update and delete in this class goes
     * through it.
     */
    public Uri scheduleUri = Uri.parse("content://com.telsatec.compass.provider.database/name/schedule");
    public Uri calendarUri = Uri.parse("content://com.telsatec.compass.provider.database/name/calendar");
    public Context context;
    /**
     * Taken from the context in the constructor; most methods fetch it again from the context when
     * it is null, so context must stay set for the object's lifetime.
     */
    public ContentResolver resolver;
    
    public ScheduleDao(Context context) {
        super();
        this.context = context;
        this.resolver = context.getContentResolver();
    }
    
    /** *到DB实体 */
    public static ContentValues toContentValues(Schedule event) {
        // Builds the values for a new row, storing each boolean as 1 or 0. The method also writes
        // back into the event it is given: a negative duration becomes 0, and a created or
        // modified time of 0 becomes the current time. The caller's object therefore matches what
        // gets stored.
        ContentValues values = new ContentValues();
        values.put("allday_event", event.isAllDayEvent() ? 1 : 0);
        values.put("check_completed", event.isCheckCompleted() ? 1 : 0);
        values.put("repeat_finished", event.isRepeatFinished() ? 1 : 0);
        values.put("status_busy", event.isStatusBusy() ? 1 : 0);    
        values.put("description", event.getDescription());
        values.put("location", event.getLocation());    
        values.put("repeat_day", event.getRepeatDay());
        values.put("repeat_month", event.getRepeatMonth());
        values.put("repeat_monthday", event.getRepeatMonthDay());    
        values.put("repeat_weekno", event.getRepeatWeekNumber());
        values.put("repeat_yearday", event.getRepeatYearDay());        
        values.put("title", event.getTitle());
        values.put("url", event.getUrl());
        values.put("access_type", event.getAccessType());    
        // The day queries test start_time + duration*1000 against the window start, so a negative
        // duration would place an event's end before its start; clamping it to 0 on the event
        // avoids that.
        if (event.getDuration() < 0) {
        	event.setDuration(0);
        }
        values.put("duration", event.getDuration());        
        values.put("owner_id", event.getOwnerId());
        values.put("repeat_count", event.getRepeatCount());    
        values.put("repeat_frequency", event.getRepeatFrequency());
        values.put("repeat_type", event.getRepeatType());
        if (event.getCreated() == 0) {
        	event.setCreated(Calendar.getInstance().getTimeInMillis());
        }
        values.put("created", event.getCreated());     
        if (event.getModified() == 0 ) {
        	event.setModified(Calendar.getInstance().getTimeInMillis());
        }
        values.put("modified", event.getModified());
        // A missing repeat stop time is stored as 0. fromCursor treats 0 as "no stop time" and
        // leaves the field unset, so both methods must keep using this value.
        if (event.getRepeatStopTime() != null) {
        	values.put("repeat_stop_time", event.getRepeatStopTime().getTime());
        } else {
        	values.put("repeat_stop_time", 0);
        }
        // The start time must be non-null here; it is stored as epoch milliseconds, the same unit
        // as the Calendar millis that the range queries compare it with.
        values.put("start_time", event.getStartTime().getTime());
        values.put("sync_state", event.getSyncState());
        values.put("timezone", event.getTimezone());
        // The completed column is written from the same flag as check_completed, so for rows
        // written here the two columns always hold the same value.
        values.put("completed", event.isCheckCompleted() ? 1 : 0);
        values.put("uuid", event.getUuid());
        values.put("extension", event.getExtensionJson());
        values.put("suuid", event.getExtensionUuid());
        values.put("scid", event.getCalendarId());
        values.put("countdown", event.getExtensionCountdown());
        // The flagged state is kept in the need_checked_repeat column, and fromCursor reads it
        // back into setFlagged.
        values.put("need_checked_repeat", event.isFlagged() ? 1 : 0);
        values.put("count_backwards", event.isCountBackwards() ? 1 : 0);
        values.put("calendar_type", event.getCalendarType());
        return values;
	}
    
    /** 从DB实体到 Scheudle */
    public static List<Schedule> fromCursor(Cursor c) {
    	// Returns an empty list, never null, for a null cursor or one with no rows. Whenever the
    	// cursor is non-null it is closed before returning, so callers must not use it afterwards.
    	List<Schedule> events = new ArrayList<Schedule>();
    	if (c != null) {
	    	if (c.getCount() > 0 ) {
	    		// Column indexes are looked up once, before the row loop. getColumnIndex returns
	    		// -1 for a column missing from the projection, and each field below is set only
	    		// when its column is present. A narrow projection therefore yields Schedules whose
	    		// other fields keep their defaults.
	    		int idCol  = c.getColumnIndex("_id");    		
			    int accessCol = c.getColumnIndex("access_type");    		
			    int allDayCol = c.getColumnIndex("allday_event");    		
			    int compCol = c.getColumnIndex("check_completed");    		
			    int createdCol = c.getColumnIndex("created");    		
			    int descCol = c.getColumnIndex("description");    		
			    int durationCol = c.getColumnIndex("duration");    		
			    int locationCol = c.getColumnIndex("location");    		
			    int modifiedCol = c.getColumnIndex("modified");    		
			    int ownerCol = c.getColumnIndex("owner_id");
			    int countCol = c.getColumnIndex("repeat_count");
			    int dayCol = c.getColumnIndex("repeat_day");
			    int finishedCol = c.getColumnIndex("repeat_finished");
			    int frequencyCol = c.getColumnIndex("repeat_frequency");
			    int monthCol = c.getColumnIndex("repeat_month");
			    int monthDayCol = c.getColumnIndex("repeat_monthday");
			    int stopTimeCol = c.getColumnIndex("repeat_stop_time");
			    int repeatTypeCol = c.getColumnIndex("repeat_type");
			    int weekNoCol = c.getColumnIndex("repeat_weekno");
			    int yearDayCol = c.getColumnIndex("repeat_yearday");    		
			    int startCol = c.getColumnIndex("start_time");    		
			    int statusBusyCol = c.getColumnIndex("status_busy");    		
			    int timezoneCol = c.getColumnIndex("timezone");    		
			    int titleCol = c.getColumnIndex("title");    		
			    int urlCol = c.getColumnIndex("url");   
			    int syncStateCol = c.getColumnIndex("sync_state");    		
			    int uuidCol = c.getColumnIndex("uuid");
			    int extensionCol = c.getColumnIndex("extension");
			    int surrogateCol = c.getColumnIndex("suuid");
			    int scidCol = c.getColumnIndex("scid");
			    int countdownCol = c.getColumnIndex("countdown");
			    int needCheckedCol = c.getColumnIndex("need_checked_repeat");
			    int countBackwardsCol = c.getColumnIndex("count_backwards");
			    int calendarTypeCol = c.getColumnIndex("calendar_type");

			    // Starts at the first row and loops until isAfterLast; the moveToNext at the end
			    // of the loop body is the only step that advances it.
			    c.moveToFirst();
	            while (c.isAfterLast() == false) {
	            	Schedule e = new Schedule();
	                    if (idCol != -1) {
	                            e.setId(c.getLong(idCol));
	                    }
	                    if (accessCol != -1) {
	                            e.setAccessType(c.getInt(accessCol));
	                    }
	                    if (allDayCol != -1) {
	                            // A boolean column counts as true only when it holds exactly 1,
	                            // which matches the 1 or 0 written by toContentValues.
	                            e.setAllDayEvent(c.getInt(allDayCol) == 1);
	                    }
	                    if (compCol != -1) {
	                            e.setCheckCompleted(c.getInt(compCol) == 1);
	                    }
	                    if (createdCol != -1) {
	                            e.setCreated(c.getLong(createdCol));
	                    }
	                    if (descCol != -1) {
	                            e.setDescription(c.getString(descCol));
	                    }
	                    if (durationCol != -1) {
	                            e.setDuration(c.getInt(durationCol));
	                    }
	                    if (locationCol != -1) {
	                            e.setLocation(c.getString(locationCol));
	                    }
	                    if (modifiedCol != -1) {
	                            e.setModified(c.getLong(modifiedCol));
	                    }
	                    if (ownerCol != -1) {
	                            e.setOwnerId(c.getInt(ownerCol));
	                    }
	                    if (countCol != -1) {
	                            e.setRepeatCount(c.getInt(countCol));
	                    }
	                    if (dayCol != -1) {
	                            e.setRepeatDay(c.getString(dayCol));
	                    }      
	                    if (finishedCol != -1) {
	                            e.setRepeatFinished(c.getInt(finishedCol) == 1);
	                    }      
	                    if (frequencyCol != -1) {
	                            e.setRepeatFrequency(c.getInt(frequencyCol));
	                    }      
	                    if (monthCol != -1) {
	                            e.setRepeatMonth(c.getString(monthCol));
	                    }      
	                    if (monthDayCol != -1) {
	                            e.setRepeatMonthDay(c.getString(monthDayCol));
	                    }      
	                    if (stopTimeCol != -1) {
	                    	// A stored 0 means "no stop time", so the field stays unset instead of
	                    	// becoming a Date at epoch 0.
	                    	if (c.getLong(stopTimeCol) != 0L) {
	                            e.setRepeatStopTime(new Date(c.getLong(stopTimeCol)));
	                    	}
	                    }      
	                    if (repeatTypeCol != -1) {
	                            e.setRepeatType(c.getInt(repeatTypeCol));
	                    }      
	                    if (weekNoCol != -1) {
	                            e.setRepeatWeekNumber(c.getString(weekNoCol));
	                    }      
	                    if (yearDayCol != -1) {
	                            e.setRepeatYearDay(c.getString(yearDayCol));
	                    }      
	                    if (startCol != -1) {
	                            // The start time and the original start time get the same stored
	                            // value, each as its own Date object, so changing one Date later
	                            // does not change the other.
	                            e.setStartTime(new Date(c.getLong(startCol)));
	                            e.setOriginalStartTime(new Date(c.getLong(startCol)));
	                    }      
	                    if (statusBusyCol != -1) {
	                            e.setStatusBusy(c.getInt(statusBusyCol) == 1);
	                    }      
	                    if (timezoneCol != -1) {
	                            e.setTimezone(c.getString(timezoneCol));
	                    }      
	                    if (titleCol != -1) {
	                            e.setTitle(c.getString(titleCol));
	                    }      
	                    if (urlCol != -1) {
	                            e.setUrl(c.getString(urlCol));
	                    }      
	                    if (syncStateCol != -1) {
	                            e.setSyncState(c.getString(syncStateCol));
	                    }      
	                    if (uuidCol != -1) {
	                            e.setUuid(c.getString(uuidCol));
	                    }
	                    if (extensionCol != -1) {
	                            // The extension column holds JSON text, which the Schedule parses
	                            // itself.
	                            e.setExtensionFromJson(c.getString(extensionCol));
	                    }      
	                    if (surrogateCol != -1) {
	                            e.setExtensionUuid(c.getString(surrogateCol));
	                    }      
	                    if (scidCol != -1) {
	                            e.setCalendarId(c.getLong(scidCol));
	                    }
	                    if (countdownCol != -1) {
	                            e.setExtensionCountdown(c.getInt(countdownCol));
	                    }
	                    if (needCheckedCol != -1) {
	                            e.setFlagged(c.getInt(needCheckedCol) == 1);
	                    }
	                    if (countBackwardsCol != -1) {
	                            e.setCountBackwards(c.getInt(countBackwardsCol) == 1);
	                    }
	                    if (calendarTypeCol != -1) {
	                            e.setCalendarType(c.getString(calendarTypeCol));
	                    }
	                    
	                    events.add(e);
	                    
	                    c.moveToNext();
	            }
	    	}
    		// Runs for any non-null cursor, including one with no rows.
    		c.close();
    	}
		return events;
    }
    
    public static ContentValues toUpdateValues(Schedule event) {
        // Writes the same columns as toContentValues, with two differences. created is included
        // only when the event had none, so an existing creation time in the row is never
        // overwritten. modified is always reset to the current time, both on the event and in the
        // values.
        ContentValues values = new ContentValues();
        values.put("allday_event", event.isAllDayEvent() ? 1 : 0);
        values.put("check_completed", event.isCheckCompleted() ? 1 : 0);
        values.put("repeat_finished", event.isRepeatFinished() ? 1 : 0);
        values.put("status_busy", event.isStatusBusy() ? 1 : 0);    
        values.put("description", event.getDescription());
        values.put("location", event.getLocation());    
        values.put("repeat_day", event.getRepeatDay());
        values.put("repeat_month", event.getRepeatMonth());
        values.put("repeat_monthday", event.getRepeatMonthDay());    
        values.put("repeat_weekno", event.getRepeatWeekNumber());
        values.put("repeat_yearday", event.getRepeatYearDay());        
        values.put("title", event.getTitle());
        values.put("url", event.getUrl());
        values.put("access_type", event.getAccessType());    
        if (event.getDuration() < 0) {
        	event.setDuration(0);
        }
        values.put("duration", event.getDuration());        
        values.put("owner_id", event.getOwnerId());
        values.put("repeat_count", event.getRepeatCount());    
        values.put("repeat_frequency", event.getRepeatFrequency());
        values.put("repeat_type", event.getRepeatType());
        // When the event already has a created time, the column is left out of the values and the
        // stored creation time stays as it is.
        if (event.getCreated() == 0) {
        	event.setCreated(Calendar.getInstance().getTimeInMillis());
            values.put("created", event.getCreated());
	    }
        event.setModified(Calendar.getInstance().getTimeInMillis());
        values.put("modified", event.getModified());
        if (event.getRepeatStopTime() != null) {
        	values.put("repeat_stop_time", event.getRepeatStopTime().getTime());
        } else {
        	values.put("repeat_stop_time", 0);
        }
        values.put("start_time", event.getStartTime().getTime());
        values.put("sync_state", event.getSyncState());
        values.put("timezone", event.getTimezone());
        values.put("completed", event.isCheckCompleted() ? 1 : 0);
        values.put("uuid", event.getUuid());
        values.put("extension", event.getExtensionJson());
        values.put("suuid", event.getExtensionUuid());
        values.put("scid", event.getCalendarId());
        values.put("countdown", event.getExtensionCountdown());
        values.put("need_checked_repeat", event.isFlagged() ? 1 : 0);
        values.put("count_backwards", event.isCountBackwards() ? 1 : 0);
        values.put("calendar_type", event.getCalendarType());
        return values;
    }
    
    public List<Long> listIds() {
    	if (resolver == null) {
    		this.resolver = context.getContentResolver();
        }
    	List<Long> ids = new ArrayList<Long>();
    	return ids;
    }
    
    /** 该用户自己的日程数，没有时为 null */
    public Integer countByUser(long userId) {
        if (resolver == null) {
            this.resolver = context.getContentResolver();
        }
        // Fetches only _id for rows owned by userId whose access_type is below 91; the cursor's
        // row count is the result.
        Cursor c = resolver.query(scheduleUri, new String[]{"_id"}, "owner_id = ? AND access_type < 91",
                new String[]{String.valueOf(userId)}, null);
        int count = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        // A null cursor and a cursor with no rows both give 0, which is returned as null, so
        // callers must check for null rather than expect 0.
        return count == 0 ? null : count;
    }

    /** 记录并通知 */
    public long insertAndNotify(Schedule schedule) {    	
    	// The sync state is set to "n" before the insert so the stored row carries it; markUpdated
    	// later keeps "n" instead of changing it to "u".
    	schedule.setSyncState("n");
    	long intId = insert(schedule);    	
    	//记录后通知更新widget
        Intent intent = new Intent("com.telsatec.compass.action.schedule.update");
        // The first send goes out by action alone to any receiver registered for it.
        context.sendBroadcast(intent);
        // setComponent changes this same intent object, so the action-only send must happen before
        // it; the second send is addressed directly to the named widget receiver class.
        intent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.WidgetReceiver"));
        context.sendBroadcast(intent);
        
        return intId;
	}
    
    /** 保存Schedule */
	public long insert(Schedule event) {
		if (resolver == null) {
    		this.resolver = context.getContentResolver();
        }
		ContentValues values = toContentValues(event);
		// The row id is taken by Long.parseLong on the string form of the Uri that the provider
		// returns, so this relies on that string being a plain decimal number.
		Uri insUri = resolver.insert(scheduleUri, values);	
		return Long.parseLong(insUri.toString());
	}
    
    /** 根据ID取得Schedule **/
    public Schedule getById(long id) {
    	if (resolver == null) {
    		this.resolver = context.getContentResolver();
        }      
        // The id is a long, so it is written into the selection directly without quoting or
        // selection arguments.
        StringBuilder sb = new StringBuilder();
        sb.append("_id");
        sb.append(" = ");
        sb.append(id);
        Cursor c = resolver.query(scheduleUri, null, sb.toString(), null, null);
        // fromCursor closes the cursor. The first matching row is returned; if nothing matched, or
        // the cursor was null, the result is null.
        List<Schedule> tempSchedules = fromCursor(c);
        
        if (tempSchedules.size() > 0)
        	return tempSchedules.get(0);
    	else
    		return null;
    }
        
    /** 根据代理ID取得Schedule **/
    public Schedule findBySuuid(String suuid) {
        // A blank suuid returns null before any query is made.
        if (StringUtils.isBlank(suuid)) {
            return null;
        }      
        if (resolver == null) {
            this.resolver = context.getContentResolver();
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("suuid");
        sb.append(" = ?");
        // The suuid is passed as a selection argument, so the provider binds it as a value and it
        // is not spliced into the SQL text.
        Cursor c = resolver.query(scheduleUri, null, sb.toString(), new String[]{ suuid }, null);
        // A null or empty cursor is closed here and gives null. Otherwise fromCursor closes it,
        // and the first of possibly several matching rows is returned.
        if (c == null || c.getCount() == 0) {
            if (c != null) {
            	c.close();
            }
            return null;
        }
        List<Schedule> schedules = fromCursor(c);
        return schedules.get(0);
    }
    
    /** 根据UUID取得Schedule **/
    public Schedule findByUuid(String uuid) {
    	
    	// Unlike findBySuuid there is no blank check here; the uuid is passed unchanged as the
    	// selection argument.
    	if (resolver == null) {
    		this.resolver = context.getContentResolver();
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("uuid");
        sb.append(" = ?");
        Cursor c = resolver.query(scheduleUri, null, sb.toString(), new String[]{ uuid }, null);
        if (c == null || c.getCount() == 0) {
        	if (c!= null) {
        		c.close();
        	}
            return null;
        }
        List<Schedule> schedules = fromCursor(c);
        return schedules.get(0);
        
    }
    
    /** 获取以后要发生的Schedule **/
    public List<Schedule> listUpcoming() {
    	List<Schedule> schedules = new ArrayList<Schedule>();
    	
    	if (resolver == null) {
    		this.resolver = context.getContentResolver();
        }
      
        long currentTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();

        // The ISNULL test is needed because in SQL "NULL != 'd'" is not true, so rows with no sync
        // state would otherwise be dropped.
        sb.append("( ");
        sb.append("sync_state");
        sb.append(" ISNULL OR ");
        sb.append("sync_state");
        sb.append(" != 'd' ) AND ");
        sb.append("(");
        sb.append("access_type");
        sb.append(" >= ");
        sb.append(0);
        sb.append(") AND ");
        // A single event is kept only if it starts after currentTime. Any repeating event
        // (repeat_type not 0) is kept whatever its start time.
        sb.append("(");
        sb.append("start_time");
        sb.append(" > ");
        sb.append(currentTime);
        sb.append(" OR ");
        sb.append("repeat_type");
        sb.append(" != ");
        sb.append(0);
        sb.append(")");
        // fromCursor accepts a null cursor and returns an empty list for it, so addAll always gets
        // a list.
        Cursor scheduleCursor = resolver.query(scheduleUri, null,sb.toString(), null, null);
        schedules.addAll(fromCursor(scheduleCursor));
        
        return schedules;
    }
    
    /** 获取所有全天事件   **/
    public List<Schedule> listAllDay() {
    	List<Schedule> schedules = new ArrayList<Schedule>();
    	
    	if (resolver == null) {
    		this.resolver = context.getContentResolver();
        }
        
        StringBuilder sb = new StringBuilder();
        // Applies the shared visibility filter and additionally requires allday_event = 1.
        sb.append("( ");
        sb.append("sync_state");
        sb.append(" ISNULL OR ");
        sb.append("sync_state");
        sb.append(" != 'd' ) AND ");
        sb.append("(");
        sb.append("access_type");
        sb.append(" >= ");
        sb.append(0);
        sb.append(") AND ");
        sb.append("allday_event");
        sb.append(" = ");
        sb.append("1");
        
        Cursor scheduleCursor = resolver.query(scheduleUri, null,sb.toString(), null, null);
        schedules.addAll(fromCursor(scheduleCursor));
        
        return schedules;
    }
    
    /** 获取有效的Schedule **/
    public List<Schedule> listActive() {
    	List<Schedule> schedules = new ArrayList<Schedule>();
    	
    	if (resolver == null) {
    		this.resolver = context.getContentResolver();
        }
        
        StringBuilder sb = new StringBuilder();
        // Applies only the shared visibility filter: sync_state is null or not 'd', and
        // access_type is at least 0.
        sb.append("( ");
        sb.append("sync_state");
        sb.append(" ISNULL OR ");
        sb.append("sync_state");
        sb.append(" != 'd' ) AND ");
        sb.append("(");
        sb.append("access_type");
        sb.append(" >= ");
        sb.append(0);
        sb.append(")");
        
        Cursor scheduleCursor = resolver.query(scheduleUri, null,sb.toString(), null, null);
        schedules.addAll(fromCursor(scheduleCursor));

        return schedules;
    }
    
    /** 获取所有Schedule **/
    public List<Schedule> listAll() {
    	List<Schedule> events = new ArrayList<Schedule>();
    	
    	if (resolver == null) {
    		this.resolver = context.getContentResolver();
        }
      
        // There is no selection, so rows with sync_state 'd' or a negative access_type are
        // returned as well.
        Cursor scheduleCursor = resolver.query(scheduleUri, null, null, null, null);
        events = fromCursor(scheduleCursor);

        return events;
    }
    
    /**
     * 取得某天的有效事件
     * 
     * @param date
     * @return
     */
    public List<Schedule> getEventsOnDay(Date date, long checkCompleted) {
		// The window starts one second before midnight of the given day and ends one day later;
		// the millisecond field keeps whatever the input date had. Example: a date at 14:30 gives
		// a start of 23:59:59 on the previous day and an end of 23:59:59 on that day. An event
		// starting exactly at midnight therefore lies strictly after the start.
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(date.getTime());
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.add(Calendar.SECOND, -1);

		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);

        if (resolver == null) {
    		this.resolver = context.getContentResolver();
        }
      
        List<Schedule> schedules = new ArrayList<Schedule>();
        
        // A single event matches when it overlaps the window: it starts before end, and its start
        // plus duration (seconds times 1000) falls after start. Example: a start at 23:00 on the
        // previous day with a duration of 7200 ends at 01:00, so it is included. A repeating event
        // is fetched whenever its first start is before end.
        String sb ="( " + 
        		"sync_state ISNULL OR sync_state != 'd'" + 
        		" ) AND " +
        		"(access_type >= 0) AND " +        		
        		"(( " +
		        "repeat_type = 0 AND " +
		        "start_time < " + end.getTimeInMillis() + " AND " +
		        "(start_time + duration*1000) > " + start.getTimeInMillis() + " )" +
		        " OR " +
		        "(repeat_type != 0 AND " +
		        "start_time < " + end.getTimeInMillis() + ")" +
		        ")";
        
        Cursor scheduleCursor = resolver.query(scheduleUri, null,sb.toString(), null, null);
        schedules.addAll(fromCursor(scheduleCursor));

        ScheduleGenerator generator = new ScheduleGenerator();
        // The generator expands the fetched rows into the occurrences between start and end, and
        // its result replaces the list.
        schedules =  generator.generate(schedules, start.getTime(), end.getTime());

        return schedules;
    }
	
    /**
     * 取得某天的有效事件
     * 
     * @param date
     * @param includeCountBackwards
     * @return
     */
    public List<Schedule> getEventsForDay(Date date, boolean includeCountBackwards) {
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.add(Calendar.SECOND, -1);

        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);

        if (resolver == null) {
            this.resolver = context.getContentResolver();
        }
      
        List<Schedule> schedules = new ArrayList<Schedule>();
        
        // Built like the getEventsOnDay query. When includeCountBackwards is false, the prefix
        // also excludes rows whose count_backwards column is set.
        String sb = (!includeCountBackwards ? "count_backwards = 0 AND " : "") +
        		"( " + 
        		"sync_state ISNULL OR sync_state != 'd'" + 
        		" ) AND " +
        		"(access_type >= 0) AND " +
        		"(( " +
		        "repeat_type = 0 AND " +
		        "start_time < " + end.getTimeInMillis() + " AND " +
		        "(start_time + duration*1000) > " + start.getTimeInMillis() + " )" +
		        " OR " +
		        "(repeat_type != 0 AND " +
		        "start_time < " + end.getTimeInMillis() + ")" +
		        ")";
        
        Cursor scheduleCursor = resolver.query(scheduleUri, null,sb.toString(), null, null);
        schedules.addAll(fromCursor(scheduleCursor));

        ScheduleGenerator generator = new ScheduleGenerator();
        schedules =  generator.generate(schedules, start.getTime(), end.getTime());

        return schedules;
    }

    /**
     * 取得连续几天的有效事件
     * 
     * @param from
     * @param to
     * @return
     */
    public List<Schedule> getEventsBetween(Date from, Date to) {
        Calendar start = Calendar.getInstance();
        // The start is one second before midnight of from.
        start.setTimeInMillis(from.getTime());
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.add(Calendar.SECOND, -1);

        // The end is midnight after to, minus one second, so it falls at 23:59:59 on the day of
        // to. When from and to are on the same day, the window matches the one getEventsOnDay
        // uses.
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(to.getTime());
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.add(Calendar.SECOND, -1);

        if (resolver == null) {
            this.resolver = context.getContentResolver();
        }
        
        StringBuilder sb;
             
        // deadLine is the next midnight, with milliseconds cleared.
        Calendar deadLine = Calendar.getInstance();
        deadLine.set(Calendar.HOUR_OF_DAY, 0);
        deadLine.set(Calendar.MINUTE, 0);
        deadLine.set(Calendar.SECOND, 0);
        deadLine.set(Calendar.MILLISECOND, 0);
        deadLine.add(Calendar.DAY_OF_MONTH, 1);

        // startTimeStamp is today's midnight, used only to test whether the range covers today.
        Calendar startTimeStamp = Calendar.getInstance();
        startTimeStamp.set(Calendar.HOUR_OF_DAY, 0);
        startTimeStamp.set(Calendar.MINUTE, 0);
        startTimeStamp.set(Calendar.SECOND, 0);
        startTimeStamp.set(Calendar.MILLISECOND, 0);

        List<Schedule> schedules = new ArrayList<Schedule>();
        // The countdown clause is added only when today's midnight lies after start and no later
        // than end. It then also fetches rows with countdown = 1 and check_completed = 0 that
        // start at or after the next midnight. Both branches exclude rows with count_backwards
        // set.
        if (startTimeStamp.getTime().getTime() <= end.getTime().getTime() && startTimeStamp.getTime().getTime() > start.getTime().getTime())
        {        
            sb = new StringBuilder();
            sb.append("( ");
            sb.append("sync_state");
            sb.append(" ISNULL OR ");
            sb.append("sync_state");
            sb.append(" != 'd' ) AND ");
            sb.append("(");
            sb.append("access_type");
            sb.append(" >= ");
            sb.append(0);
            sb.append(") AND ");
            sb.append("count_backwards");
            sb.append(" = 0  AND ");
            sb.append("(( ");
            sb.append("repeat_type");
            sb.append(" = 0 AND ");
            sb.append("start_time");
            sb.append(" < ");
            sb.append(end.getTimeInMillis());
            sb.append(" AND ");
            sb.append("(");
            sb.append("start_time");
            sb.append(" + ");
            sb.append("duration");
            sb.append("*1000");
            sb.append(") > ");
            sb.append(start.getTimeInMillis());
            sb.append(" )");
            
            sb.append(" OR ");
            sb.append("(");
            sb.append("repeat_type");
            sb.append(" != 0 AND ");
            sb.append("start_time");
            sb.append(" < ");
            sb.append(end.getTimeInMillis());
            sb.append(")");
            
            sb.append(" OR ");
            sb.append("(");
            sb.append("countdown");
            sb.append(" = 1 AND ");
            sb.append("start_time");
            sb.append(" >= ");
            sb.append(deadLine.getTimeInMillis());
            sb.append(" AND ");
            sb.append("check_completed");
            sb.append(" = 0");
            sb.append(" ))");                    
        } else {
            sb = new StringBuilder();
            sb.append("( ");
            sb.append("sync_state");
            sb.append(" ISNULL OR ");
            sb.append("sync_state");
            sb.append(" != 'd' ) AND ");
            sb.append("(");
            sb.append("access_type");
            sb.append(" >= ");
            sb.append(0);
            sb.append(") AND ");
            sb.append("count_backwards");
            sb.append(" = 0  AND ");
            sb.append("(( ");
            sb.append("repeat_type");
            sb.append(" = 0 AND ");
            sb.append("start_time");
            sb.append(" < ");
            sb.append(end.getTimeInMillis());
            sb.append(" AND ");
            sb.append("(");
            sb.append("start_time");
            sb.append(" + ");
            sb.append("duration");
            sb.append("*1000");
            sb.append(") > ");
            sb.append(start.getTimeInMillis());
            sb.append(" )");
            
            sb.append(" OR ");
            sb.append("(");
            sb.append("repeat_type");
            sb.append(" != 0 AND ");
            sb.append("start_time");
            sb.append(" < ");
            sb.append(end.getTimeInMillis());
            sb.append("))");
        }
        // startTimeStamp is reset to the current time; only its year, month and day are used
        // below.
        startTimeStamp = Calendar.getInstance();
        Cursor scheduleCursor = resolver.query(scheduleUri, null,sb.toString(), null, null);
        schedules.addAll(fromCursor(scheduleCursor));
        
        //类型为3的事件另外复制一份放到今天
        List<Schedule> agenda = new ArrayList<Schedule>();
        // Every fetched row with status 3 is cloned. The copy's original start time keeps the
        // row's start, and its start moves to today's date at the same time of day. Example: a row
        // starting at 09:15 on an earlier day gets a copy at 09:15 today.
        for(int k=0; k < schedules.size(); k++) {
        	Schedule e = schedules.get(k);
        	if (e != null && e.getStatus() == 3) {
        		Schedule nSchdule = (Schedule) e.clone();
        		
        		nSchdule.setOriginalStartTime(e.getStartTime());
                
                Calendar tempCal = Calendar.getInstance();
                tempCal.setTime(e.getStartTime());
                tempCal.set(Calendar.YEAR, startTimeStamp.get(Calendar.YEAR));
                tempCal.set(Calendar.MONTH, startTimeStamp.get(Calendar.MONTH));
                tempCal.set(Calendar.DAY_OF_MONTH, startTimeStamp.get(Calendar.DATE));
                
                nSchdule.setStartTime(tempCal.getTime());
                agenda.add(nSchdule);
        	}
        }

        ScheduleGenerator generator = new ScheduleGenerator();
        // The generator receives the query rows, including the status 3 originals; the copies are
        // not passed to it.
        schedules =  generator.generate(schedules, start.getTime(), end.getTime());
        if (agenda.size() > 0) {
        	// The copies are appended after generation, so the generator never expands or filters
        	// them.
        	schedules.addAll(agenda);
        }
        
        return schedules;
    }
	
    /** 删除Schedule by Id**/
    public void deleteById(long id) {

    	if (resolver == null) {
    		this.resolver = context.getContentResolver();
        }
        
        // The row is looked up first, so an unknown id returns without deleting anything, touching
        // alarms or broadcasting.
        Schedule oldSchedule = getById(id);
        
        if (oldSchedule == null) {
            return;
        }
        
        int nRet = resolver.delete(scheduleUri, "_id = " + id, null);
        // The alarm rows for this schedule are removed, and the broadcasts sent, only when the
        // provider reports that at least one schedule row was deleted.
        if (nRet > 0) {
            /** 删除相应的提醒信息 **/
            Uri alarmUri = Uri.parse("content://com.telsatec.compass.provider.database/name/schedule_alarm");
        	resolver.delete(alarmUri, "schedule_id = " + id, null);
        	
            Intent intent = new Intent("com.telsatec.compass.action.schedule.update");
            context.sendBroadcast(intent);
            intent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.WidgetReceiver"));
            context.sendBroadcast(intent);
        }
    }

	public void markUpdated(Schedule this_schedule) {
		// Precondition: the resolver is already set, since this method does not fetch it again,
		// and a row with this id exists, because the cursor is read right after moveToFirst.
		Cursor cur = resolver.query(scheduleUri, new String[]{ "sync_state" }, "_id = " + this_schedule.getId(), null, null);
		cur.moveToFirst();
		String state = cur.getString(cur.getColumnIndex("sync_state"));
		// A stored "n" stays "n"; any other stored state, null included, becomes "u". Example: a
		// stored null gives "u", and a stored "n" gives "n".
		if (!"n".equals(state)) {			
			this_schedule.setSyncState("u");
		} else {
			this_schedule.setSyncState(state);
		}
		cur.close();
		// update writes every column through toUpdateValues, which also refreshes modified; the
		// broadcasts go out only if a row changed.
		int n = update(this_schedule);				
		if (n > 0) {
			//记录后通知更新widget
			Intent intent = new Intent("com.telsatec.compass.action.schedule.update");
			context.sendBroadcast(intent);
			intent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.WidgetReceiver"));
			context.sendBroadcast(intent);
		}		
	}
	
    /** 根据ID取得Event **/
    public List<Schedule> getByIds(List<Long> scheduleIds) {
    	List<Schedule> schedules = new ArrayList<Schedule>();
    	// A null or empty list returns an empty list without any query.
    	if(scheduleIds == null || scheduleIds.size() == 0) {
    		return schedules;
    	}
    	
        if (resolver == null) {
            this.resolver = context.getContentResolver();
        }
        // Example: ids 3 and 7 build "(3, 7, ", and cutting at the last comma and closing it gives
        // "(3, 7)".
        String ids = "(";
        for (Long id : scheduleIds) {
        	ids += id.longValue() + ", ";
        }
        ids = ids.substring(0, ids.lastIndexOf(",")) + ")";
                
        Cursor c = resolver.query(scheduleUri, null, "_id in " + ids, null, null);
        schedules = fromCursor(c);
        return schedules;
       
     }

	public int update(Schedule this_event) {
		int n = 0;

		if (resolver == null) {
			this.resolver = context.getContentResolver();
	    }

		// Besides building the values, toUpdateValues changes the event passed in: modified is
		// always set, and duration or created may be set as well. The result is the number of rows
		// the provider reports as updated.
		ContentValues values = toUpdateValues(this_event);
		n = resolver.update(scheduleUri, values, "_id = " + this_event.getId(), null);
		
		return n;
	}
}
