/*
 * String and Date helpers built on SimpleDateFormat, using the device's default locale and time
 * zone. Each call creates its own formatter, so no formatter state is shared between threads.
 * getRelativeTime and diffMillis both parse "yyyy-MM-dd HH:mm:ss" strings and treat an empty or
 * "null" second argument as no value.
 */
package com.dalralio.boyuan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

  public static String nowDateTime() {
    return formatNow("yyyy-MM-dd HH:mm:ss");
  }

  /**
   * pattern must be a valid SimpleDateFormat pattern; an invalid one makes the constructor throw
   * IllegalArgumentException.
   */
  public static String formatNow(String pattern) {
    SimpleDateFormat formatter = new SimpleDateFormat(pattern);
    Date curDate = new Date(System.currentTimeMillis());
    return formatter.format(curDate);
  }

  /**
   * Describes how long before currentStr the moment timeStr lies. It splits the millisecond
   * difference into whole days, hours, minutes and seconds and reports only the largest unit
   * present. Returns "" for an empty or "null" timeStr, or when parsing fails.
   */
  public static String getRelativeTime(String currentStr, String timeStr) {
    String sendTimeRelative = "";
    if (!timeStr.equals("") && !timeStr.equals("null")) {
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date sendDate = null;
      Date currentDate = null;
      try {
        currentDate = df.parse(currentStr);
        sendDate = df.parse(timeStr);
        long diff = currentDate.getTime() - sendDate.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - (days * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
        long minutes = (diff - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60))) / (1000 * 60);
        long seconds = (diff - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60)) - (minutes * (1000 * 60)))
            / 1000;
        
        // Example: a difference of 90,061,000 ms is 1 day 1 h 1 min 1 s and shows as the one-day
        // label. From 3 to 7 days the result is "N天前"; beyond 7 days it is the part of timeStr
        // before its first space.
        if (days > 0) {
          if (days == 1) {
            sendTimeRelative = "昨天";
          } else if (days == 2) {
            sendTimeRelative = "前天";
          } else if (days <= 7) {
            sendTimeRelative = days + "天前";
          } else {
            sendTimeRelative = timeStr.split(" ")[0];
          }
        } else {
          if (hours > 0) {
            sendTimeRelative = hours + "小时前";
          } else {
            if (minutes > 0) {
              sendTimeRelative = minutes + "分钟前";
            } else {
              // A timeStr later than currentStr by under a minute gives negative seconds, which
              // are reported as 1.
              if (seconds < 0){
                seconds = 1;
              }
              sendTimeRelative = seconds + "秒前";
            }
          }
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    
    return sendTimeRelative;
  }

  /**
   * Maps Calendar's DAY_OF_WEEK for the date, in the default time zone, to a Chinese weekday name;
   * null gives "".
   */
  public static String getWeekdayName(Date date) {
    String weekName = "";
    if (date == null) {
      return "";
    }
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    switch (c.get(Calendar.DAY_OF_WEEK)) {
      case Calendar.MONDAY:
        weekName = "星期一";
        break;
      case Calendar.TUESDAY:
        weekName = "星期二";
        break;
      case Calendar.WEDNESDAY:
        weekName = "星期三";
        break;
      case Calendar.THURSDAY:
        weekName = "星期四";
        break;
      
      case Calendar.FRIDAY:
        weekName = "星期五";
        break;
      
      case Calendar.SATURDAY:
        weekName = "星期六";
        break;
      
      case Calendar.SUNDAY:
        weekName = "星期日";
        break;
    }
    return weekName;
  }
  
  public static String formatDate(Date date, String pattern) {
    return new SimpleDateFormat(pattern).format(date);
  }

  /**
   * Returns null when str is null or does not parse with the pattern.
   */
  public static Date parseDate(String str, String pattern) {
    if (str == null) {
      return null;
    }
    try {
      return new SimpleDateFormat(pattern).parse(str);
    } catch (ParseException e) {
      return null;
    }
  }
  
  /**
   * The result is in milliseconds; 0 when endDatetime is "" or "null" or
   * parsing fails.
   */
  public static long diffMillis(String startDatetime, String endDatetime) {
    long millis = 0;
    if (!endDatetime.equals("") && !endDatetime.equals("null")) {
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date startDate = null;
      Date endDate = null;
      try {
        startDate = df.parse(startDatetime);
        endDate = df.parse(endDatetime);
        // Negative when end is before start.
        long diff = endDate.getTime() - startDate.getTime();
        millis = diff;
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    
    return millis;
  }

  /**
   * Gives the same result as formatNow("HH:mm").
   */
  public static String currentHourMinute() {
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
    Date curDate = new Date(System.currentTimeMillis());
    return formatter.format(curDate);
  }
}
