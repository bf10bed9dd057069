package lunar;

import app.util.DateUtil;
import app.util.StringUtils;
import astro.DayTimes;
import astro.MoonEvent;
import astro.MoonEvent.MoonPhase;
import astro.MoonInfo;
import astro.MoonPhaseResult;
import astro.MoonriseSet;
import astro.Observer;
import astro.TwilightResult;
import astro.TwilightResult.TwilightBuilder;
import astro.TwilightResult.TwilightType;

import java.time.ZonedDateTime;
import java.util.Calendar;

public class MoonInfoFactory {
    /**
     * Maps a phase name to its small icon by substring. Both spellings of the waxing crescent are
     * accepted, and buildMoonInfo writes the second one. Returns 0 for a blank or unrecognised
     * name.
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
        // 0 means no icon, so callers have to check for it before using the value as a resource.
        return 0;
    }

    /**
     * Same matching as phaseIconSmall, but returns the large icon set. Keep the two lists in step.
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
     * Basic summary for the calendar's day and location: twilight, moonrise and moonset,
     * illumination and phase name. The caller's calendar is never modified.
     */
    public static MoonInfo buildMoonInfo(final Calendar calendar, double latitude, double longitude) {
        MoonInfo moon = new MoonInfo();
        ZonedDateTime ZonedDateTime = DateUtil.toZonedDateTime(calendar);

        TwilightResult twilight = TwilightResult.builder().date(calendar).location(latitude, longitude).build();
        moon.setTwilightBegin(DateUtil.toCalendar(twilight.getBegin()));
        moon.setTwilightEnd(DateUtil.toCalendar(twilight.getEnd()));

        MoonriseSet moonrise = MoonriseSet.builder().date(calendar).location(latitude, longitude).build();
        if (moonrise != null) {
            if (moonrise.getRise() != null) {
                moon.setMoonrise(DateUtil.toCalendar(moonrise.getRise()));
            }
            if (moonrise.getSet() != null) {
                moon.setMoonset(DateUtil.toCalendar(moonrise.getSet()));
            }
            // Moon rises after it sets: look for the set at the end of the day
            if (moon.getMoonrise() != null && moon.getMoonset() != null && moon.getMoonrise().after(moon.getMoonset())) {
                // Cloned so setting the time to 23:59 doesn't change the caller's calendar.
                Calendar temp = (Calendar)calendar.clone();
                temp.set(Calendar.HOUR_OF_DAY, 23);
                temp.set(Calendar.MINUTE, 59);
                MoonriseSet moonrise2 = MoonriseSet.builder().date(temp).location(latitude, longitude).build();
                Calendar tempMoonrise = null;
                Calendar tempMoonset = null;
                if (moonrise2 != null) {
                    if (moonrise2.getRise() != null) {
                        tempMoonrise = DateUtil.toCalendar(moonrise2.getRise());
                    }
                    if (moonrise2.getSet() != null) {
                        tempMoonset = DateUtil.toCalendar(moonrise2.getSet());
                    }
                }
                // Only the set is replaced, and only when the late query also shows rise after
                // set. The rise from the first query is kept.
                if (tempMoonrise != null && tempMoonset != null && tempMoonrise.after(tempMoonset)) {
                    moon.setMoonset(tempMoonset);
                }
            }
        }

        MoonPhaseResult moonPhase = MoonPhaseResult.builder().time(ZonedDateTime).build();
        // Stored as a percentage, so a fraction of 0.42 becomes 42.
        moon.setIllumination(moonPhase.getIllumination() * 100);
        // These names must match the strings tested in phaseIconSmall and phaseIconLarge. A phase
        // not listed here leaves the name unset.
        MoonPhase highResPhase = moonPhase.getPhase();
        if (highResPhase == MoonPhase.NEW_MOON) {
            moon.setPhaseName("新月");
        } else if (highResPhase == MoonPhase.WAXING_CRESCENT) {
            moon.setPhaseName("蛾眉月");
        } else if (highResPhase == MoonPhase.FIRST_QUARTER) {
            moon.setPhaseName("上弦月");
        } else if (highResPhase == MoonPhase.WAXING_GIBBOUS) {
            moon.setPhaseName("盈凸月");
        } else if (highResPhase == MoonPhase.FULL_MOON) {
            moon.setPhaseName("满月");
        } else if (highResPhase == MoonPhase.WANING_GIBBOUS) {
            moon.setPhaseName("亏凸月");
        } else if (highResPhase == MoonPhase.LAST_QUARTER) {
            moon.setPhaseName("下弦月");
        } else if (highResPhase == MoonPhase.WANING_CRESCENT) {
            moon.setPhaseName("残月");
        }

        return moon;
    }

