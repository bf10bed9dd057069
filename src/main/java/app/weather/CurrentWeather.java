/*
 * Holds the display values of the current weather as strings, plus an icon code and a day flag;
 * each getter returns its field and each setter replaces it, with no checks or conversion. It is
 * neither serializable nor annotated for Gson, unlike the report classes beside it.
 */
package app.weather;

public class CurrentWeather  {

    /**
     * title, dateText and timeText start as null, so their getters return null until set, while
     * the text fields below start as empty strings.
     */
    public String title = null;
    public String dateText = null;
    public String timeText = null;
    /**
     * Starting at "" lets callers display or concatenate these values without null checks before
     * any setter runs.
     */
    public String temperature = "";
    public String weatherText = "";
    public String windText = "";
    public String humidity = "";
    public String pressure = "";
    public String visibility = "";
    /**
     * Stays 0 until setIconCode is called; getIconCode returns it unchanged.
     */
    public int iconCode;
    public boolean day = false;

    public String hint = "";
    public String tip = "";


    public void setWeatherText(String newWeatherText) {

        weatherText = newWeatherText;
    }

    public String getTitle() {
        return title;
    }


    public String getDateText() {

        return dateText;
    }


    public String getTimeText() {

        return timeText;
    }



    /**
     * @return the weather code
     */
    public int getIconCode() {
        return iconCode;
    }


    /**
     * @return the weather condition string.
     */
    public String getWeatherText() {
        return weatherText;
    }

    /**
     * @return the temperature as a <code>String</code>.
     */
    public String getTemperature() {
        return temperature;
    }

    public String getWindText() {
        return windText;
    }


    public String getHumidity() {
        return humidity;
    }

    public String getPressure() {
        return pressure;
    }



    /**
     * @return the visibility or "" if not set
     */
    public String getVisibility() {
        return visibility;
    }

    public boolean isDay() {
        return day;
    }

    public String getTip() {
        return tip;
    }
    public String getHint() {
        return hint;
    }


    /**
     * Setters store whatever they receive, null included, so a null passed here replaces the
     * empty-string default and the getter then returns null.
     */
    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setIconCode(int iconCode) {
        this.iconCode = iconCode;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setDay(boolean day) {
        this.day = day;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }


    public void setWindText(String windText) {

        this.windText = windText;
    }

    // Intentionally ignores the value
    public void setReserved(String value) {
    }
}
