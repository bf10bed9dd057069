/*
 * Turns a calendar day and a latitude/longitude into a MoonInfo, and maps phase names back to
 * drawable ids. buildMoonInfo fills sun rise/set, moonrise/moonset, illumination and a phase name.
 * buildMoonInfoDetailed does the same and adds a moon still up from yesterday, the next full and
 * new moon, the moon's position, solar noon, day length and blue/golden hour bounds. The phase
 * names stored by both builders are the strings phaseIconSmall and phaseIconLarge search for, so
 * the three sets of names must stay in step.
 */
package lunar;

import app.util.DateUtil;
import app.util.StringUtils;
import astro.MoonInfo;
import com.telsatec.compass.R;

import org.shredzone.commons.suncalc.MoonIllumination;
import org.shredzone.commons.suncalc.MoonPhase;
import org.shredzone.commons.suncalc.MoonPosition;
import org.shredzone.commons.suncalc.MoonTimes;
import org.shredzone.commons.suncalc.SunTimes;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Calendar;

public class MoonInfoFactory {
    /**
     * Matches by substring, so a name with extra text around it still finds its icon. Both
     * spellings 娥眉月 and 蛾眉月 give the waxing crescent. A null or blank name, or one matching none
     * of the eight, returns 0.
     */
    public static int phaseIconSmall(final String phaseName) {
        if (!StringUtils.isBlank(phaseName)) {
            if (phaseName.contains("新月")) {
                return R.drawable.moon_phase_new_moon;
            } else if (phaseName.contains("娥眉月") || phaseName.contains("蛾眉月")) {
                return R.drawable.moon_phase_waxing_crescent;
            } else if (phaseName.contains("上弦月")) {
                return R.drawable.moon_phase_first_quarter;
            } else if (phaseName.contains("盈凸月")) {
                return R.drawable.moon_phase_waxing_gibbous;
            } else if (phaseName.contains("满月")) {
                return R.drawable.moon_phase_full_moon;
            } else if (phaseName.contains("亏凸月")) {
                return R.drawable.moon_phase_waning_gibbous;
            } else if (phaseName.contains("下弦月")) {
                return R.drawable.moon_phase_last_quarter;
            } else if (phaseName.contains("残月")) {
                return R.drawable.moon_phase_waning_crescent;
            }
        }
        return 0;
    }

    /**
     * Uses the same names, order and fallback of 0 as phaseIconSmall but returns the large moon
     * drawable, so a change to one method needs the same change in the other.
     */
    public static int phaseIconLarge(final String phaseName) {
        if (!StringUtils.isBlank(phaseName)) {
            if (phaseName.contains("新月")) {
                return R.drawable.moon_new_moon;
            } else if (phaseName.contains("娥眉月") || phaseName.contains("蛾眉月")) {
                return R.drawable.moon_waxing_crescent;
            } else if (phaseName.contains("上弦月")) {
                return R.drawable.moon_first_quarter;
            } else if (phaseName.contains("盈凸月")) {
                return R.drawable.moon_waxing_gibbous;
            } else if (phaseName.contains("满月")) {
                return R.drawable.moon_full_moon;
            } else if (phaseName.contains("亏凸月")) {
                return R.drawable.moon_waning_gibbous;
            } else if (phaseName.contains("下弦月")) {
                return R.drawable.moon_last_quarter;
            } else if (phaseName.contains("残月")) {
                return R.drawable.moon_waning_crescent;
            }
        }
        return 0;
    }

