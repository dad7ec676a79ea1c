/*
 * Formats millisecond spans, either as a clock-style duration or as an age measured against the
 * phone's current time, and falls back to a plain date for old moments.
 */
package com.renvevel.aiproforremote.function;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示：时长和“多久以前”。时间单位都是毫秒。
 */
public class TimeTag {
	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 时长（毫秒）转为 时:分:秒，例如 3723000 -> "01:02:03"
	 */
	public static String timeFormat(long durationDelta) {
		if (durationDelta < 0) {
			durationDelta = 0;
		}
		// Hours are not wrapped at a day, so 90000000 ms gives "25:00:00".
		long hours = durationDelta / HOUR;
		long minutes = durationDelta % HOUR / MINUTE;
		long seconds = durationDelta % MINUTE / SECOND;
		return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * 某个时刻（毫秒）距现在多久：刚刚、n分钟前、n小时前、n天前，超过 30 天显示日期
	 */
	public static String getIntervalTime(long time) {
		long delta = System.currentTimeMillis() - time;
		// A future moment gives a negative delta and also shows 刚刚. Bounds are exclusive, so
		// exactly 60000 ms ago shows 1分钟前.
		if (delta < MINUTE) {
			return "刚刚";
		} else if (delta < HOUR) {
			return (delta / MINUTE) + "分钟前";
		} else if (delta < DAY) {
			return (delta / HOUR) + "小时前";
		} else if (delta < 30 * DAY) {
			return (delta / DAY) + "天前";
		}
		// The date is formatted in the phone's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}
}
