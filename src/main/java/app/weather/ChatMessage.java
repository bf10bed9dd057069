package app.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The JSON keys bgPos and icomPos differ from the field names. Keep the SerializedName values so
 * stored data still reads. There is no serialVersionUID, so Java derives one that changes when the
 * class changes.
 */
public class ChatMessage implements Serializable{
    /**
     * UUID
     */
    @SerializedName("uuid")
    private String uuid;

    /**
     * 消息内容
     */
    @SerializedName("text")
    private String text;

    /**
     * 背景位置
     */
    @SerializedName("bgPos")
    private int backgroundPosition;

    /**
     * 头像位置
     */
    @SerializedName("icomPos")
    private int iconPosition;

    /**
     * 时间戳
     */
    @SerializedName("time")
    private long time;

    /**
     * 获取背景索引
     * @return 背景索引
     */
    public int getBackgroundPosition() {
        return backgroundPosition;
    }

    /**
     * 获取头像索引
     * @return 头像索引
     */
    public int getIconPosition() {
        return iconPosition;
    }

    /**
     * 获取信息内容
     * @return  信息内容
     */
    public String getText() {
        return text;
    }

    /**
     * 获取时间戳
     * @return 时间戳
     */
    public long getTime() {
        return time;
    }

    /**
     * 获取UUID
     * @return UUID
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 设置背景索引
     * @param index 背景索引
     */
    public void setBackgroundPosition(int index) {
        this.backgroundPosition = index;
    }

    /**
     * 设置头像索引
     * @param index 头像索引
     */
    public void setIconPosition(int index) {
        this.iconPosition = index;
    }

    /**
     * 设置信息内容
     * @param text 消息内容
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 设置时间戳
     * @param time 时间戳
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 设置UUID
     * @param uuid uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
