package com.ls365.lvtu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing, countdown texts and the relative times shown in lists.
 */
public class DateUtil {
    /** Pattern for getTimeAdvLong: minutes and seconds. */
    public static final String TIME_FORMAT_TWO = "mm分ss";

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String longToString(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Remaining time as HH:mm:ss; a past time gives "00:00:00".
     */
    public static String longToString(long millis) {
        long s = Math.max(millis, 0) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    public static String dateToString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * The time cut to the precision of format, e.g. "yyyy.MM.dd" drops the time of day.
     */
    public static Date longToDate(long time, String format) {
        return stringToDate(longToString(time, format), format);
    }

    public static Date stringToDate(String str, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date dealStrToDate(String str, String format) {
        return str == null ? null : stringToDate(str, format);
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Milliseconds of str in format, 0 when it cannot be parsed.
     */
    public static long stringToLong(String str, String format) {
        Date date = dealStrToDate(str, format);
        return date == null ? 0 : date.getTime();
    }

    public static String dateToWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Calendar days from start to end; negative when end is on an earlier day.
     */
    public static long getDisDay(Date start, Date end) {
        return (dayStart(end.getTime()) - dayStart(start.getTime())) / (24 * 3600 * 1000L);
    }

    /**
     * A duration in seconds written with format's HH, mm and ss; without HH the minutes hold the hours.
     */
    public static String getTimeAdvLong(long seconds, String format) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        if (!format.contains("HH")) {
            m += h * 60;
        }
        return format.replace("HH", two(h)).replace("mm", two(m)).replace("ss", two(seconds % 60));
    }

    /**
     * Countdown text for chats: mm:ss, with hours in front once there are any.
     */
    public static String chatLongToString(long millis) {
        long s = Math.max(millis, 0) / 1000;
        String ms = two(s % 3600 / 60) + ":" + two(s % 60);
        return s >= 3600 ? two(s / 3600) + ":" + ms : ms;
    }

    /**
     * Countdown text for order lists; "" once the time is up.
     */
    public static String dealShowTimer(long millis) {
        return millis <= 0 ? "" : chatLongToString(millis);
    }

    /**
     * Time left as "X小时X分X秒"; "" once the time is up.
     */
    public static String longToStringTime(long millis) {
        if (millis <= 0) {
            return "";
        }
        long s = millis / 1000;
        String text = s % 3600 / 60 + "分" + s % 60 + "秒";
        return s >= 3600 ? s / 3600 + "小时" + text : text;
    }

    /**
     * A past duration, e.g. "5分钟", "2小时", "3天".
     */
    public static String getTime(long millis) {
        long minutes = Math.max(millis, 0) / 60000;
        if (minutes < 60) {
            return Math.max(minutes, 1) + "分钟";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时";
        }
        return minutes / (24 * 60) + "天";
    }

    /**
     * Chat time: HH:mm today, "昨天 HH:mm", then MM-dd HH:mm this year, else yyyy-MM-dd HH:mm.
     */
    public static String convertTimeToFormat(long time) {
        long today = dayStart(System.currentTimeMillis());
        if (time >= today) {
            return longToString(time, "HH:mm");
        } else if (time >= today - 24 * 3600 * 1000L) {
            return "昨天 " + longToString(time, "HH:mm");
        } else if (sameYear(time)) {
            return longToString(time, "MM-dd HH:mm");
        }
        return longToString(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Order list time: HH:mm today, "昨天 HH:mm", else MM-dd HH:mm (yyyy-MM-dd in other years).
     */
    public static String dealTimeToAskList(Long time) {
        if (time == null) {
            return "";
        }
        if (time >= dayStart(System.currentTimeMillis()) - 24 * 3600 * 1000L) {
            return convertTimeToFormat(time);
        }
        return sameYear(time) ? longToString(time, "MM-dd HH:mm") : longToString(time, "yyyy-MM-dd");
    }

    /**
     * Free question list: "刚刚", "X分钟前", "X小时前" within a day, else as dealTimeToAskList.
     */
    public static String dealTimeToFreeList(long time) {
        String ago = ago(time);
        return ago != null ? ago : dealTimeToAskList(time);
    }

    /**
     * Article and message lists: relative within a day, "昨天", then MM-dd (yyyy-MM-dd in other years).
     */
    public static String dealTimeToHorizon(long time) {
        String ago = ago(time);
        if (ago != null) {
            return ago;
        } else if (time >= dayStart(System.currentTimeMillis()) - 24 * 3600 * 1000L) {
            return "昨天";
        }
        return sameYear(time) ? longToString(time, "MM-dd") : longToString(time, "yyyy-MM-dd");
    }

    /**
     * Home message time: HH:mm today, "昨天", else MM-dd (yyyy-MM-dd in other years).
     */
    public static String dealTimeToTrade(long time) {
        long today = dayStart(System.currentTimeMillis());
        if (time >= today) {
            return longToString(time, "HH:mm");
        } else if (time >= today - 24 * 3600 * 1000L) {
            return "昨天";
        }
        return sameYear(time) ? longToString(time, "MM-dd") : longToString(time, "yyyy-MM-dd");
    }

    private static String ago(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60000) {
            return "刚刚";
        } else if (diff < 3600000) {
            return diff / 60000 + "分钟前";
        } else if (diff < 24 * 3600000L) {
            return diff / 3600000 + "小时前";
        }
        return null;
    }

    private static boolean sameYear(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }

    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String two(long value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }
}
