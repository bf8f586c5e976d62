/*
 * Static helpers that turn millisecond timestamps, Date and Calendar values and text in fixed
 * patterns into one another, and turn second counts into clock-style or worded durations. Most
 * methods build a new SimpleDateFormat on each call with Locale.CHINA and the device time zone,
 * then parse or format. On a ParseException they print the stack trace and return a fallback such
 * as null, 0, "" or "0". The difference methods parse two "yyyy-MM-dd HH:mm:ss" strings, subtract
 * them in whole seconds and pass the count to a splitter that pads each part with formatTimeUnite.
 */
package com.syrino.ecs_c04.ui.meet.view;

import android.util.Log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */

public class TimeUtil {
    /**
     * One instance for "yyyy-MM-dd" in the default locale, read by StringToCalendar and
     * getDistanceMonth; being public and static, every caller shares it.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private static final String TIME_FORMAT = "HH:mm";
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private static final String TIME_FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm"
     */
    private static final String TIME_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

    /**
     * "MM-dd HH:mm:ss"
     */
    private static final String TIME_FORMAT_MDHMS = "MM-dd HH:mm:ss";

    /**
     * "yyyyMMdd"
     */
    private static final String TIME_FORMAT_YMD_2 = "yyyyMMdd";

    /**
     * "yyyy-MM-dd"
     */
    private static final String TIME_FORMAT_YMD = "yyyy-MM-dd";

    /**
     * yyyy-MM-dd HH:mm:ss SSS
     */
    private static final String TIME_FORMAT_YMDHMSS = "yyyy-MM-dd HH:mm:ss SSS";


    /**
     * 为视频播放格式格式化时间 (00:00:00)
     *
     * @param mss 毫秒数
     * @return 格式化的字符串
     */
    public static String formatForPlayer(long mss) {
        DecimalFormat df = new DecimalFormat("00");
        StringBuilder sb = new StringBuilder();

        // Hours are not wrapped at 24, so the first part can grow past two digits; 3,725,000 ms
        // gives 1 h, 125,000 ms left is 2 min, 5,000 ms left is 5 s, so "01:02:05".
        long djsHour = (mss / (60 * 60 * 1000));
        sb.append(df.format(djsHour));
        sb.append(":").append(df.format(((mss % (60 * 60 * 1000) / (60 * 1000)))));
        sb.append(":").append(df.format((mss % (60 * 1000)) / 1000));
        return sb.toString();
    }

    /**
     * 获取当前时间 HH:mm格式
     *
     * @return HH:mm格式时间
     */
    public static String getCurFormatTime() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        return df.format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss格式
     **/
    public static String getCurYMDTime() {
        // Its output is the same as getCurYMDFTime's.
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return df.format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss SSS格式
     */
    public static String getCurYMDMSTime() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
        return df.format(date);
    }

