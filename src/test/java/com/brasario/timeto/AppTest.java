/*
 * Abstract Robolectric base for the app's UI tests. Each test starts signed out, writes users and
 * families straight into Firestore, and signs in with a Google credential built from a locally
 * made ID token. It then launches MainActivity and drives it with clicks and typed text. Firebase
 * and UI callbacks are posted to the main looper, so each step that triggers them is followed by
 * idle() to let their effects land before the next assertion. Other helpers read stored documents
 * back, find laid-out list rows, detect a started KidService and collect views of one type.
 */
package com.brasario.timeto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasario.timeto.activity.MainActivity;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * Shared steps of the app's tests: the signed-in user, the store's documents, the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainActivity activity;
    protected Family family;
    protected User kid;

    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Eight characters of a random UUID, used for ids, codes and family names so that tests do not
     * collide.
     */
    protected static String unique() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /** A Google ID token: a JWT whose claims name the user. */
    protected static String idToken(String uid, String name) {
        // Header and claims are base64url-encoded without padding, the form of JWT segments; the
        // third, signature segment is a fixed literal, and the email is built from the uid.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"sub\":\"" + uid + "\",\"name\":\"" + name + "\",\"email\":\"" + uid + "@mail.example\"}";
        return b64.encodeToString("{\"alg\":\"RS256\"}".getBytes()) + "." + b64.encodeToString(claims.getBytes()) + ".c2ln";
    }

    protected static void signIn(String uid, String name) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(uid, name), null));
        // Idling lets the sign-in finish before the activity is started.
        idle();
    }

    /** Stores a user with the given role in a new family, and the family. */
    protected static User member(String role, Family family, String name) {
        User user = new User(unique(), name, null);
        user.setRole(role);
        user.setFamilyId(family.getId());
        (role.equals("kid") ? family.getKids() : family.getParents()).add(user);
        // The user and the updated family are both saved, so two calls for one family store both
        // members.
        save("users", user.getId(), user);
        save("families", family.getId(), family);
        return user;
    }

    protected static Family newFamily() {
        // The password is always "secret", which the tests type when joining.
        return new Family(unique(), "Family " + unique(), unique(), "secret");
    }

    protected static void save(String collection, String id, Object value) {
        FirebaseFirestore.getInstance().collection(collection).document(id).set(value);
    }

    protected static <T> T read(String collection, String id, Class<T> type) {
        // getResult is taken directly, so the task must already be complete when this runs.
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult().toObject(type);
    }

    /** A user signed in with no family yet, who chose to be a parent or a kid. */
    protected User newcomerChooses(int choice) {
        String uid = unique();
        // The stored user has no family id; after start the test clicks the given choice, for
        // example R.id.tvParent.
        save("users", uid, new User(uid, "Pat", uid + "@mail.example"));
        signIn(uid, "Pat");
        start();
        click(choice);
        // Returns the activity's user object, the one that the join and create screens change.
        return activity.user;
    }

    /** A signed-in parent on the management screen of a family with one kid, Noa, in the given mode. */
    protected void manageAKid(String mode) {
        family = newFamily();
        User parent = member("parent", family, "Dana");
        kid = member("kid", family, "Noa");
        // The mode is set on the same object held in family's kids, so the family is saved again
        // to store the mode; the user document written by member has no mode.
        kid.setBlockMode(mode);
        save("families", family.getId(), family);
        signIn(parent.getId(), "Dana");
        start();
    }

    /** The row at the position of the list with the given id, once the list is laid out. */
    protected RecyclerView.ViewHolder row(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out in a 1000 by 1000 box makes the list bind its rows before the
        // holder is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Null when the row at that position is not bound.
        return list.findViewHolderForAdapterPosition(position);
    }

    protected MainActivity start() {
        // setup takes the activity through create, start, resume and visible, so the screen is
        // fully shown.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean kidServiceStarted() {
        // Drains the recorded start requests one by one, so a second call only sees services
        // started after the first call.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (started.getComponent() != null && started.getComponent().getClassName().equals(KidService.class.getName()))
                return true;
        return false;
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    protected void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String snackbar() {
        // Null when no snackbar is showing.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Every view of the given type under root, in layout order. */
    protected static <T> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with the root before its children; for example, a layout holding two
        // TextViews yields both in child order.
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return found;
    }
}