    /**
     * MoonTimes here searches from the time of day carried by calendar, while
     * buildMoonInfoDetailed starts from 00:00. A call late in the day can therefore find rise and
     * set times that fall on the next day.
     */
    public static MoonInfo buildMoonInfo(final Calendar calendar, double latitude, double longitude) {
        MoonInfo moon = new MoonInfo();
        ZonedDateTime dateTime = DateUtil.toZonedDateTime(calendar);

        // midnight() starts the sun search at the start of the calendar's day, so the times belong
        // to that date and not to the next event after the current time. No twilight is set, so
        // the library default applies.
        SunTimes twilight = SunTimes.compute().on(calendar).midnight().at(latitude, longitude).execute();
        moon.setTwilightBegin(DateUtil.toCalendar(twilight.getRise()));
        moon.setTwilightEnd(DateUtil.toCalendar(twilight.getSet()));

        MoonTimes moonrise = MoonTimes.compute().on(calendar).at(latitude, longitude).execute();
        if (moonrise != null) {
            if (moonrise.getRise() != null) {
                moon.setMoonrise(DateUtil.toCalendar(moonrise.getRise()));
            }
            if (moonrise.getSet() != null) {
                moon.setMoonset(DateUtil.toCalendar(moonrise.getSet()));
            }
            // Moon rises after it sets: look for the set at the end of the day
            if (moon.getMoonrise() != null && moon.getMoonset() != null && moon.getMoonrise().after(moon.getMoonset())) {
                // Example: the first search gives set 09:00 and rise 21:00. Searching again from
                // 23:59 gives set 10:00 and rise 22:00 on the next day; that rise is also after
                // its set, so 10:00 the next day replaces the moonset and pairs with the 21:00
                // rise. The clone leaves the caller's calendar unchanged.
                Calendar temp = (Calendar)calendar.clone();
                temp.set(Calendar.HOUR_OF_DAY, 23);
                temp.set(Calendar.MINUTE, 59);
                MoonTimes lateMoonTimes = MoonTimes.compute().on(temp).at(latitude, longitude).execute();
                Calendar tempMoonrise = null;
                Calendar tempMoonset = null;
                if (lateMoonTimes != null) {
                    if (lateMoonTimes.getRise() != null) {
                        tempMoonrise = DateUtil.toCalendar(lateMoonTimes.getRise());
                    }
                    if (lateMoonTimes.getSet() != null) {
                        tempMoonset = DateUtil.toCalendar(lateMoonTimes.getSet());
                    }
                }
                // If the late search finds no set, or a set after its rise, the moonset from the
                // first search is kept.
                if (tempMoonrise != null && tempMoonset != null && tempMoonrise.after(tempMoonset)) {
                    moon.setMoonset(tempMoonset);
                }
            }
        }

        MoonIllumination moonPhase = MoonIllumination.compute().on(dateTime).execute();
        // The fraction runs from 0.0 to 1.0 and is stored as a percentage, e.g. 0.42 becomes 42.0.
        moon.setIllumination(moonPhase.getFraction() * 100);
        // getClosestPhase picks the nearest of the library's eight phases, and each branch stores
        // the name that the icon methods look for.
        MoonPhase.Phase highResPhase = moonPhase.getClosestPhase();
        if (highResPhase == MoonPhase.Phase.NEW_MOON) {
            moon.setPhaseName("新月");
        } else if (highResPhase == MoonPhase.Phase.WAXING_CRESCENT) {
            moon.setPhaseName("蛾眉月");
        } else if (highResPhase == MoonPhase.Phase.FIRST_QUARTER) {
            moon.setPhaseName("上弦月");
        } else if (highResPhase == MoonPhase.Phase.WAXING_GIBBOUS) {
            moon.setPhaseName("盈凸月");
        } else if (highResPhase == MoonPhase.Phase.FULL_MOON) {
            moon.setPhaseName("满月");
        } else if (highResPhase == MoonPhase.Phase.WANING_GIBBOUS) {
            moon.setPhaseName("亏凸月");
        } else if (highResPhase == MoonPhase.Phase.LAST_QUARTER) {
            moon.setPhaseName("下弦月");
        } else if (highResPhase == MoonPhase.Phase.WANING_CRESCENT) {
            moon.setPhaseName("残月");
        }

        return moon;
    }