    /**
     * YMDHMS格式
     */
    public static String getCurYMDFTime() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return df.format(date);
    }

    /**
     * 将指定日期格式化为 yyyy-MM-dd HH:mm:ss
     **/
    public static String getYesTody(Date date) {
        // Formats whatever Date it is given and does no day arithmetic of its own.
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT_YMDHMS, Locale.CHINA);
        return df.format(date);
    }


    /**
     * "yyyy-MM-dd HH:mm:ss" 格式化成 "MM-dd HH:mm:ss"格式字符串
     *
     * @param sourceTime "yyyy-MM-dd HH:mm:ss"格式字符串
     * @return "MM-dd HH:mm:ss"格式字符串
     */
    public static String formatToMDHms(String sourceTime) {
        // An unparsable source gives null from getDateFromString and so "" here.
        Date date = getDateFromString(sourceTime);
        return date != null ? getDateStringMdHms(date) : "";
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 格式化成 "HH:mm"格式字符串
     *
     * @param sourceTime "yyyy-MM-dd HH:mm:ss"格式字符串
     * @return "HH:mm"格式字符串
     */
    public static String formatToHm(String sourceTime) {
        Date date = getDateFromString(sourceTime);
        return date != null ? getDateStringHm(date) : "";
    }

    /**
     * 根据时间字符串 获取date
     *
     * @param sourceTime 源时间字符串
     * @return date
     */
    public static Date getDateFromString(String sourceTime) {
        // The formatter is lenient by default, so an out-of-range field such as minute 61 carries
        // into the next hour instead of failing.
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT_YMDHMS, Locale.CHINA);
        Date date = null;
        try {
            date = df.parse(sourceTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取指定时间的毫秒时间戳
     *
     * @param dateStr 指定时间字符串
     * @return 毫秒时间戳
     */
    public static long getCommonTime(String dateStr) {
        // A failed parse returns 0, which cannot be told apart from the epoch instant.
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT_YMDHMS, Locale.CHINA);
        try {
            Date date = df.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取当前日期前一天零点的时间（按年内天数回滚，不改变年份）
     *
     * @return 毫秒时间戳
     */
    public static long getTimeOfWeekStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        // roll changes only DAY_OF_YEAR, so the midnight set above is kept and the year never
        // changes. The result is one day back, not a week boundary.
        calendar.roll(Calendar.DAY_OF_YEAR, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * 时间格式化为 yyyy-MM-dd
     *
     * @param dateString 需要转换的时间字符串
     * @return yyyy-MM-dd的格式
     */
    public static String formatDateStr(String dateString) {
        // This local formatter hides the static sdf field inside this method.
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT_YMDHMS, Locale.CHINA);
        SimpleDateFormat sf = new SimpleDateFormat(TIME_FORMAT_YMD, Locale.CHINA);
        try {
            Date date = sdf.parse(dateString);
            return sf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param dateStr yyyy-MM-dd
     * @return 指定日期的毫秒时间戳
     */
    public static long getYMDCommonTime(String dateStr) {
        // The result is midnight of that day in the device time zone.
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT_YMD, Locale.CHINA);
        try {
            Date date = df.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取当前时间（HH:mm）
     */
    public static long getHoursLong() {
        // Parsing "HH:mm" alone leaves the date fields at the epoch day, so the result is only the
        // wall-clock offset. With a UTC+8 device at 09:30 it is 9.5 h − 8 h = 5,400,000 ms.
        String curFormatTime = getCurFormatTime();
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        try {
            Date date = df.parse(curFormatTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取当前时间(yyyy-MM-dd HH:mm:ss)
     */
    public static long getYearHoursLong() {
        // The text round trip drops milliseconds, so this is the current time cut down to a whole
        // second.
        String curFormatTime = getCurYMDFTime();
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT_YMDHMS, Locale.CHINA);
        try {
            Date date = df.parse(curFormatTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }


    public static String getDateString(Date date) {
        DateFormat df = new SimpleDateFormat(TIME_FORMAT_YMDHMS, Locale.CHINA);
        return df.format(date);
    }

    public static String getDateStringMdHms(Date date) {
        DateFormat df = new SimpleDateFormat(TIME_FORMAT_MDHMS, Locale.CHINA);
        return df.format(date);
    }

    public static String getDateStringHm(Date date) {
        DateFormat df = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        return df.format(date);
    }

    public static String getYMDString() {
        DateFormat df = new SimpleDateFormat(TIME_FORMAT_YMD, Locale.CHINA);
        return df.format(new Date());
    }

    public static String getYMDString2(Date date) {
        DateFormat df = new SimpleDateFormat(TIME_FORMAT_YMD_2, Locale.CHINA);
        return df.format(date);
    }

    /**
     * 获取制定年和月的第一天
     **/
    public static String getFirstDayOfMonth(final int year, final int month) {
        // month is 1-based here and is turned into Calendar's 0-based MONTH. getMinimum gives the
        // calendar-wide minimum of DATE, which is 1 for the Gregorian calendar.
        Calendar cal = Calendar.getInstance();

        // 设置年份
        cal.set(Calendar.YEAR, year);
        // 设置月份
        cal.set(Calendar.MONTH, month - 1);
        // 获取某月最小天数
        int firstDay = cal.getMinimum(Calendar.DATE);
        // 设置日历中月份的最小天数
        cal.set(Calendar.DAY_OF_MONTH, firstDay);
        // 格式化日期
        DateFormat df = new SimpleDateFormat(TIME_FORMAT_YMD, Locale.CHINA);

        return df.format(cal.getTime());
    }

    /**
     * 获取指定年月的最后一天
     **/
    public static String getLastDayOfMonth(final int year, final int month) {
        Calendar cal = Calendar.getInstance();
        // 设置年份
        cal.set(Calendar.YEAR, year);
        // 设置月份
        cal.set(Calendar.MONTH, month - 1);
        // 设置日历中月份的第一天
        cal.set(Calendar.DATE, 1);
        // 设置日历中月份的最大天数
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // getActualMaximum computes the fields, which is why DATE was first set to 1. Today's day,
        // say 31, with month 4 would normalise into the next month and report that month's length.
        // In a leap year month 2 gives 29.
        cal.set(Calendar.DAY_OF_MONTH, lastDay);

        // 格式化日期
        DateFormat df = new SimpleDateFormat(TIME_FORMAT_YMD, Locale.CHINA);

        return df.format(cal.getTime());
    }

    /**
     * 将毫秒时间格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String getDate(long time) {
        // DateFormat.format accepts the boxed long as a Number and treats it as epoch
        // milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }

    public static String getTimeVideo(long time){
        // "dd" is the day of the month of that instant, not a count of elapsed days. 0 ms on a
        // UTC+8 device prints "01 08:00:00".
        SimpleDateFormat format = new SimpleDateFormat("dd HH:mm:ss");
        return format.format(time);
    }


    public static String getDateDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(time);
    }

    //String类型转换为Calendar类型
    public static Calendar StringToCalendar(String mDate) {
        // Returns null when the text does not match "yyyy-MM-dd".
        Calendar c = null;
        try {
            Date d = sdf.parse(mDate);
            c = Calendar.getInstance();
            c.setTime(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return c;
    }

    //LONG类型转换为Calendar类型
    public static Calendar LongToCalendar(long mDate) {
        Calendar c = null;
        try {
            //long类型转换为Date类型
            Date d = new Date(mDate);
            c = Calendar.getInstance();
            c.setTime(d);
            // The result is three months before the instant. add clamps the day, so a 31st landing
            // in a 30-day month becomes the 30th.
            c.add(Calendar.MONTH, -3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    //计算两个日期相隔的月数
    public static int getDistanceMonth(String mDate1, String mDate2) {
        // Only the MONTH fields are compared and years are ignored. A gap of exactly 3 months
        // whose later day is past the earlier one counts as 4; for example, 10th of month 1 to
        // 15th of month 4 gives month 3 and day 5, so 4. A failed parse returns 0.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        int month = 0, day = 0;
        try {
            c1.setTime(sdf.parse(mDate1));
            c2.setTime(sdf.parse(mDate2));
            // 获取月份
            month = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
            //获取天数
            day = c2.get(Calendar.DAY_OF_MONTH) - c1.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month == 3 && day > 0 ? 4 : month;
    }

    /**
     * The difference is in whole seconds, cast to int. If str2 is earlier, getVideoLength gets a
     * negative count and returns "00:00:00". A parse failure gives "0".
     */
    public static String getDistanceTime(String str1, String str2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeText = "";
        try {
            Date one = df.parse(str1);
            Date two = df.parse(str2);
            long time1 = one.getTime();
            long time2 = two.getTime();
            long diff = time2 - time1;
            Long nn = diff / 1000;
            timeText = getVideoLength(nn.intValue());
        } catch (ParseException e) {
            e.printStackTrace();
            timeText = "0";
        }
        return timeText;
    }

    /**
     * 判断两个时间相差是否达到两分钟
     */
    public static boolean chatDistanceTime(String startTime, String endTime) {
        // Order does not matter, because the absolute difference in seconds is taken. It returns
        // true only from 120 s on, so 119 s gives false. A parse failure gives false.
        boolean isTime = false;


        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long nn = Long.valueOf(0);
        try {
            Date one = df.parse(startTime);
            Date two = df.parse(endTime);

            long time1 = one.getTime();
            long time2 = two.getTime();
            if (time1 >= time2) {
                nn = (time1 - time2) / 1000;
            } else {
                nn = (time2 - time1) / 1000;
            }

            isTime = getChatLength(nn.intValue());
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return isTime;
    }


    //获取次日零点
    private Date getTimeOf12() {
        // Clearing the time and then adding a day gives the next midnight in the device zone; add
        // carries over month and year ends.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date time = cal.getTime();
        return time;
    }

    /**
     * For example, 01:00 on a UTC+8 clock is 17:00 UTC the previous day. Shifting by +8 h gives
     * 01:00, flooring gives 00:00 and shifting back gives 16:00 UTC, the UTC+8 midnight.
     */
    public static long getTodayZero() {
        Date date = new Date();
        // Shifts to UTC+8, floors to the day and shifts back, so the result is a UTC+8 midnight
        // whatever the device zone is.
        long local = date.getTime() + 8 * 60 * 60 * 1000;
        return local - local % (1000 * 60 * 60 * 24) - 8 * 60 * 60 * 1000;
    }

    public static long getYesTodayZero() {
        // Exactly 24 h before getTodayZero.
        return getTodayZero() - 1000 * 60 * 60 * 24;

    }

    /**
     * 判断秒数是否达到两分钟
     *
     * @param time 秒数
     * @return 返回bool
     */
    public static boolean getChatLength(int time) {
        // Only hours and minutes decide the result, so it equals time >= 120. 3600 gives 1 h and
        // true; 119 gives 1 min and false; zero or negative input gives false.
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time > 0) {
            hour = time / 3600;
            minute = (time - hour * 60 * 60) / 60;
            second = time % 60;
        }

        int mhour = Integer.parseInt(formatChatTimeUnite(hour));
        int mmin = Integer.parseInt(formatChatTimeUnite(minute));
        if (mhour > 0) {
            return true;
        } else {
            if (mmin >= 2) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Both branches return the plain decimal, so the parseInt in getChatLength gets back the same
     * number.
     */
    private static String formatChatTimeUnite(int time) {
        if (time > 9) {
            return String.valueOf(time);
        } else {
            return String.valueOf(time);
        }
    }

    /**
     * Returns the worded duration from getVideoTextLength. A parse failure, or a str2 that is not
     * later than str1, gives "0".
     */
    public static String getDistanceTextTime(String str1, String str2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeText = "";
        try {
            Date one = df.parse(str1);
            Date two = df.parse(str2);
            long time1 = one.getTime();
            long time2 = two.getTime();
            long diff = time2 - time1;
            Long nn = diff / 1000;
            timeText = getVideoTextLength(nn.intValue());
        } catch (ParseException e) {
            e.printStackTrace();
            timeText = "0";
        }
        return timeText;
    }

    /**
     * Signed whole seconds, negative when str2 is earlier. Narrowing to int wraps values beyond
     * Integer.MAX_VALUE seconds. A parse failure returns 0.
     */
    public static int startDistanceTime(String str1, String str2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date one = df.parse(str1);
            Date two = df.parse(str2);
            long time1 = one.getTime();
            long time2 = two.getTime();
            long diff = time2 - time1;
            Long nn = diff / 1000;
            return nn.intValue();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The padding from formatTimeUnite is removed again by parseInt, so parts print unpadded. 3725
     * gives "1小时2分钟5秒", 3605 gives "1小时0分钟5秒" because inner zeros stay, 65 gives "1分钟5秒", and 0 or
     * less gives "0".
     */
    public static String getVideoTextLength(int time) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time > 0) {
            hour = time / 3600;
            minute = (time - hour * 60 * 60) / 60;
            second = time % 60;
        }
        int mhour = Integer.parseInt(formatTimeUnite(hour));
        int mmin = Integer.parseInt(formatTimeUnite(minute));
        int msec = Integer.parseInt(formatTimeUnite(second));

        if (mhour > 0) {
            return mhour + "小时" + mmin + "分钟" + msec + "秒";
        } else {
            if (mmin > 0) {
                return mmin + "分钟" + msec + "秒";
            } else {
                if (msec > 0) {
                    return msec + "秒";
                } else {
                    return "0";
                }
            }
        }
    }

    public static String getDistanceTime(long time) {
        // The input is seconds. The product is cast to int, so inputs above 2,147,483 s wrap
        // before splitting. 3725 gives "01:02:05"; hours above 99 print in full.
        time = (int) (time * 1000);
        int hour = 0;
        int minute = 0;
        int second = 0;

        hour = new Long(time / (1000 * 60 * 60)).intValue();
        minute = new Long((time % (1000 * 60 * 60)) / (1000 * 60)).intValue();
        second = new Long((time % (1000 * 60)) / (1000)).intValue();


        StringBuilder sb = new StringBuilder();

        if (hour > 0) {
            if (hour > 9) {
                sb.append(hour + ":");
            } else
                sb.append("0" + hour + ":");
        } else {
            sb.append("00:");
        }

        if (minute > 0) {
            if (minute > 9) {
                sb.append(minute + ":");
            } else
                sb.append("0" + minute + ":");
        } else {
            sb.append("00:");
        }

        if (second > 0) {
            if (second > 9) {
                sb.append(second + "");
            } else
                sb.append("0" + second + "");
        } else {
            sb.append("00");
        }

        return sb.toString();

    }

    /**
     * 秒数格式化为 mm:ss（不含小时部分）
     */

    public static String formatForPlayerTime(long time) {
        // Whole hours are dropped, so 3725 s gives "02:05". The int cast limits input to 2,147,483
        // s.
        int a = (int) (time * 1000);
        int rest = a % (1000 * 60 * 60);
        int min = new Long(rest / (1000 * 60)).intValue();
        int sec = new Long((rest % (1000 * 60)) / 1000).intValue();

        StringBuilder sb = new StringBuilder();

        if (min > 0) {
            if (min > 9) {
                sb.append(min + ":");
            } else
                sb.append("0" + min + ":");
        } else {
            sb.append("00:");
        }

        if (sec > 0) {
            if (sec > 9) {
                sb.append(sec + "");
            } else
                sb.append("0" + sec);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    /**
     * 获取当前日历
     */


    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Input is seconds; zero or negative gives "00:00:00". 3725 gives "01:02:05", and hours above
     * 99 print unpadded in full.
     */
    public static String getVideoLength(int time) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time > 0) {
            hour = time / 3600;
            minute = (time - hour * 60 * 60) / 60;
            second = time % 60;
        }
        return formatTimeUnite(hour) + ":" + formatTimeUnite(minute) + ":" + formatTimeUnite(second);
    }

    /**
     * 时间转为整型，不足两位前补零
     */
    private static String formatTimeUnite(int time) {
        if (time > 9) {
            return String.valueOf(time);
        } else {
            return "0" + time;
        }
    }

    /**
     * Whole days go into a prefix and the rest into HH:mm:ss. 90061 gives day 1, hour 25 − 24 = 1,
     * minute 1501 − 1440 − 60 = 1 and second 1, so "1 day 01:01:01". 172800 gives "2 days
     * 00:00:00".
     */
    public static String timeCalculate(long value/*单位：秒*/) {

        long day = Math.round(value) / 86400;//day
        long hour = (Math.round(value) / 3600) - 24 * day;//hour
        long min = (Math.round(value) / 60) - 1440 * day - 60 * hour;//min
        long sec = Math.round(value) % 60;//sec
        //"%02d"：不足两位前补零
        String s = day == 1 ? String.format("%d day ", day) : "";
        s = day > 1 ? String.format("%d days ", day) : s;
        return s + String.format("%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * Returns the Monday-to-Sunday week around the date as "yyyy/MM/dd-yyyy/MM/dd". DAY_OF_WEEK 1
     * is Sunday, so it steps back 6 days; otherwise it steps by 2 − day, which is 0 on Monday. A
     * ParseException goes to the caller.
     */
    public static String getFirstAndLastOfWeek(String s) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(s));
        int d = 0;
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            d = -6;
        } else {
            d = 2 - cal.get(Calendar.DAY_OF_WEEK);
        }
        cal.add(Calendar.DAY_OF_WEEK, d);
        //所在周开始日期
        String data1 = new SimpleDateFormat("yyyy/MM/dd").format(cal.getTime());
        cal.add(Calendar.DAY_OF_WEEK, 6);
        String data2 = new SimpleDateFormat("yyyy/MM/dd").format(cal.getTime());
        String format = data1 + "-" + data2;
        return format;
    }

    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // cc_time must be decimal epoch milliseconds. Long.valueOf throws NumberFormatException on
        // other text, and nothing here catches it.
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }

    //将“yyyy-MM-dd”的string转为int[0]年，int[1]月，int[2]日
    public static int[] timeToIntArray(String time) {
        // Returns {year, month from 1 to 12, day of month}. Every parse reads the same text, so a
        // failure leaves {0, 0, 0}.
        Log.d("FXT", "时间：" + time);
        int[] times = new int[3];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",  Locale.CHINA);
        //定义截取格式
        SimpleDateFormat year = new SimpleDateFormat("yyyy",  Locale.CHINA);
        SimpleDateFormat month = new SimpleDateFormat("MM",  Locale.CHINA);
        SimpleDateFormat day = new SimpleDateFormat("dd",  Locale.CHINA);
        try {
            times[0] = Integer.parseInt(year.format(simpleDateFormat.parse(time)));
            times[1] = Integer.parseInt(month.format(simpleDateFormat.parse(time)));
            times[2] = Integer.parseInt(day.format(simpleDateFormat.parse(time)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }


}
