/*
 * Serializable holder for one long timestamp, set through the public field and read back with
 * getTimestamp.
 */
package app.weather;

import java.io.Serializable;

/**
 * 时间记录实体类，实现了可序列化接口
 * 用于存储时间戳信息
 */
public class TimeRecord implements Serializable {
    public long timestamp;

    /**
     * 获取存储的时间戳
     *
     * @return 时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }
}
