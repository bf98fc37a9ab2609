/*
 * Covers the app's start and the choice screen: the first-start notice, where a signed-in parent
 * or kid is sent, Google sign-in answered through the activity result, sign-out, and the rule that
 * choosing a role needs a signed-in user. Sign-in is answered by returning a built
 * GoogleSignInAccount as the sign-in activity's result. The FirebaseAuth stub then signs in the
 * user named by that account's ID token.
 */
package com.brasario.timeto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.brasario.timeto.entity.User;
import com.brasario.timeto.fragment.ManagementFragment;
import com.brasario.timeto.fragment.ParentFragment;
import com.brasario.timeto.fragment.SelectTypeFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, Google sign-in and sign-out, the parent or kid choice. */
public class StartAndSignInTest extends AppTest {

    @Test
    public void firstStartShowsTheNoticeOnceOverTheChoiceScreen() {
        start();
        assertTrue(shown() instanceof SelectTypeFragment);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.dismiss();

        // A second start must not show a new notice: the latest dialog is still the dismissed one.
        start();
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void signedInParentWithFamilyGoesToManagement() {
        User parent = member("parent", newFamily(), "Dana");
        signIn(parent.getId(), "Dana");
        start();
        assertTrue(shown() instanceof ManagementFragment);
    }

    @Test
    public void signedInKidStartsTheServiceAndIsSentAway() {
        User kid = member("kid", newFamily(), "Noa");
        signIn(kid.getId(), "Noa");
        start();
        assertTrue(kidServiceStarted());
        assertEquals("Kids should not be here...", ShadowToast.getTextOfLatestToast());
        // A kid who opens the app gets KidService started and the toast, and no fragment is shown.
        assertNull(shown());
    }

    /**
     * Clicks sign-in, takes the activity started for a result and hands it RESULT_OK with the
     * given data; idle() then runs the sign-in callbacks.
     */
    private void answerSignIn(Intent result) {
        click(R.id.signInButton);
        ShadowActivity.IntentForResult signInScreen = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signInScreen);
        shadowOf(activity).receiveResult(signInScreen.intent, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * Builds the "googleSignInAccount" result extra from account JSON whose tokenId field carries
     * the given ID token.
     */
    private static Intent account(String idToken) throws Exception {
        String json = "{\"id\":\"42\",\"tokenId\":\"" + idToken + "\",\"email\":\"p@mail.example\",\"displayName\":\"Pat\","
                + "\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}";
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(json));
    }

    @Test
    public void googleSignInWritesTheUserAndSignOutEndsIt() throws Exception {
        start();
        String uid = unique();
        // The uid named in the token must become the Firebase uid, the stored user's id and the
        // activity's user.
        answerSignIn(account(idToken(uid, "Pat")));

        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("Pat", read("users", uid, User.class).getName());
        assertEquals(uid, activity.user.getId());
        assertEquals(View.GONE, activity.findViewById(R.id.signInButton).getVisibility());

        // Sign-out clears the Firebase user and brings the sign-in button back.
        click(R.id.btnSignOut);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnSignOut).getVisibility());
    }

    @Test
    public void failedSignInsLeaveTheUserSignedOut() throws Exception {
        start();
        // An empty result intent carries no account, so nothing signs in.
        answerSignIn(new Intent());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInButton).getVisibility());

        // A token that is not a JWT makes sign-in fail, which shows the "Authentication Failed."
        // snackbar and sets no user on the activity.
        answerSignIn(account("not-a-token"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Authentication Failed.", snackbar());
        assertNull(activity.user);
    }

    @Test
    public void choosingNeedsASignedInUser() {
        start();
        // Before sign-in, the parent tile only shows a snackbar and the choice screen stays.
        click(R.id.tvParent);
        assertTrue(shown() instanceof SelectTypeFragment);
        assertEquals("יש לבצע חיבור תחילה", snackbar());

        signIn(unique(), "Pat");
        click(R.id.tvParent);
        assertTrue(shown() instanceof ParentFragment);
    }
}
