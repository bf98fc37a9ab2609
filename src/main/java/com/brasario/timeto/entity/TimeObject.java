/*
 * Holds one daily time range as start and end hour and minute. Each end converts to seconds since
 * midnight for the comparisons in Schedule.
 */
package com.brasario.timeto.entity;

import java.io.Serializable;

public class TimeObject implements Serializable
{

    public long startHour;
    public long startMinute;
    public long endHour;
    public long endMinute;

    public TimeObject()
    {

    }

    public TimeObject(long startHour, long startMinute, long endHour, long endMinute)
    {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    /**
     * Example: 08:30 gives 30*60 + 8*3600 = 30600 seconds. No range checks are made on the fields.
     */
    public long getStartInSeconds()
    {
        return startMinute * 60 + startHour * 60 * 60;
    }

    public long getEndInSeconds()
    {
        return endMinute * 60 + endHour * 60 * 60;
    }

    @Override
    public String toString()
    {
        return String.format("%02d:%02d - %02d:%02d", startHour, startMinute, endHour, endMinute);
    }

    /**
     * The int getters feed Calendar.set, which takes int values.
     */
    public int getStartHour()
    {
        return (int) startHour;
    }

    public int getStartMinute()
    {
        return (int) startMinute;
    }

    public int getEndHour()
    {
        return (int) endHour;
    }

    public int getEndMinute()
    {
        return (int) endMinute;
    }

}
