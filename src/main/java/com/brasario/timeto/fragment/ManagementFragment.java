/*
 * Shows the parent's family screen: the family name, the parent's name and a list of kids whose
 * block mode, lock text, schedule and membership can be changed. Family data comes from two
 * places. A Firestore snapshot listener on the family document, registered in onViewCreated, fills
 * the family field and the adapter. A poller, running every five seconds while the fragment is
 * started, fetches the family by its code through ServerManager into ds. Kid actions change a
 * User, write the whole family field back to Firestore and send a data message to that kid's
 * device. The listener is removed in onDestroyView and the poller is stopped in onStop.
 */
package com.brasario.timeto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.brasario.timeto.R;
import com.brasario.timeto.ServerManager;
import com.brasario.timeto.activity.MainActivity;
import com.brasario.timeto.adapter.AdapterKids;
import com.brasario.timeto.dialog.DialogGenericInput;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.User;
import com.brasario.timeto.view.EmptyRecyclerView;
import com.brasario.timeto.view.IconView;
import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.SuccessCallback;

import org.json.JSONObject;

import brasario.adapter.SpacesItemDecoration;
import brasario.interfaces.GenericCallback;
import brasario.interfaces.YesNoCallback;
import brasario.utils.U;

public class ManagementFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvFamilyName, tvParentName, tvLogout;
    private IconView iconActionText, iconActionDelete, iconActionSchedule;
    private EmptyRecyclerView rvKids;
    private ProgressBar pb;
    private Handler handler = new Handler();
    /**
     * The delay in milliseconds that postDelayed uses between poll runs, so the poller runs every
     * 5 seconds.
     */
    private final static int INTERVAL_PARENT_POLLER = 5000;
    /**
     * The last family parsed by the snapshot listener. It stays null until the first valid
     * snapshot arrives; setAdapter, the kid actions and onActivityResult all read it.
     */
    private Family family;
    private AdapterKids adapterKids;
    private ListenerRegistration familyListener;

    /**
     * Makes checkForTrialVersion run once per fragment instance, even though the snapshot listener
     * fires on every change to the family document.
     */
    private boolean alreadyCheckForTrialVersion = false;

    /**
     * Holds the id of the kid whose lock-text dialog is open, because the dialog result delivered
     * to onActivityResult carries only the entered value.
     */
    private String tmpUserId;

    /**
     * Passed to the input dialog with setTargetFragment and matched in onActivityResult to
     * recognise the lock-text result.
     */
    public static final int REQUEST_CODE_SET_TEXT = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_management, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pb = view.findViewById(R.id.pb);
        tvLogout = view.findViewById(R.id.tvLogout);
        tvLogout.setOnClickListener(this);
        tvFamilyName = view.findViewById(R.id.tvFamilyName);
        tvParentName = view.findViewById(R.id.tvParentName);

        rvKids = view.findViewById(R.id.rvKids);
        rvKids.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvKids.addItemDecoration(new SpacesItemDecoration(10));
        View emptyView = view.findViewById(R.id.emptyView);
        rvKids.setEmptyView(emptyView);

        iconActionText = view.findViewById(R.id.iconActionText);
        iconActionDelete = view.findViewById(R.id.iconActionDelete);
        iconActionSchedule = view.findViewById(R.id.iconActionSchedule);
        iconActionText.setOnClickListener(this);
        iconActionDelete.setOnClickListener(this);
        iconActionSchedule.setOnClickListener(this);

        // Without a user there is no family id to listen to, so no listener is registered and the
        // kid list stays empty; onDestroyView copes with familyListener being null.
        if (activity.user == null) {
            Log.d(TAG, "ACTIVITY USER IS NULL");
            return;
        }

        familyListener = FirebaseFirestore.getInstance()
                .collection("families")
                .document(activity.user.getFamilyId())
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException e) {
                        Family oldFamily = family;
                        // A missing document or an error delivery (value null) is ignored, and the
                        // previously loaded family stays on screen.
                        if (value == null || value.getData() == null) {
                            return;
                        }
                        family = value.toObject(Family.class);
                        if (family == null) {
                            Log.e(TAG, "Could not parse family");
                            return;
                        }
                        // Storing the family in ds gives loadFamilyData a family code to poll
                        // with.
                        ds.setMyFamily(family);
                        tvFamilyName.setText(family.getName());
                        tvParentName.setText(activity.user.getName());
                        setAdapter();

                        // getActivity() is null once the fragment is detached. The flag is set
                        // only after the check has actually run, so a detached delivery does not
                        // use up the single check.
                        if (getActivity() != null && !alreadyCheckForTrialVersion) {
                            ((MainActivity) getActivity()).checkForTrialVersion(family);
                            alreadyCheckForTrialVersion = true;
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // When returning to the screen this rebinds the list if a family is already loaded; on the
        // first start it does nothing because family is still null. post runs the poller
        // immediately, and the poller then reschedules itself.
        setAdapter();
        handler.post(poller);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the poller stops here; the snapshot listener keeps delivering until onDestroyView.
        handler.removeCallbacks(poller);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (familyListener != null)
            familyListener.remove();
    }

    private Runnable poller = new Runnable() {
        @Override
        public void run() {
            // Clearing any queued run first keeps only one chain of delayed runs alive, even if
            // post is called again while one is pending.
            handler.removeCallbacks(poller);
            loadFamilyData(false);
            // Once the fragment is no longer added, the poller stops rescheduling itself.
            if (isAdded())
                handler.postDelayed(this, INTERVAL_PARENT_POLLER);
        }
    };

    /**
     * Polling is a no-op until ds holds a family with a non-empty family code. The poller passes
     * showLoader false, so periodic refreshes show neither the progress bar nor the error message.
     */
    private void loadFamilyData(final boolean showLoader) {
        if (ds.getMyFamily() == null || U.isEmpty(ds.getMyFamily().getFamilyCode()))
            return;

        if (pb != null && showLoader)
            pb.setVisibility(View.VISIBLE);
        ServerManager.getFamilyByFamilyCodeNew(ds.getMyFamily().getFamilyCode(), new GenericCallback() {
            @Override
            public void onDone(boolean success, Object object) {
                // The bar is hidden on every reply, including ones for which it was never shown.
                if (pb != null)
                    pb.setVisibility(View.GONE);
                if (!success)
                    return;
                Family family = (Family) object;
                if (family == null) {
                    if (showLoader)
                        showError("There was an error");
                    return;
                }
                // Only ds receives the fetched family. The setAdapter call below rebinds from the
                // family field, which only the snapshot listener assigns.
                ds.setMyFamily(family);
                setAdapter();
            }
        });

    }

    /**
     * The lock, unlock and schedule actions share one pattern: set the kid's block mode string
     * ("locked", "unlocked" or "schedule"), write the family document, then notify the kid's
     * device.
     */
    private AdapterKids.KidsCallback kidsCallback = new AdapterKids.KidsCallback() {
        @Override
        public void onLockKidClicked(User user) {
            user.setBlockMode("locked");
            updateFamily();
            pushKid(user);
        }

        @Override
        public void onUnlockKidClicked(User user) {
            user.setBlockMode("unlocked");
            updateFamily();
            pushKid(user);
        }

        @Override
        public void onScheduleKidClicked(User user) {
            user.setBlockMode("schedule");
            updateFamily();
            pushKid(user);
        }

        @Override
        public void onScheduleEditClicked(User user) {
            // Opens the schedule editor for this kid and the current family; that fragment saves
            // its changes with its own write of the family document.
            addFragment(R.id.fragmentContainer, ScheduleFragment.getInstance(user, family), "", true, "");
        }

        @Override
        public void onDeleteKidClicked(final User user) {
            U.yesNoDialog(getActivity(), getString(R.string.Delete),
                    getString(R.string.Delete) + " " + user.getName() + "?",
                    getString(R.string.Yes), getString(R.string.No), new YesNoCallback() {
                        @Override
                        public void onYes(Object object) {
                            // Deletion order: remove the kid's user document, clear its family id,
                            // drop it from the kids list, write the family, refresh the list, then
                            // push. The push still works because the User object keeps its token.
                            FirebaseFirestore.getInstance().collection("users").document(user.getId()).delete();
                            user.setFamilyId(null);
                            family.getKids().remove(user);
                            updateFamily();
                            setAdapter();
                            pushKid(user);
                        }

                        @Override
                        public void onNo(Object object) {
                        }
                    });
        }

        @Override
        public void onSetMessageClicked(final User user) {
            // Remembered here because onActivityResult has no other way to tell which kid the
            // entered text belongs to.
            tmpUserId = user.getId();
            DialogGenericInput dialog = DialogGenericInput.
                    getInstance(getActivity(), getString(R.string.PleaseSelectValueForKid), user.getLockText());
            dialog.setTargetFragment(ManagementFragment.this, REQUEST_CODE_SET_TEXT);
            dialog.show(getActivity().getSupportFragmentManager(), "");
            return;
        }
    };

    /**
     * Creates the adapter once and afterwards only swaps its data. It does nothing while family is
     * null, and it requires rvKids, which is set in onViewCreated.
     */
    public void setAdapter() {
        if (family == null)
            return;
        if (adapterKids == null) {
            adapterKids = new AdapterKids(getActivity(), family.getKids(), kidsCallback);
            rvKids.setAdapter(adapterKids);
        } else {
            adapterKids.setData(family.getKids());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLogout:
                logOut();
                break;
        }
    }

    private void logOut() {
        // Local data is cleared and Firebase is signed out before switching to the type selection
        // screen.
        ds.logout();
        FirebaseAuth.getInstance().signOut();
        replaceFragment(R.id.fragmentContainer, new SelectTypeFragment(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any failure, such as no result data or tmpUserId not matching a kid in the family, is
        // caught and logged, and the family is left unwritten.
        if (requestCode == REQUEST_CODE_SET_TEXT) {
            try {
                String s = data.getStringExtra("extra.value");
                family.getKidById(tmpUserId).setLockText(s);
                updateFamily();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    // Sends a data message to the kid's device through FCM
    private void pushKid(User user) {

        // Kids without a device token are skipped, so no request is sent for them.
        String token = user.getToken();
        if (U.isEmpty(token))
            return;
        JSONObject j = new JSONObject();
        try {

            j.put("to", token);
            // The body addresses one device token and carries a data payload with a fixed name
            // field, not a notification.
            j.put("data", new JSONObject().put("name", "test"));


        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // The Authorization header uses the key= form that this FCM HTTP send request expects.
        String oauthToken = "key=" + "YOUR_FCM_SERVER_KEY";
        HttpAgent.post("https://fcm.googleapis.com/fcm/send")
                .headers("Authorization", oauthToken,
                        "Content-Type", "application/json")
                .withBody(j.toString())
                .go(new SuccessCallback() {
                    @Override
                    protected void onDone(boolean b) {
                        // The outcome is only logged; a failed send is neither retried nor
                        // reported to the user.
                        Log.d(TAG, "fds");
                    }
                });
    }

    /**
     * set replaces the whole family document with the in-memory object, and the snapshot listener
     * then receives the written data.
     */
    private void updateFamily() {
        FirebaseFirestore.getInstance().collection("families").document(family.getId()).set(family);
    }


}