    /**
     * Like buildMoonInfo, but rise and set are searched from midnight, and a moon still up from
     * yesterday takes priority. It also adds the full and new moon times, the sun times and the
     * twilight bands.
     */
    public static MoonInfo buildMoonInfoDetailed(final Calendar calendar, double latitude, double longitude) {
        MoonInfo moon = new MoonInfo();
        ZonedDateTime ZonedDateTime = DateUtil.toZonedDateTime(calendar);

        // Built from the exact instant here, whereas buildMoonInfo passes the calendar date.
        TwilightResult twilight = TwilightResult.builder().time(ZonedDateTime).location(latitude, longitude).build();
        moon.setTwilightBegin(DateUtil.toCalendar(twilight.getBegin()));
        moon.setTwilightEnd(DateUtil.toCalendar(twilight.getEnd()));

        // Only hour and minute are reset. Seconds and milliseconds keep the caller's values.
        Calendar startOfDay = (Calendar)calendar.clone();
        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        MoonriseSet moonriseToday = MoonriseSet.builder().date(startOfDay).location(latitude, longitude).build();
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
                MoonriseSet moonrise2 = MoonriseSet.builder().date(temp).location(latitude, longitude).build();
                Calendar tempMoonrise = null;
                Calendar tempMoonset = null;
                if (moonrise2 != null) {
                    if (moonrise2.getRise() != null) {
                        tempMoonrise = DateUtil.toCalendar(moonrise2.getRise());
                    }
                    if (moonrise2.getSet() != null) {
                        tempMoonset = DateUtil.toCalendar(moonrise2.getSet());
                    }
                }
                if (tempMoonrise != null && tempMoonset != null && tempMoonrise.after(tempMoonset)) {
                    moon.setMoonset(tempMoonset);
                }
            }
        }

        // If the moon rose yesterday and has not set yet, show yesterday's rise and the coming set
        Calendar startOfYesterday = (Calendar)calendar.clone();
        // Calendar.add rolls over month and year boundaries, so 1 March gives the last day of
        // February.
        startOfYesterday.add(Calendar.DAY_OF_MONTH, -1);
        startOfYesterday.set(Calendar.HOUR_OF_DAY, 0);
        startOfYesterday.set(Calendar.MINUTE, 0);
        MoonriseSet moonriseYesterday = MoonriseSet.builder().date(startOfYesterday).location(latitude, longitude).build();
        Calendar tempMoonrise = null;
        Calendar tempMoonset = null;
        if (moonriseYesterday != null) {
            if (moonriseYesterday.getRise() != null) {
                tempMoonrise = DateUtil.toCalendar(moonriseYesterday.getRise());
            }
            if (moonriseYesterday.getSet() != null) {
                tempMoonset = DateUtil.toCalendar(moonriseYesterday.getSet());
            }
            // Yesterday's rise came after its set, so the moon rose late yesterday and may still
            // be up.
            if (tempMoonrise != null && tempMoonset != null && tempMoonrise.after(tempMoonset)) {
                Calendar temp = (Calendar)startOfYesterday.clone();
                temp.set(Calendar.HOUR_OF_DAY, 23);
                temp.set(Calendar.MINUTE, 59);
                MoonriseSet moonrise2 = MoonriseSet.builder().date(temp).location(latitude, longitude).build();
                Calendar secondMoonrise = null;
                Calendar secondMoonset = null;
                if (moonrise2 != null) {
                    if (moonrise2.getRise() != null) {
                        secondMoonrise = DateUtil.toCalendar(moonrise2.getRise());
                    }
                    if (moonrise2.getSet() != null) {
                        secondMoonset = DateUtil.toCalendar(moonrise2.getSet());
                    }
                }
                if (secondMoonrise != null && secondMoonset != null && secondMoonrise.after(secondMoonset)) {
                    tempMoonset = secondMoonset;
                }
            }
        }
        // Yesterday's rise and set replace today's only while the given time is still before that
        // set.
        if (tempMoonset != null && tempMoonrise != null && calendar.before(tempMoonset)) {
            moon.setMoonrise(tempMoonrise);
            moon.setMoonset(tempMoonset);
        }

        // Both events are computed from the same instant as the phase below.
        MoonEvent fullMoon = MoonEvent.builder().phase(MoonPhase.FULL_MOON).time(ZonedDateTime).build();
        moon.setFullMoon(DateUtil.toCalendar(fullMoon.getTime()));
        MoonEvent newMoon = MoonEvent.builder().phase(MoonPhase.NEW_MOON).time(ZonedDateTime).build();
        moon.setNewMoon(DateUtil.toCalendar(newMoon.getTime()));

        // The same builder is passed as both source and observer, so both see one location and
        // time.
        Observer.ObserverBuilder observerBuilder = Observer.builder().location(latitude, longitude).time(ZonedDateTime);
        DayTimes dayTimes = DayTimes.builder().fromObserver(observerBuilder).withObserver(observerBuilder).build();
        moon.setSunrise(dayTimes.getSunrise());
        moon.setSunset(dayTimes.getSunset());
        moon.setSolarNoon(dayTimes.getSolarNoon());
        moon.setDayLength(dayTimes.getDayLength());

        // Phase and illumination are worked out exactly as in buildMoonInfo.
        MoonPhaseResult moonPhase = MoonPhaseResult.builder().time(ZonedDateTime).build();

        moon.setIllumination(moonPhase.getIllumination() * 100);
        MoonPhase highResPhase = moonPhase.getPhase();
        if (highResPhase == MoonPhase.NEW_MOON) {
            moon.setPhaseName("新月");
        } else if (highResPhase == MoonPhase.WAXING_CRESCENT) {
            moon.setPhaseName("蛾眉月");
        } else if (highResPhase == MoonPhase.FIRST_QUARTER) {
            moon.setPhaseName("上弦月");
        } else if (highResPhase == MoonPhase.WAXING_GIBBOUS) {
            moon.setPhaseName("盈凸月");
        } else if (highResPhase == MoonPhase.FULL_MOON) {
            moon.setPhaseName("满月");
        } else if (highResPhase == MoonPhase.WANING_GIBBOUS) {
            moon.setPhaseName("亏凸月");
        } else if (highResPhase == MoonPhase.LAST_QUARTER) {
            moon.setPhaseName("下弦月");
        } else if (highResPhase == MoonPhase.WANING_CRESCENT) {
            moon.setPhaseName("残月");
        }

        // Shared location and time, copied for each twilight type
        TwilightBuilder twilightBuilder = TwilightResult.builder().location(latitude, longitude).time(ZonedDateTime);
        // copy() keeps the type and offset of one band out of the shared builder used by the next.
        TwilightResult blueHourEvening = twilightBuilder.copy().offset(0).type(TwilightType.BLUE_HOUR).build();
        TwilightResult goldenHourMorning = twilightBuilder.copy().offset(0).type(TwilightType.GOLDEN_HOUR).build();
        TwilightResult twilightNight = twilightBuilder.copy().offset(0).type(TwilightType.NIGHT_HOUR).build();
        moon.setBlueHourStart(DateUtil.toCalendar(blueHourEvening.getBegin()));
        moon.setGoldenHourStart(DateUtil.toCalendar(goldenHourMorning.getBegin()));
        moon.setGoldenHourEnd(DateUtil.toCalendar(goldenHourMorning.getEnd()));
        moon.setBlueHourEnd(DateUtil.toCalendar(blueHourEvening.getEnd()));
        moon.setNightHourStart(DateUtil.toCalendar(twilightNight.getBegin()));
        moon.setNightHourEnd(DateUtil.toCalendar(twilightNight.getEnd()));

        return moon;
    }
}
