/*
 * Stores block time ranges for each weekday and answers questions from them. Day lists are indexed
 * 0 for Sunday through 6 for Saturday, which matches Calendar.DAY_OF_WEEK minus one. Each getter
 * creates its list on first use. Its methods check a new range for overlap with a day's ranges,
 * tell whether the current time falls in one of today's ranges, and find the delay until the next
 * range starts.
 */
package com.brasario.timeto.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class Schedule implements Serializable
{
	private ArrayList<TimeObject> sunday;
	private ArrayList<TimeObject> monday;
	private ArrayList<TimeObject> tuesday;
	private ArrayList<TimeObject> wednesday;
	private ArrayList<TimeObject> thursday;
	private ArrayList<TimeObject> friday;
	private ArrayList<TimeObject> saturday;

	/**
	 * Returns null for any index outside 0 to 6, so the other methods here need an index in range.
	 */
	public ArrayList<TimeObject> getByPos(int i)
	{
		switch (i)
		{
			case 0:
				return getSunday();
			case 1:
				return getMonday();
			case 2:
				return getTuesday();
			case 3:
				return getWednesday();
			case 4:
				return getThursday();
			case 5:
				return getFriday();
			case 6:
				return getSaturday();
		}
		return null;
	}

	public boolean checkIfCanAddTimeObject(int i, TimeObject to)
	{
		for (TimeObject obj : getByPos(i))
		{
			// Bounds are inclusive, so ranges that only touch still clash. With an existing
			// 10:00-11:00 (36000-39600 s), a new 11:00-12:00 starts at 39600, which is <= 39600,
			// so it is rejected. The third test catches a new range that fully covers an existing
			// one.
			if (to.getEndInSeconds() >= obj.getStartInSeconds() && to.getEndInSeconds() <= obj.getEndInSeconds() || to.getStartInSeconds() >= obj.getStartInSeconds() && to.getStartInSeconds() <= obj.getEndInSeconds() || (to.getStartInSeconds() <= obj.getStartInSeconds() && to.getEndInSeconds() >= obj.getEndInSeconds()))
			{
				return false;
			}
		}
		return true;
	}

	public long getTimeTillNextLock()
	{
		Calendar c = Calendar.getInstance();
		long currentTime = c.getTimeInMillis();
		int startDay = c.get(Calendar.DAY_OF_WEEK) - 1;
		// Walks today and the next six days, and i % 7 wraps the index. Starting on Friday (5), it
		// visits 5, 6, 0, 1, 2, 3, 4.
		for (int i = startDay; i < startDay + 7; ++i)
		{
			long soonest = Long.MAX_VALUE;
			for (TimeObject to : getByPos(i % 7))
			{
				// The calendar is reset to the saved now before each range, because add and set
				// change it. Only hour and minute are set, so the current seconds and milliseconds
				// carry into the target time.
				c.setTimeInMillis(currentTime);
				c.add(Calendar.DAY_OF_MONTH, i - startDay);
				c.set(Calendar.HOUR_OF_DAY, to.getStartHour());
				c.set(Calendar.MINUTE, to.getStartMinute());
				// Example: at Monday 09:30, a Monday 08:00 start gives a negative diff and is
				// skipped. A Tuesday 08:00 start gives 22.5 hours in milliseconds.
				long diff = c.getTimeInMillis() - currentTime;
				// Start times already past are skipped, and a day's ranges may be in any order, so
				// the day's soonest start wins. If no later start is found, the method returns
				// Long.MAX_VALUE to mean no upcoming lock.
				if (diff <= 0)
					continue;
				soonest = Math.min(soonest, diff);
			}
			if (soonest != Long.MAX_VALUE)
				return soonest;
		}
		return Long.MAX_VALUE;
	}

	public boolean shouldBeBlockedNow()
	{
		Calendar c = Calendar.getInstance();
		// Seconds since midnight, leaving out the seconds field, so 10:15:40 gives 36900. This is
		// compared against today's ranges with both ends inclusive.
		long now = c.get(Calendar.HOUR_OF_DAY) * 60 * 60 + c.get(Calendar.MINUTE) * 60;
		ArrayList<TimeObject> block_table = getByPos(c.get(Calendar.DAY_OF_WEEK) - 1);
		for (TimeObject to : block_table)
		{
			if (now >= to.getStartInSeconds() && now <= to.getEndInSeconds())
			{
				return true;
			}
		}
		return false;
	}

	public ArrayList<TimeObject> getSunday() {
		if (sunday == null)
			sunday = new ArrayList<TimeObject>();
		return sunday;
	}

	public void setSunday(ArrayList<TimeObject> sunday) {
		this.sunday = sunday;
	}

	public ArrayList<TimeObject> getMonday() {
		if (monday == null)
			monday = new ArrayList<TimeObject>();
		return monday;
	}

	public void setMonday(ArrayList<TimeObject> monday) {
		this.monday = monday;
	}

	public ArrayList<TimeObject> getTuesday() {
		if (tuesday == null)
			tuesday = new ArrayList<TimeObject>();
		return tuesday;
	}

	public void setTuesday(ArrayList<TimeObject> tuesday) {
		this.tuesday = tuesday;
	}

	public ArrayList<TimeObject> getWednesday() {
		if (wednesday == null)
			wednesday = new ArrayList<TimeObject>();
		return wednesday;
	}

	public void setWednesday(ArrayList<TimeObject> wednesday) {
		this.wednesday = wednesday;
	}

	public ArrayList<TimeObject> getThursday() {
		if (thursday == null)
			thursday = new ArrayList<TimeObject>();
		return thursday;
	}

	public void setThursday(ArrayList<TimeObject> thursday) {
		this.thursday = thursday;
	}

	public ArrayList<TimeObject> getFriday() {
		if (friday == null)
			friday = new ArrayList<TimeObject>();
		return friday;
	}

	public void setFriday(ArrayList<TimeObject> friday) {
		this.friday = friday;
	}

	public ArrayList<TimeObject> getSaturday() {
		if (saturday == null)
			saturday = new ArrayList<TimeObject>();
		return saturday;
	}

	public void setSaturday(ArrayList<TimeObject> saturday) {
		this.saturday = saturday;
	}
	

}
