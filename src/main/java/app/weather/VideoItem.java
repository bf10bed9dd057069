/*
 * Gson maps a video entry's vodurl, title and vidDate JSON keys onto these three public string
 * fields.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

public class VideoItem {
    /**
     * 视频URL
     */
    @SerializedName("vodurl")
    public String url;

    /**
     * 视频标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 视频日期
     */
    @SerializedName("vidDate")
    public String date;

}
