/*
 * Turns a millisecond timestamp into a short relative label by comparing it with the time from
 * JCoreInterface.getReportTime. getTime and getDetailTime each format both moments with the same
 * string-resource pattern through the static format helper. They cut year, month, day, hour and
 * minute out at fixed character positions, then pick a label: the hour and minute for the same
 * day, yesterday, the day before, a weekday name within seven days in the same month, month-day,
 * or year-month-day. getDetailTime walks the same branches but includes the hour and minute in
 * every result.
 */
package com.sydalix.quercircle.Util;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;

import com.sydalix.quercircle.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeFormat {
    /**
     * Moment to describe, in milliseconds since the epoch as the Date constructor expects; set
     * once in the constructor, so each instance labels one time.
     */
    private long mTimeStamp;
    /**
     * Used only to read string resources: the date pattern and the weekday names.
     */
    private Context mContext;

    public TimeFormat(Context context,long timeStamp) {
        mContext = context;
        mTimeStamp = timeStamp;
    }
    public String getTime(){
        Date date = new Date(mTimeStamp);
        // The slicing below assumes the resource pattern yields a four-digit year at positions
        // 0-3, month 5-6, day 8-9, hour 11-12 and minute 14-15; a shorter result makes substring
        // throw, and non-digits there make parseInt throw NumberFormatException.
        String messageDate = format(date,mContext.getString(R.string.jmui_time_format_accuracy));
        String messageYear = messageDate.substring(0,4);
        // Month and day pass through parseInt, so labels show them without leading zeros (month
        // 03, day 05 becomes 3-5), while hour and minute stay two-digit strings.
        int messageMonth = Integer.parseInt(messageDate.substring(5,7));
        int messageDay = Integer.parseInt(messageDate.substring(8,10));
        String messageHour = messageDate.substring(11,13);
        String messageMinute = messageDate.substring(14,16);

        // The report time is scaled by 1000, so it is treated as seconds; the 1000l literal keeps
        // the product in long arithmetic.
        long reportTime = JCoreInterface.getReportTime()*1000l;
        Date reportDate = new Date(reportTime);
        // Both moments go through the same pattern and default time zone, so the field comparisons
        // below are between local calendar values.
        String reportDateTime = format(reportDate,mContext.getString(R.string.jmui_time_format_accuracy));
        String reportDateYear = reportDateTime.substring(0,4);
        int reportDateMonth = Integer.parseInt(reportDateTime.substring(5,7));
        int reportDateDay = Integer.parseInt(reportDateTime.substring(8,10));
        String reportDateHour = reportDateTime.substring(11,13);
        String reportDateMinute = reportDateTime.substring(14,16);

        long timeSub = reportTime - mTimeStamp;

        long theDayBefore = timeSub/(1000*60*60*24);
        long theHoursBefore = timeSub/(1000*60*60);
        long theMinuteBefore = timeSub/(1000*60);
        long theSecondBefore = timeSub/(1000);

        // Years are compared as strings; only equal years reach the month logic, and all others
        // fall through to the year-month-day return at the end.
        if (messageYear.equals(reportDateYear)){
            //同年
            if (messageMonth == reportDateMonth){
                //同月
                switch (reportDateDay-messageDay){
                    case 0:
                        return messageHour+":"+messageMinute;
                    case 1:
                        // Hard-coded Chinese for yesterday, and 前天 below for the day before
                        // yesterday, rather than string resources like the weekday names.
                        return "昨天";
                    case 2:
                        return "前天";
                    default:
                        if (reportDateDay-messageDay>2 && reportDateDay-messageDay<8){
                            // getDay returns 0 for Sunday through 6 for Saturday in the default
                            // time zone, so 0 is the case handled by the final else.
                            int week = date.getDay();
                            if (week == 1){
                                return mContext.getString(R.string.jmui_monday);
                            }else if (week == 2){
                                return mContext.getString(R.string.jmui_tuesday);
                            }else if (week == 3){
                                return mContext.getString(R.string.jmui_wednesday);
                            }else if (week == 4){
                                return mContext.getString(R.string.jmui_thursday);
                            }else if (week == 5){
                                return mContext.getString(R.string.jmui_friday);
                            }else if (week == 6){
                                return mContext.getString(R.string.jmui_saturday);
                            }else {
                                return mContext.getString(R.string.jmui_sunday);
                            }
                        }
                        // Differences of 8 or more days within the month end here.
                        return messageMonth+"-"+messageDay;
                }
            }else if (messageMonth == 1 ||messageMonth == 3 ||messageMonth == 5 ||messageMonth == 7 ||messageMonth == 8 ||messageMonth == 10 ||messageMonth == 12){
                //如果有某天是1 3 5 7 8 10 12七个月的最后一天，在其第二天的消息列表需要显示前天或者昨天
                if (reportDateMonth == 1 & reportDateDay == 30){
                    return "前天";
                }else if (reportDateMonth == 1 && reportDateDay ==31){
                    return "昨天";
                }
                if (reportDateMonth == 2 && reportDateDay == 31){
                    return "前天";
                }
            } else if (messageMonth == 2){
                //二月底的消息显示前天或者昨天
                if ((reportDateMonth == 1 && reportDateDay == 27)||(reportDateMonth== 2 && reportDateDay==28)){
                    return "前天";
                }else if (reportDateMonth == 1 && reportDateDay == 28){
                    return "昨天";
                }
            }else if (messageMonth == 4 || messageMonth == 6 || messageMonth == 9 || messageMonth == 11){
                //如果有某天是4 6 9 11四个月的最后一天，在其第二天的消息列表需要显示前天或者昨天
                if (reportDateMonth == 1 && reportDateDay == 29){
                    return "前天";
                }else if (reportDateMonth == 1 && reportDateDay == 30){
                    return "昨天";
                }
                if (reportDateMonth == 2 && reportDateDay == 30){
                    return "前天";
                }
            }
            // Same year but a different month with none of the special cases above matching gives
            // month-day; each month branch either returns a label or falls through to here.
            return messageMonth+"-"+messageDay;
        }
        //不同年
        return messageYear+"-"+messageMonth+"-"+messageDay;
    }

    /**
     * Same branching as getTime, but each label is followed by a space and the message's hour and
     * minute; the year test comes first as an early return.
     */
    public String getDetailTime(){
        Date date = new Date(mTimeStamp);
        String messageDate = format(date,mContext.getString(R.string.jmui_time_format_accuracy));
        String messageYear = messageDate.substring(0,4);
        int messageMonth = Integer.parseInt(messageDate.substring(5,7));
        int messageDay = Integer.parseInt(messageDate.substring(8,10));
        String messageHour = messageDate.substring(11,13);
        String messageMinute = messageDate.substring(14,16);

        long reportTime = JCoreInterface.getReportTime()*1000l;
        Date reportDate = new Date(reportTime);
        String reportDateTime = format(reportDate,mContext.getString(R.string.jmui_time_format_accuracy));
        String reportDateYear = reportDateTime.substring(0,4);
        int reportDateMonth = Integer.parseInt(reportDateTime.substring(5,7));
        int reportDateDay = Integer.parseInt(reportDateTime.substring(8,10));
        String reportDateHour = reportDateTime.substring(11,13);
        String reportDateMinute = reportDateTime.substring(14,16);

        long timeSub = reportTime - mTimeStamp;

        long theDayBefore = timeSub/(1000*60*60*24);
        long theHoursBefore = timeSub/(1000*60*60);
        long theMinuteBefore = timeSub/(1000*60);
        long theSecondBefore = timeSub/(1000);

        // The only result that shows the year, giving year-month-day and time; month and day are
        // unpadded here too.
        if (!messageYear.equals(reportDateYear))// 不同年
            return messageYear+"-"+messageMonth+"-"+messageDay+" "+messageHour+":"+messageMinute;// 2013-5-10 12:21

        if (messageMonth == reportDateMonth){
            //同月
            switch (reportDateDay-messageDay){
                case 0:
                    // The same-day case shows only the time, with no day word.
                    return messageHour+":"+messageMinute;
                case 1:
                    return "昨天"+" "+messageHour+":"+messageMinute;
                case 2:
                    return "前天"+" "+messageHour+":"+messageMinute;
                default:
                    if (reportDateDay-messageDay>2 && reportDateDay-messageDay<8){
                        // The weekday comes from the message date, not the report date, with the
                        // same 0-for-Sunday mapping as in getTime.
                        int week = date.getDay();
                        if (week == 1){
                            return mContext.getString(R.string.jmui_monday)+" "+messageHour+":"+messageMinute;
                        }else if (week == 2){
                            return mContext.getString(R.string.jmui_tuesday)+" "+messageHour+":"+messageMinute;
                        }else if (week == 3){
                            return mContext.getString(R.string.jmui_wednesday)+" "+messageHour+":"+messageMinute;
                        }else if (week == 4){
                            return mContext.getString(R.string.jmui_thursday)+" "+messageHour+":"+messageMinute;
                        }else if (week == 5){
                            return mContext.getString(R.string.jmui_friday)+" "+messageHour+":"+messageMinute;
                        }else if (week == 6){
                            return mContext.getString(R.string.jmui_saturday)+" "+messageHour+":"+messageMinute;
                        }else {
                            return mContext.getString(R.string.jmui_sunday)+" "+messageHour+":"+messageMinute;
                        }
                    }
                    return messageMonth+"-"+messageDay+" "+messageHour+":"+messageMinute;
            }
        }else if (messageMonth == 1 ||messageMonth == 3 ||messageMonth == 5 ||messageMonth == 7 ||messageMonth == 8 ||messageMonth == 10 ||messageMonth == 12){
            //如果有某天是1 3 5 7 8 10 12七个月的最后一天，在其第二天的消息列表需要显示前天或者昨天
            if (reportDateMonth == 1 & reportDateDay == 30){
                return "前天"+" "+messageHour+":"+messageMinute;
            }else if (reportDateMonth == 1 && reportDateDay ==31){
                return "昨天"+" "+messageHour+":"+messageMinute;
            }
            if (reportDateMonth == 2 && reportDateDay == 31){
                return "前天"+" "+messageHour+":"+messageMinute;
            }
        } else if (messageMonth == 2){
            //二月底的消息显示前天或者昨天
            if ((reportDateMonth == 1 && reportDateDay == 27)||(reportDateMonth== 2 && reportDateDay==28)){
                return "前天"+" "+messageHour+":"+messageMinute;
            }else if (reportDateMonth == 1 && reportDateDay == 28){
                return "昨天"+" "+messageHour+":"+messageMinute;
            }
        }else if (messageMonth == 4 || messageMonth == 6 || messageMonth == 9 || messageMonth == 11){
            //如果有某天是4 6 9 11四个月的最后一天，在其第二天的消息列表需要显示前天或者昨天
            if (reportDateMonth == 1 && reportDateDay == 29){
                return "前天"+" "+messageHour+":"+messageMinute;
            }else if (reportDateMonth == 1 && reportDateDay == 30){
                return "昨天"+" "+messageHour+":"+messageMinute;
            }
            if (reportDateMonth == 2 && reportDateDay == 30){
                return "前天"+" "+messageHour+":"+messageMinute;
            }
        }
        // Reached only for a different month in the same year when no special case returned, since
        // the same-month switch returns in every case.
        return messageMonth+"-"+messageDay+" "+messageHour+":"+messageMinute;
    }
    /**
     * Creates a new SimpleDateFormat on every call with the default locale and time zone, so no
     * formatter instance is shared between threads; an invalid pattern makes the constructor throw
     * IllegalArgumentException.
     */
    public static String format(Date date,String format) {
        SimpleDateFormat sd = new SimpleDateFormat(format);
        return sd.format(date);
    }
}