    /**
     * Order matters: today's rise and set are computed first and may then be overwritten by the
     * block that checks yesterday. Twilight, sun and band times all search from midnight of the
     * given day.
     */
    public static MoonInfo buildMoonInfoDetailed(final Calendar calendar, double latitude, double longitude) {
        MoonInfo moon = new MoonInfo();
        ZonedDateTime dateTime = DateUtil.toZonedDateTime(calendar);

        // Searched from midnight of the given day, as in buildMoonInfo.
        SunTimes twilight = SunTimes.compute().on(dateTime).midnight().at(latitude, longitude).execute();
        moon.setTwilightBegin(DateUtil.toCalendar(twilight.getRise()));
        moon.setTwilightEnd(DateUtil.toCalendar(twilight.getSet()));

        // Unlike buildMoonInfo, this moon search starts at 00:00, with seconds left as in
        // calendar. Today's rise and set therefore do not depend on the time of day passed in.
        Calendar startOfDay = (Calendar)calendar.clone();
        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        MoonTimes moonriseToday = MoonTimes.compute().on(startOfDay).at(latitude, longitude).execute();
        if (moonriseToday != null) {
            if (moonriseToday.getRise() != null) {
                moon.setMoonrise(DateUtil.toCalendar(moonriseToday.getRise()));
            }
            if (moonriseToday.getSet() != null) {
                moon.setMoonset(DateUtil.toCalendar(moonriseToday.getSet()));
            }
            // Moon rises after it sets: look for the set at the end of the day
            if (moon.getMoonrise() != null && moon.getMoonset() != null && moon.getMoonrise().after(moon.getMoonset())) {
                Calendar temp = (Calendar)startOfDay.clone();
                temp.set(Calendar.HOUR_OF_DAY, 23);
                temp.set(Calendar.MINUTE, 59);
                MoonTimes lateMoonTimes = MoonTimes.compute().on(temp).at(latitude, longitude).execute();
                Calendar tempMoonrise = null;
                Calendar tempMoonset = null;
                if (lateMoonTimes != null) {
                    if (lateMoonTimes.getRise() != null) {
                        tempMoonrise = DateUtil.toCalendar(lateMoonTimes.getRise());
                    }
                    if (lateMoonTimes.getSet() != null) {
                        tempMoonset = DateUtil.toCalendar(lateMoonTimes.getSet());
                    }
                }
                if (tempMoonrise != null && tempMoonset != null && tempMoonrise.after(tempMoonset)) {
                    moon.setMoonset(tempMoonset);
                }
            }
        }

        // If the moon rose yesterday and has not set yet, show yesterday's rise and the coming set
        Calendar startOfYesterday = (Calendar)calendar.clone();
        // The clone is moved back one day before the hours are set, so month and year boundaries
        // roll over through Calendar.
        startOfYesterday.add(Calendar.DAY_OF_MONTH, -1);
        startOfYesterday.set(Calendar.HOUR_OF_DAY, 0);
        startOfYesterday.set(Calendar.MINUTE, 0);
        MoonTimes moonriseYesterday = MoonTimes.compute().on(startOfYesterday).at(latitude, longitude).execute();
        Calendar tempMoonrise = null;
        Calendar tempMoonset = null;
        if (moonriseYesterday != null) {
            if (moonriseYesterday.getRise() != null) {
                tempMoonrise = DateUtil.toCalendar(moonriseYesterday.getRise());
            }
            if (moonriseYesterday.getSet() != null) {
                tempMoonset = DateUtil.toCalendar(moonriseYesterday.getSet());
            }
            // A rise after a set yesterday means the moon rose that evening. A search from
            // yesterday 23:59 then finds that moon's set, which falls today.
            if (tempMoonrise != null && tempMoonset != null && tempMoonrise.after(tempMoonset)) {
                Calendar temp = (Calendar)startOfYesterday.clone();
                temp.set(Calendar.HOUR_OF_DAY, 23);
                temp.set(Calendar.MINUTE, 59);
                MoonTimes lateMoonTimes = MoonTimes.compute().on(temp).at(latitude, longitude).execute();
                Calendar secondMoonrise = null;
                Calendar secondMoonset = null;
                if (lateMoonTimes != null) {
                    if (lateMoonTimes.getRise() != null) {
                        secondMoonrise = DateUtil.toCalendar(lateMoonTimes.getRise());
                    }
                    if (lateMoonTimes.getSet() != null) {
                        secondMoonset = DateUtil.toCalendar(lateMoonTimes.getSet());
                    }
                }
                if (secondMoonrise != null && secondMoonset != null && secondMoonrise.after(secondMoonset)) {
                    tempMoonset = secondMoonset;
                }
            }
        }
        // Example: yesterday's search gives set 08:00 and rise 20:00; from 23:59 it gives set
        // 09:00 and rise 21:00 today, so tempMoonset is 09:00 today. At 07:00 today the moon is
        // still up, and rise 20:00 yesterday with set 09:00 today replace today's values. At 10:00
        // they do not. With no later set found, tempMoonset stays as yesterday's set, which lies
        // before calendar, so nothing changes.
        if (tempMoonset != null && tempMoonrise != null && calendar.before(tempMoonset)) {
            moon.setMoonrise(tempMoonrise);
            moon.setMoonset(tempMoonset);
        }

        // MoonPhase searches forward from dateTime for the next time each phase is reached.
        MoonPhase fullMoon = MoonPhase.compute().phase(MoonPhase.Phase.FULL_MOON).on(dateTime).execute();
        moon.setNextFullMoon(DateUtil.toCalendar(fullMoon.getTime()));
        MoonPhase newMoon = MoonPhase.compute().phase(MoonPhase.Phase.NEW_MOON).on(dateTime).execute();
        moon.setNextNewMoon(DateUtil.toCalendar(newMoon.getTime()));
        // Position is for the exact instant in calendar, not the start of the day. The library's
        // altitude is stored as elevation.
        MoonPosition position = MoonPosition.compute().on(dateTime).at(latitude, longitude).execute();
        moon.setDistance(position.getDistance());
        moon.setAzimuth(position.getAzimuth());
        moon.setElevation(position.getAltitude());

        // The sun of the same day and place.
        SunTimes dayTimes = SunTimes.compute().on(dateTime).midnight().at(latitude, longitude).execute();
        moon.setSunrise(DateUtil.toCalendar(dayTimes.getRise()));
        moon.setSunset(DateUtil.toCalendar(dayTimes.getSet()));
        moon.setSolarNoon(DateUtil.toCalendar(dayTimes.getNoon()));
        // Example: rise 06:10 and set 18:40 give 750 minutes; toMinutes drops any leftover
        // seconds.
        moon.setDayLength(Duration.between(dayTimes.getRise(), dayTimes.getSet()).toMinutes());

        MoonIllumination moonPhase = MoonIllumination.compute().on(dateTime).execute();

        moon.setIllumination(moonPhase.getFraction() * 100);
        MoonPhase.Phase highResPhase = moonPhase.getClosestPhase();
        if (highResPhase == MoonPhase.Phase.NEW_MOON) {
            moon.setPhaseName("新月");
        } else if (highResPhase == MoonPhase.Phase.WAXING_CRESCENT) {
            moon.setPhaseName("蛾眉月");
        } else if (highResPhase == MoonPhase.Phase.FIRST_QUARTER) {
            moon.setPhaseName("上弦月");
        } else if (highResPhase == MoonPhase.Phase.WAXING_GIBBOUS) {
            moon.setPhaseName("盈凸月");
        } else if (highResPhase == MoonPhase.Phase.FULL_MOON) {
            moon.setPhaseName("满月");
        } else if (highResPhase == MoonPhase.Phase.WANING_GIBBOUS) {
            moon.setPhaseName("亏凸月");
        } else if (highResPhase == MoonPhase.Phase.LAST_QUARTER) {
            moon.setPhaseName("下弦月");
        } else if (highResPhase == MoonPhase.Phase.WANING_CRESCENT) {
            moon.setPhaseName("残月");
        }

        // Shared day and location, one parameter set for each sun angle: the sun crosses -8 degrees
        // (night hour), -4 degrees (blue hour) and +6 degrees (golden hour) in the morning and again
        // in the evening. Blue hour lies between -8 and -4, golden hour between -4 and +6.
        SunTimes.Parameters bands = SunTimes.compute().on(dateTime).midnight().at(latitude, longitude);
        // copy() gives each run its own parameters, so setting a twilight on one copy does not
        // change bands or the other two.
        SunTimes blueHour = bands.copy().twilight(SunTimes.Twilight.BLUE_HOUR).execute();
        SunTimes goldenHour = bands.copy().twilight(SunTimes.Twilight.GOLDEN_HOUR).execute();
        SunTimes twilightNight = bands.copy().twilight(SunTimes.Twilight.NIGHT_HOUR).execute();
        // In the morning the sun climbs through -8, -4 and +6 in turn, so the night, blue and
        // golden rise times come in that order. In the evening the sets run the other way, which
        // is why blueHour's set ends the evening golden hour and twilightNight's set ends the
        // evening blue hour.
        moon.setMorningBlueHourStart(DateUtil.toCalendar(twilightNight.getRise()));
        moon.setMorningGoldenHourStart(DateUtil.toCalendar(blueHour.getRise()));
        moon.setMorningGoldenHourEnd(DateUtil.toCalendar(goldenHour.getRise()));
        moon.setEveningGoldenHourStart(DateUtil.toCalendar(goldenHour.getSet()));
        moon.setEveningGoldenHourEnd(DateUtil.toCalendar(blueHour.getSet()));
        moon.setEveningBlueHourEnd(DateUtil.toCalendar(twilightNight.getSet()));

        return moon;
    }
}
