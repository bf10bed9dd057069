/*
 * Holds time, date, hour, minute and zone strings in public fields.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

public class TimeInfo {

    @SerializedName("time")

    public String time;
    public String date;
    public String hour;
    public String minute;
    public String zone;
}
