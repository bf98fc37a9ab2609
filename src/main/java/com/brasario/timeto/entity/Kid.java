/*
 * Holds a kid's device state and decides whether it should be locked. The "locked" and "unlocked"
 * modes are fixed, and the "schedule" mode defers to the kid's weekly Schedule.
 */
package com.brasario.timeto.entity;

import java.io.Serializable;

public class Kid implements Serializable
{
    public String _id;
    public String name;
    public String token;
    public String device;

    private Schedule schedule;

    public String blockMode;
    public boolean isBlocked;

    public String lockText;

    public Schedule getSchedule() {
        if (schedule == null)
            schedule = new Schedule();
        return schedule;
    }

    public static void tryToGetSavedKid()
    {
    }

    /**
     * blockMode must be non-null, since equals is called on it. Any other mode goes to
     * shouldBeBlockNow, which asks the schedule in "schedule" mode and returns false otherwise.
     */
    public boolean isLocked() {
        if (blockMode.equals("locked"))
            return true;
        else if (blockMode.equals("unlocked"))
            return false;
        return shouldBeBlockNow();
    }

    public boolean shouldBeBlockNow()
    {

        if (blockMode.equals("locked"))
            return true;
        else if (blockMode.equals("unlocked"))
            return false;
        else if (blockMode.equals("schedule")) {
            return getSchedule().shouldBeBlockedNow();
        }

        return false;
    }

    /**
     * Kids are equal when their names match; for any other object this falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Kid) {
            Kid k2 = (Kid) o;
            return name.equals(k2.name);
        }

        return super.equals(o);
    }

}
