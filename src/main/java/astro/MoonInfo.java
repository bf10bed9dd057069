/*
 * A plain holder for one day's moon and sun figures at one place: other code fills it through the
 * setters and views read it back through the getters. No setter checks or converts its argument.
 * Each Calendar setter keeps the very object passed in, so a caller that later changes that
 * Calendar also changes what this object returns. Fields that are never set stay null (the
 * Calendar and String ones) or zero (the numbers).
 */
package astro;

import java.util.Calendar;

/**
 * The moon and sun of one day at one place, as lunar.MoonInfoFactory works them out: rise and set,
 * phase, illumination in percent, position, the next full and new moon, and the twilight bands.
 * The month view also keeps the day it stands for as a "yyyy-MM-dd"-style string.
 */
public class MoonInfo {
    /**
     * Kept exactly as given; nothing here parses or checks the string, so keeping its format is up
     * to the caller.
     */
    private String date;
    /**
     * The twilight bounds, like every Calendar field here, are null until their setter runs.
     */
    private Calendar twilightBegin;
    private Calendar twilightEnd;
    /**
     * Null when not set, so readers must handle a day whose moonrise or moonset was never filled
     * in.
     */
    private Calendar moonrise;
    private Calendar moonset;
    /**
     * A primitive that defaults to 0, so an illumination that was never set reads the same as a
     * true 0 percent.
     */
    private double illumination;
    private String phaseName;
    /**
     * Distance, azimuth and elevation are stored with no unit conversion or range check; they hold
     * whatever the filling code computed.
     */
    private double distance;
    private double azimuth;
    private double elevation;
    /**
     * Stored as separate Calendar references; nothing here ties them to the date string or to each
     * other.
     */
    private Calendar nextFullMoon;
    private Calendar nextNewMoon;
    private Calendar sunrise;
    private Calendar sunset;
    private Calendar solarNoon;
    private long dayLength;
    /**
     * The six golden and blue hour bounds are independent fields: nothing here keeps them in time
     * order or relates them to sunrise and sunset.
     */
    private Calendar morningBlueHourStart;
    private Calendar morningGoldenHourStart;
    private Calendar morningGoldenHourEnd;
    private Calendar eveningGoldenHourStart;
    private Calendar eveningGoldenHourEnd;
    private Calendar eveningBlueHourEnd;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public void setTwilightBegin(Calendar twilightBegin) { this.twilightBegin = twilightBegin; }
    public void setTwilightEnd(Calendar twilightEnd) { this.twilightEnd = twilightEnd; }
    public Calendar getMoonrise() { return moonrise; }
    public void setMoonrise(Calendar moonrise) { this.moonrise = moonrise; }
    public Calendar getMoonset() { return moonset; }
    public void setMoonset(Calendar moonset) { this.moonset = moonset; }
    public double getIllumination() { return illumination; }
    public void setIllumination(double illumination) { this.illumination = illumination; }
    public String getPhaseName() { return phaseName; }
    public void setPhaseName(String phaseName) { this.phaseName = phaseName; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public double getAzimuth() { return azimuth; }
    public void setAzimuth(double azimuth) { this.azimuth = azimuth; }
    public double getElevation() { return elevation; }
    public void setElevation(double elevation) { this.elevation = elevation; }
    public Calendar getNextFullMoon() { return nextFullMoon; }
    public void setNextFullMoon(Calendar nextFullMoon) { this.nextFullMoon = nextFullMoon; }
    public Calendar getNextNewMoon() { return nextNewMoon; }
    public void setNextNewMoon(Calendar nextNewMoon) { this.nextNewMoon = nextNewMoon; }
    public Calendar getSunrise() { return sunrise; }
    public void setSunrise(Calendar sunrise) { this.sunrise = sunrise; }
    public Calendar getSunset() { return sunset; }
    public void setSunset(Calendar sunset) { this.sunset = sunset; }
    public void setSolarNoon(Calendar solarNoon) { this.solarNoon = solarNoon; }
    /** Minutes from sunrise to sunset. */
    public void setDayLength(long dayLength) { this.dayLength = dayLength; }
    public Calendar getMorningBlueHourStart() { return morningBlueHourStart; }
    public void setMorningBlueHourStart(Calendar c) { this.morningBlueHourStart = c; }
    public Calendar getMorningGoldenHourStart() { return morningGoldenHourStart; }
    public void setMorningGoldenHourStart(Calendar c) { this.morningGoldenHourStart = c; }
    public Calendar getMorningGoldenHourEnd() { return morningGoldenHourEnd; }
    public void setMorningGoldenHourEnd(Calendar c) { this.morningGoldenHourEnd = c; }
    public Calendar getEveningGoldenHourStart() { return eveningGoldenHourStart; }
    public void setEveningGoldenHourStart(Calendar c) { this.eveningGoldenHourStart = c; }
    public Calendar getEveningGoldenHourEnd() { return eveningGoldenHourEnd; }
    public void setEveningGoldenHourEnd(Calendar c) { this.eveningGoldenHourEnd = c; }
    public Calendar getEveningBlueHourEnd() { return eveningBlueHourEnd; }
    public void setEveningBlueHourEnd(Calendar c) { this.eveningBlueHourEnd = c; }
}
