/*
 * Fragment-swapping helpers shared by the app's activities, which BaseFragment calls through.
 */
package com.brasario.timeto.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public void replaceFragment(int container, Fragment fragment, String tag) {
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // for example from a late network callback; the change is then lost if the activity is
        // recreated.
        getSupportFragmentManager().beginTransaction().replace(container, fragment, tag).commitAllowingStateLoss();
    }

    public void addFragment(int container, Fragment fragment, String tag, boolean addToBackStack, String name) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(container, fragment, tag);
        // The name labels the back stack entry; without addToBackStack, Back does not undo the
        // add.
        if (addToBackStack)
            transaction.addToBackStack(name);
        transaction.commitAllowingStateLoss();
    }
}
