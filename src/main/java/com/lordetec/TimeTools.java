package com.lordetec;

import java.util.Calendar;
import java.util.Date;

public class TimeTools
{
	/** Returns the date that lies the given number of calendar months after date. */
	public static Date addMonthsToDate(Date date, int months)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, months);
		return calendar.getTime();
	}
}
