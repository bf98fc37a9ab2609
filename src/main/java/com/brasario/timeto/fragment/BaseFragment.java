/*
 * Base of the app's fragments: keeps the host cast to MainActivity, gives access to the DataStore
 * singleton, forwards fragment swaps to the activity and manages at most one progress dialog.
 */
package com.brasario.timeto.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;

import com.brasario.timeto.DataStore;
import com.brasario.timeto.activity.MainActivity;

public class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected MainActivity activity;
    protected DataStore ds = DataStore.getInstance();
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any other activity.
        activity = (MainActivity) context;
    }

    public void replaceFragment(int container, Fragment fragment, String tag) {
        activity.replaceFragment(container, fragment, tag);
    }

    public void addFragment(int container, Fragment fragment, String tag, boolean addToBackStack, String name) {
        activity.addFragment(container, fragment, tag, addToBackStack, name);
    }

    public void showError(String message) {
        // Call only while the fragment has a view, because the snackbar is anchored to it.
        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    public void startProgressDialog(String message) {
        // Dismisses any earlier dialog first, so only one is ever shown and none is left open.
        stopProgressDialog();
        // The true argument makes it an indeterminate spinner.
        progressDialog = ProgressDialog.show(getActivity(), null, message, true);
    }

    public void stopProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }
}
