/*
 * Checks the model rules the screens depend on: Schedule day positions, overlap checks, blocking
 * now and time until the next lock; TimeObject seconds and text; the seven-day trial; member
 * lookup; block modes; PasswordPolicy minimums; and the schedule adapter's filter. Several tests
 * place ranges relative to the current day and minute rather than fixed dates. That is why they go
 * through today() and compare times with a one-minute tolerance.
 */
package com.brasario.timeto;

import static org.junit.Assert.*;

import com.brasario.timeto.adapter.AdapterSchedule;
import com.brasario.timeto.admin.PasswordPolicy;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.Kid;
import com.brasario.timeto.entity.Schedule;
import com.brasario.timeto.entity.TimeObject;
import com.brasario.timeto.entity.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The rules the screens rest on. */
public class RulesTest extends AppTest {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives the Schedule
     * position 0..6, so Wednesday (4) becomes 3.
     */
    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Test
    public void scheduleDaysRunFromSundayToSaturday() {
        Schedule schedule = new Schedule();
        assertSame(schedule.getSunday(), schedule.getByPos(0));
        assertSame(schedule.getWednesday(), schedule.getByPos(3));
        assertSame(schedule.getSaturday(), schedule.getByPos(6));
        // A position past Saturday gives null instead of throwing.
        assertNull(schedule.getByPos(7));
    }

    @Test
    public void overlapCheckCountsTouchingAndEnclosingRanges() {
        Schedule schedule = new Schedule();
        schedule.getMonday().add(new TimeObject(9, 0, 10, 0));
        assertFalse(schedule.checkIfCanAddTimeObject(1, new TimeObject(10, 0, 11, 0)));
        assertFalse(schedule.checkIfCanAddTimeObject(1, new TimeObject(8, 0, 9, 0)));
        assertFalse(schedule.checkIfCanAddTimeObject(1, new TimeObject(9, 15, 9, 45)));
        assertFalse(schedule.checkIfCanAddTimeObject(1, new TimeObject(8, 0, 11, 0)));
        assertTrue(schedule.checkIfCanAddTimeObject(1, new TimeObject(10, 1, 11, 0)));
        assertTrue(schedule.checkIfCanAddTimeObject(2, new TimeObject(9, 0, 10, 0)));
    }

    @Test
    public void blockedNowOnlyInsideTodaysRanges() {
        Schedule schedule = new Schedule();
        // (today + 1) % 7 wraps Saturday (6) to Sunday (0), so the range lands on tomorrow
        // whatever day it is.
        schedule.getByPos((today() + 1) % 7).add(new TimeObject(0, 0, 23, 59));
        assertFalse(schedule.shouldBeBlockedNow());
        schedule.getByPos(today()).add(new TimeObject(0, 0, 23, 59));
        assertTrue(schedule.shouldBeBlockedNow());
    }

    @Test
    public void timeTillNextLockSkipsPastStarts() {
        Schedule schedule = new Schedule();
        // An empty schedule has no next lock, which is reported as Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, schedule.getTimeTillNextLock());
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        schedule.getByPos(today()).add(new TimeObject(hour, minute, 23, 59));
        schedule.getByPos((today() + 2) % 7).add(new TimeObject(hour, minute, 23, 59));
        // Today's range starts at the current minute and counts as already past, so the next start
        // is the same minute two days on: 2 * DAY = 172,800,000 ms, within a minute.
        assertEquals(2 * DAY, schedule.getTimeTillNextLock(), 60 * 1000);
        // Tomorrow's ranges stored with the later one first: the earlier start is the next lock.
        schedule.getByPos((today() + 1) % 7).add(new TimeObject(23, 0, 23, 59));
        schedule.getByPos((today() + 1) % 7).add(new TimeObject(0, 0, 0, 30));
        // Tomorrow's 00:00 start is the nearest one: DAY minus the time already gone today, so at
        // 14:30 it is 86,400,000 - 870 * 60,000 = 34,200,000 ms.
        assertEquals(DAY - (hour * 60 + minute) * 60 * 1000L, schedule.getTimeTillNextLock(), 60 * 1000);
    }

