/*
 * Turns a timestamp string into a relative Chinese label (just now, minutes ago, hours ago,
 * yesterday or N days ago), measured against the current time.
 */
package com.norrolin.zhzp.AFunction.WgyNearby;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
    public static String getTimesToNow(String datetime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date now = new Date();
        // Now is formatted and parsed again with the same pattern, so it drops milliseconds and
        // matches the second precision of the input.
        String nowStr = simpleDateFormat.format(now);
        String returnText = null;
        try {
            long realtime = simpleDateFormat.parse(datetime).getTime();
            long nowtime = simpleDateFormat.parse(nowStr).getTime();
            // Integer division truncates toward zero: 90 minutes back gives day 0 and hours 1, and
            // 30 hours back gives day 1, shown as yesterday.
            int day = (int) ((nowtime-realtime) / (1000 * 60 * 60 * 24));
            if (day == 0){
                int hours = (int) ((nowtime-realtime) / (1000 * 60 * 60));
                if (hours == 0){
                    int min = (int) ((nowtime-realtime) / (1000 * 60));
                    if (min == 0){
                        returnText = "刚刚";
                    }else{
                        returnText = min + "分钟前";
                    }
                }else {
                    returnText = hours + "小时前";
                }
            }else if (day == 1){
                returnText = "昨天";
            }else {
                returnText = day + "天前";
            }
        } catch (ParseException e) {
            // If the input does not parse, returnText stays null and the method returns null.
            e.printStackTrace();
        }
        return returnText;
    }
}
