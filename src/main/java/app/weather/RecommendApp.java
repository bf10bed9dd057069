/*
 * Describes one recommended app by identifier, type, name, description and icon resource, filled
 * from JSON by Gson through the key on each field and storable by Java serialization.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendApp implements Serializable {
    /**
     * A fixed value keeps stored instances loadable after compatible field changes; changing it
     * breaks loading earlier copies.
     */
    public static final long serialVersionUID = 1129840984894048L;

    @SerializedName("id")
    public String appId;

    public String getAppType() {
        return appType;
    }

    @SerializedName("appType")
    public String appType;

    @SerializedName("name")
    public String appName;

    public String getDescription() {
        return description;
    }

    /**
     * Read from the key "des" and has no setter.
     */
    @SerializedName("des")
    public String description;

    public int getIconRes() {
        return iconRes;
    }

    @SerializedName("icon")
    public int iconRes;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
