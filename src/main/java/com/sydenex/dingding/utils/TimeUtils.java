/*
 * Formats timestamps for display. It converts UTC date strings to the device's time zone, renders
 * instants as relative phrases through PrettyTime, and derives age in years or leftover months
 * from a birthday given in epoch seconds. The string form of getShowTime chains
 * convert2LocalUTCTime, using the shared default pattern, into PrettyTime. The age and month
 * helpers parse a string and delegate to their long overloads.
 */
package com.sydenex.dingding.utils;

import android.annotation.SuppressLint;

import com.sydenex.dingding.gallery.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

public class TimeUtils {


    private static SimpleDateFormat sdFormat = null;
    /** 默认的 时间格式化模式 */
    private static String pattern = "yyyy-MM-dd HH:mm:ss";


    /**
     * time is taken as epoch milliseconds, since it goes straight into a Date.
     */
    public static String getShowTime(long time)
    {
        PrettyTime pTime=new PrettyTime();
        String formatTime= pTime.format(new Date(time));
        return formatTime;
    }


    /**
     * The input is first reformatted with the default pattern, then parsed with the given one; when
     * it does not match the default pattern, or on ParseException, the input string is returned
     * unchanged.
     */
    public static String getShowTime(String time, String pattern)
    {
        if(pattern == null){
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat df= new SimpleDateFormat(pattern);

        PrettyTime pTime=new PrettyTime();

        try {
            String localTime = convert2LocalUTCTime(time);
            if (localTime != null) time=pTime.format(df.parse(localTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;

    }


    /**
     * 将传入的utctime 转换成当地时间 ，默认的格式为 pattern = "yyyy-MM-dd HH:mm:ss";
     *
     * @param utctime 时间
     * @return 转化后的时间
     */
    public static String convert2LocalUTCTime(String utctime){

        return convert2LocalUTCTime(utctime,pattern);
    }


    @SuppressLint("SimpleDateFormat")
    public static String convert2LocalUTCTime(String utctime, String pattern) {
        String localTime = null;
        try {
            if (utctime != null && !utctime.equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date gpsUTCDate = null;
                try {
                    // If parsing fails, gpsUTCDate stays null and the format call below throws.
                    // The outer catch swallows that, so the method returns null, which getShowTime
                    // tests for.
                    gpsUTCDate = sdf.parse(utctime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //设置为本地时区
                sdf.setTimeZone(TimeZone.getDefault());
                // The same formatter now uses the local zone, so the text comes back in the same
                // pattern but shifted; for example, 10:00:00 becomes 18:00:00 on a UTC+8 device.
                localTime = sdf.format(gpsUTCDate);
            } else {
                localTime = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localTime;
    }


    public static int getAge(String time){
        if (StringUtil.isEmpty(time)) return 0;
        // A non-numeric string leaves brithday at 0, so the age is then counted from the start of
        // the epoch.
        long  brithday = 0;
        try {
            brithday = Long.valueOf(time);
        } catch (Exception e) {

        }

        return getAge(brithday);

    }

    /**
     * brithday is in seconds and is compared with the current time in seconds. A year is fixed at
     * 365 days (31,536,000 seconds) and integer division truncates, so a difference of 40,000,000
     * seconds gives 1. Birthdays in the future clamp to 0.
     */
    public static int getAge(long brithday){
        long creatime=(System.currentTimeMillis()/1000);
        int age = (int)((creatime-brithday)/(365*24*3600));
        if (age<0) age = 0;
        return age;
    }


    public static int getMonth(String time){
        if (StringUtil.isEmpty(time)) return 0;
        long  brithday = 0;
        try {
            brithday = Long.valueOf(time);
        } catch (Exception e) {

        }

        return getMonth(brithday);

    }

    public static int getMonth(long brithday){
        long creatime=(System.currentTimeMillis()/1000);
        // The remainder keeps the seconds past the last whole 365-day year, and 30-day months are
        // then counted. For example, 40,000,000 seconds leaves 8,464,000, which gives 3.
        int age = (int)((creatime-brithday)%(365*24*3600));
        if (age<0) age = 0;
        return age/(30*24*3600);
    }



}
