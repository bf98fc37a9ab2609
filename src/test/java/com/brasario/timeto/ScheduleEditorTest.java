/*
 * Drives the weekly schedule editor, opened from a kid's row in schedule mode. The tests pick a
 * day, add ranges to that day or to the whole week through the time range dialog, edit and delete
 * a range, and leave through save or a confirmed cancel. Results are read from the stored family
 * and compared by each day's list text. Edits therefore reach the store only through tvSave.
 */
package com.brasario.timeto;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.brasario.timeto.adapter.AdapterKids;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.Schedule;
import com.brasario.timeto.fragment.ManagementFragment;
import com.brasario.timeto.fragment.ScheduleFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The weekly schedule editor. */
public class ScheduleEditorTest extends AppTest {

    @Before
    public void openTheEditor() {
        manageAKid("schedule");
        click(((AdapterKids.ViewHolder) row(R.id.rvKids, 0)).iconScheduleEdit);
        assertTrue(shown() instanceof ScheduleFragment);
    }

    /** Answers the time range dialog. */
    private void pick(int startHour, int startMinute, int endHour, int endMinute) {
        // This dialog fragment is the platform one from the picker library, so it is looked up
        // under the empty tag in the platform fragment manager, not the support one.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
        // The first TimePicker sets the start and the second sets the end; OK hands all four
        // values to the editor.
        List<TimePicker> pickers = all(dialog.getWindow().getDecorView(), TimePicker.class);
        pickers.get(0).setHour(startHour);
        pickers.get(0).setMinute(startMinute);
        pickers.get(1).setHour(endHour);
        pickers.get(1).setMinute(endMinute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Reads the kid's schedule as it was last saved to the store.
     */
    private Schedule saved() {
        return read("families", family.getId(), Family.class).getKidById(kid.getId()).getSchedule();
    }

    @Test
    public void addsEditsAndDeletesRangesOfADayThenSaves() {
        // Taps the third child of the week view; counting from Sunday that is Tuesday, which the
        // saved result below expects.
        click(((ViewGroup) activity.findViewById(R.id.wv)).getChildAt(2));
        click(R.id.addHourSelectedDay);
        pick(9, 0, 10, 0);
        click(R.id.addHourSelectedDay);
        pick(13, 0, 14, 30);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvSchedule)).getAdapter().getItemCount());

        click(row(R.id.rvSchedule, 0).itemView.findViewById(R.id.iconEdit));
        pick(8, 15, 9, 45);
        // The saved day keeps only the edited 08:15 - 09:45, so the delete at row 0 removed 13:00
        // - 14:30.
        click(row(R.id.rvSchedule, 0).itemView.findViewById(R.id.iconDelete));
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        click(R.id.tvSave);
        assertTrue(shown() instanceof ManagementFragment);
        assertEquals("[08:15 - 09:45]", saved().getTuesday().toString());
        // An empty Monday shows the ranges went only to the chosen day.
        assertTrue(saved().getMonday().isEmpty());
    }

    @Test
    public void addsARangeToTheWholeWeek() {
        // 20:00 - 21:00 is added to each of the seven days at once.
        click(R.id.addHourToAllWeek);
        pick(20, 0, 21, 0);
        click(R.id.tvSave);
        for (int day = 0; day < 7; day++)
            assertEquals("[20:00 - 21:00]", saved().getByPos(day).toString());
    }

    @Test
    public void refusesBackwardAndOverlappingRanges() {
        click(R.id.addHourSelectedDay);
        // An end before its start is refused with a snackbar and nothing is added.
        pick(10, 0, 9, 0);
        assertEquals("The start time must be before the end time", snackbar());
        click(R.id.addHourSelectedDay);
        pick(9, 0, 10, 0);
        click(R.id.addHourToAllWeek);
        // Sunday, the day selected by default as the saved result shows, holds 09:00 - 10:00. The
        // whole-week 09:30 - 11:00 overlaps it there and is refused for every day, so Monday stays
        // empty.
        pick(9, 30, 11, 0);
        assertEquals("These hours overlap hours already set", snackbar());
        click(R.id.tvSave);
        assertEquals("[09:00 - 10:00]", saved().getSunday().toString());
        assertTrue(saved().getMonday().isEmpty());
    }

    @Test
    public void cancelLeavesOnlyOnceConfirmed() {
        click(R.id.addHourSelectedDay);
        pick(9, 0, 10, 0);
        // Cancel asks first. The negative answer keeps the editor open; the positive one leaves
        // without saving, so Sunday's range is never stored.
        click(R.id.tvCancel);
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(shown() instanceof ScheduleFragment);
        click(R.id.tvCancel);
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shown() instanceof ManagementFragment);
        assertTrue(saved().getSunday().isEmpty());
    }
}