    @Test
    public void timeObjectSecondsAndFormat() {
        TimeObject t = new TimeObject(9, 15, 17, 0);
        // Start 9:15 gives 9 * 3600 + 15 * 60 = 33,300 s and end 17:00 gives 61,200 s; toString
        // zero-pads both hours and minutes.
        assertEquals(33300, t.getStartInSeconds());
        assertEquals(61200, t.getEndInSeconds());
        assertEquals("09:15 - 17:00", t.toString());
    }

    @Test
    public void trialExpiresAfterSevenDaysUnlessPaid() {
        Family family = new Family("f", "Levi", "code", "pw");
        assertFalse(family.isTrialExpired());
        // A creation time 7 days and 1 second ago is one second past the trial.
        family.setCreateTime(System.currentTimeMillis() - 7 * DAY - 1000);
        assertTrue(family.isTrialExpired());
        // A purchase time, even one 400 days old, keeps the trial from counting as expired.
        family.setPurchaseTime(System.currentTimeMillis() - 400 * DAY);
        assertFalse(family.isTrialExpired());
    }

    @Test
    public void familyFindsMembersById() {
        Family family = new Family("f", "Levi", "code", "pw");
        User noa = new User("k1", "Noa", null);
        family.getKids().add(noa);
        family.getParents().add(new User("p1", "Dana", null));
        assertSame(noa, family.getKidById("k1"));
        // Each lookup keeps to its own list: a parent's id is not found among the kids.
        assertNull(family.getKidById("p1"));
        assertEquals("Dana", family.getParentById("p1").getName());
    }

    @Test
    public void blockModesDecideTheLock() {
        User user = new User("k1", "Noa", null);
        Kid kid = new Kid();
        // With empty schedules only "locked" blocks, and "schedule" blocks nothing; User and Kid
        // must agree on every mode.
        for (String mode : Arrays.asList("locked", "unlocked", "schedule")) {
            user.setBlockMode(mode);
            kid.blockMode = mode;
            assertEquals(mode.equals("locked"), user.shouldBeBlockNow());
            assertEquals(mode.equals("locked"), kid.shouldBeBlockNow());
            assertEquals(mode.equals("locked"), kid.isLocked());
        }
        // The loop ends in "schedule" mode, so a whole-day range today makes both User and Kid
        // block.
        user.getSchedule().getByPos(today()).add(new TimeObject(0, 0, 23, 59));
        kid.getSchedule().getByPos(today()).add(new TimeObject(0, 0, 23, 59));
        assertTrue(user.shouldBeBlockNow());
        assertTrue(kid.shouldBeBlockNow());
    }

    @Test
    public void passwordPolicyRefusesTooLowMinimums() {
        PasswordPolicy policy = PasswordPolicy.getDefault();
        try {
            // A rejected value throws IllegalArgumentException and leaves the default in place (4
            // for length, 0 for symbols); the bounds themselves, 4 and 0, are accepted.
            policy.setMinimumLength(3);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(4, policy.getMinimumLength());
        }
        try {
            policy.setMinimumSymbols(-1);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(0, policy.getMinimumSymbols());
        }
        policy.setMinimumSymbols(0);
        policy.setMinimumLength(4);
        assertEquals(4, policy.getMinimumLength());
    }

    @Test
    public void adapterFilterShowsAllForAnEmptyQuery() {
        ArrayList<TimeObject> day = new ArrayList<>(Arrays.asList(new TimeObject(9, 0, 10, 0)));
        AdapterSchedule adapter = new AdapterSchedule(RuntimeEnvironment.getApplication(), day, R.layout.view_schedule_row);
        // The adapter starts from the one-item day list; addItem brings its count to 2.
        adapter.addItem(new TimeObject(11, 0, 12, 0));
        assertEquals(2, adapter.getItemCount());
        // "09" hides both items, although "09:00 - 10:00" contains it; an empty query shows
        // everything again.
        adapter.filter("09");
        assertEquals(0, adapter.getItemCount());
        adapter.filter("");
        assertEquals(2, adapter.getItemCount());
        adapter.setData(new ArrayList<>(Arrays.asList(new TimeObject(1, 0, 2, 0))));
        // The list first passed in still holds only its one item, since neither addItem nor
        // setData changed it.
        assertEquals(1, day.size());
        assertEquals(1, adapter.getItemCount());
    }
}
