/*
 * Lets the user sign in with a Google account, then choose the parent or kid screen. onAttach
 * builds the Google client and takes the FirebaseAuth instance before onViewCreated wires the
 * clicks and calls updateUI, which reads mAuth. A sign-in runs from signIn through
 * onActivityResult to firebaseAuthWithGoogle. There the Google ID token becomes a Firebase
 * credential, and after a successful sign-in a User built from the Firebase profile is written to
 * the "users" collection under the uid and stored on the host activity. Button visibility always
 * follows whether FirebaseAuth has a current user.
 */
package com.brasario.timeto.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.brasario.timeto.R;
import com.brasario.timeto.entity.User;

public class SelectTypeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tags the sign-in launch so onActivityResult can tell its result apart from other request
     * codes.
     */
    private static final int RC_SIGN_IN = 9001;
    private TextView tvKid;
    private TextView tvParent;
    private View btnSignIn;
    private View btnSignOut;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requestIdToken with the web client ID makes the returned account carry the ID token that
        // firebaseAuthWithGoogle turns into a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Both fields are set in onAttach, so they already exist when onViewCreated calls updateUI
        // and when any click arrives.
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        mAuth = FirebaseAuth.getInstance();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvKid = view.findViewById(R.id.tvKid);
        tvParent = view.findViewById(R.id.tvParent);
        tvParent.setOnClickListener(this);
        tvKid.setOnClickListener(this);
        btnSignIn = view.findViewById(R.id.signInButton);
        btnSignOut = view.findViewById(R.id.btnSignOut);
        btnSignIn.setOnClickListener(this);
        btnSignOut.setOnClickListener(this);
        // Shows the right button at once when FirebaseAuth already has a user from an earlier
        // session.
        updateUI();


    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The account comes back through onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code reach only the super call.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the sign-in flow fails or is cancelled, which
                // sends control to the catch block instead of Firebase.
                final GoogleSignInAccount account = task.getResult(ApiException.class);
                // A null account returns without touching the UI.
                if (account == null) return;
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e);
                updateUI();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // The dialog stays up for the whole credential exchange and is stopped first in the
        // completion listener, on success and on failure alike.
        startProgressDialog("נרשם למערכת, אנא המתן...");
        // Only the ID token is passed, with no access token.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        stopProgressDialog();
                        if (task.isSuccessful()) {
                            // Sign in success, store the signed-in user's information
                            final FirebaseUser firebaseUser = mAuth.getCurrentUser();

                            // A second async read, keyed by the Firebase uid; its result is
                            // handled after updateUI below has already run.
                            FirebaseFirestore.getInstance().collection("users")
                                    .document(firebaseUser.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                    // A failed read leaves activity.user as it was and shows
                                    // nothing to the user.
                                    if (!task.isSuccessful()) return;
                                    User user;
                                    // Whether or not the document exists, both branches build the
                                    // same User from the Firebase profile and write it with set,
                                    // which replaces any stored fields, then store it on the
                                    // activity.
                                    if (!task.getResult().exists()) {
                                        user = new User(firebaseUser.getUid(), firebaseUser.getDisplayName(), firebaseUser.getEmail());
                                        FirebaseFirestore.getInstance().collection("users").
                                                document(firebaseUser.getUid()).set(user);
                                        activity.user = user;

                                    } else {

                                        user = new User(firebaseUser.getUid(), firebaseUser.getDisplayName(), firebaseUser.getEmail());
                                        FirebaseFirestore.getInstance().collection("users").
                                                document(firebaseUser.getUid()).set(user);
                                        activity.user = user;
                                        Log.d(TAG,"DFS");

                                    }
                                }
                            });
                            // Runs as soon as auth succeeds, so the sign-out button can show while
                            // activity.user is still unset.
                            updateUI();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Snackbar.make(getView(), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                            updateUI();
                        }
                    }
                });
    }

    /**
     * Exactly one of the two buttons is visible. With no current user, sign-in shows and sign-out
     * is GONE, and the reverse once a user exists.
     */
    private void updateUI() {

        btnSignIn.setVisibility(mAuth.getCurrentUser() == null ? View.VISIBLE : View.GONE);
        btnSignOut.setVisibility(mAuth.getCurrentUser() != null ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than these four ids fall through with no effect.
        switch (view.getId()) {
            case R.id.tvParent:
                // Both role choices need a signed-in Firebase user. Without one, a Snackbar shows
                // and the fragment stays.
                if (mAuth.getCurrentUser() == null) {
                    Snackbar.make(getView(), "יש לבצע חיבור תחילה", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Swaps this fragment for the chosen role screen in the fragmentContainer, with an
                // empty tag.
                replaceFragment(R.id.fragmentContainer, new ParentFragment(), "");
                break;
            case R.id.tvKid:
                if (mAuth.getCurrentUser() == null) {
                    Snackbar.make(getView(), "יש לבצע חיבור תחילה", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                replaceFragment(R.id.fragmentContainer, new KidFragment(), "");
                break;
            case R.id.signInButton:
                signIn();
                break;
            case R.id.btnSignOut:
                // Ends only the Firebase session. mGoogleSignInClient is not signed out here.
                if(mAuth!=null)
                    mAuth.signOut();
                updateUI();
                break;
        }
    }


}
