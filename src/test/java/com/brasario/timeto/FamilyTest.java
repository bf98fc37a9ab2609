/*
 * Tests how a parent gets into a family: joining by code and password, creating a new family, and
 * the dialog at the trial's end. Each test builds its data through AppTest, drives the real
 * screens, and checks both what is shown and what was written to Firestore.
 */
package com.brasario.timeto;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.User;
import com.brasario.timeto.fragment.CreateFamilyFragment;
import com.brasario.timeto.fragment.ManagementFragment;
import com.brasario.timeto.fragment.ParentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A parent joins or creates a family; the trial's end. */
public class FamilyTest extends AppTest {

    @Test
    public void parentJoinsByCodeAndPassword() {
        Family family = newFamily();
        member("parent", family, "Dana");
        User pat = newcomerChooses(R.id.tvParent);

        // The screen is left before the family query answers.
        type(R.id.etCode, family.getFamilyCode());
        type(R.id.etPassword, "secret");
        activity.findViewById(R.id.btnJoin).performClick();
        // Removing the fragment while the query is pending checks that the late answer is ignored
        // rather than touching a detached fragment.
        activity.getSupportFragmentManager().beginTransaction().remove(shown()).commitNow();
        idle();
        // A fresh ParentFragment gives the rest of the test a screen with empty fields.
        activity.replaceFragment(R.id.fragmentContainer, new ParentFragment(), "");
        idle();

        type(R.id.etCode, family.getFamilyCode());
        // A correct code with a wrong password must not match, and the user must stay on the join
        // screen.
        type(R.id.etPassword, "wrong");
        click(R.id.btnJoin);
        assertEquals("Family not found", snackbar());
        assertTrue(shown() instanceof ParentFragment);

        type(R.id.etPassword, "secret");
        click(R.id.btnJoin);
        assertTrue(shown() instanceof ManagementFragment);
        // Both stored sides of the join are checked: the family lists Pat as a parent, and Pat's
        // user document names the family.
        assertNotNull(read("families", family.getId(), Family.class).getParentById(pat.getId()));
        assertEquals(family.getId(), read("users", pat.getId(), User.class).getFamilyId());
        assertEquals(family.getName(), ((TextView) activity.findViewById(R.id.tvFamilyName)).getText().toString());
    }

    @Test
    public void parentCreatesAFamily() {
        User pat = newcomerChooses(R.id.tvParent);
        click(R.id.btnNewFamily);
        assertTrue(shown() instanceof CreateFamilyFragment);

        type(R.id.etFamilyName, "Levi");
        type(R.id.etCode, "levi1");
        // The password field is still empty here, which triggers the validation message.
        click(R.id.btnCreate);
        assertEquals("Please fill in all the fields", snackbar());
        assertTrue(shown() instanceof CreateFamilyFragment);

        type(R.id.etPassword, "pw");
        click(R.id.btnCreate);
        assertTrue(shown() instanceof ManagementFragment);
        // The family id is known only from the stored user document, because the fragment
        // generates it.
        Family family = read("families", read("users", pat.getId(), User.class).getFamilyId(), Family.class);
        assertEquals("levi1", family.getFamilyCode());
        assertEquals("parent", family.getParentById(pat.getId()).getRole());
        assertEquals(pat.getEmail(), family.getEmail());
        assertEquals("Levi", ((TextView) activity.findViewById(R.id.tvFamilyName)).getText().toString());
    }

    @Test
    public void expiredTrialOffersThePurchaseOrClosesTheApp() {
        Family family = newFamily();
        // Creation time eight days back, 8 * 24 * 60 * 60 * 1000 = 691,200,000 ms, which the test
        // expects the app to treat as an expired trial.
        family.setCreateTime(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        User parent = member("parent", family, "Dana");
        signIn(parent.getId(), "Dana");
        start();

        AlertDialog trial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Trial has expired", ((TextView) trial.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Purchase now", trial.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button is expected to finish the activity.
        click(trial.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }
}
