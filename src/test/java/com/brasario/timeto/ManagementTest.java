/*
 * Covers the parent's management screen: the family header, the mode icons on a kid's row,
 * deleting a kid behind a confirmation, setting the kid's lock message, and logging out. Before
 * each test, manageAKid("unlocked") prepares the screen for the inherited family and kid fields,
 * with the kid in unlocked mode. Each check reads the family back from the "families" store, so it
 * tests what the screen wrote there and not only what it shows.
 */
package com.brasario.timeto;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasario.timeto.adapter.AdapterKids;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.User;
import com.brasario.timeto.fragment.SelectTypeFragment;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The parent's management screen. */
public class ManagementTest extends AppTest {

    @Before
    public void parentWithAKid() {
        manageAKid("unlocked");
    }

    /**
     * Fetched again at each use, so every check sees the row as it is currently bound.
     */
    private AdapterKids.ViewHolder row() {
        return (AdapterKids.ViewHolder) row(R.id.rvKids, 0);
    }

    /**
     * Reads the kid back from the stored family; this gives null once the kid has been removed
     * from it.
     */
    private User storedKid() {
        return read("families", family.getId(), Family.class).getKidById(kid.getId());
    }

    @Test
    public void showsTheFamilyAndSetsEachMode() {
        assertEquals(family.getName(), ((TextView) activity.findViewById(R.id.tvFamilyName)).getText().toString());
        assertEquals("Dana", ((TextView) activity.findViewById(R.id.tvParentName)).getText().toString());
        assertEquals("Noa", row().tvName.getText().toString());
        assertEquals("Unlocked", row().tvMode.getText().toString());

        // Each icon writes the lowercase mode to the store, while the row shows the capitalised
        // label.
        click(row().iconLock);
        assertEquals("locked", storedKid().getBlockMode());
        assertEquals("Locked", row().tvMode.getText().toString());
        click(row().iconSchedule);
        assertEquals("schedule", storedKid().getBlockMode());
        click(row().iconUnlock);
        assertEquals("unlocked", storedKid().getBlockMode());
    }

    @Test
    public void deletesAKidOnlyOnceConfirmed() {
        // The first try answers with the negative button, which must keep the kid; the second try
        // confirms.
        click(row().iconDelete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNotNull(storedKid());

        click(row().iconDelete);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(storedKid());
        // Confirming removes the kid from the family and also deletes the kid's own user record;
        // with no kid left, the empty view is shown.
        assertNull(read("users", kid.getId(), User.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void setsTheKidsLockMessage() {
        click(row().iconSetMessage);
        // The message dialog is a support DialogFragment found under the empty tag; its first
        // EditText takes the new text.
        DialogFragment input = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        AlertDialog dialog = (AlertDialog) input.getDialog();
        all(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("Homework time");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Homework time", storedKid().getLockText());
    }

    @Test
    public void logsOut() {
        // Logging out must return to the choice screen, sign out of Firebase and drop the cached
        // family in DataStore.
        click(R.id.tvLogout);
        assertTrue(shown() instanceof SelectTypeFragment);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(DataStore.getInstance().getMyFamily());

        // The screen that was left no longer follows the family.
        save("families", family.getId(), family);
        // idle() lets any family listener still attached run before the check.
        idle();
        assertNull(DataStore.getInstance().getMyFamily());
    }
}
