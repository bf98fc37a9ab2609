/*
 * Shows one EditText prefilled from the arguments and, on OK, calls the target fragment's
 * onActivityResult with RESULT_OK and the text in an Intent. Callers build it with getInstance and
 * must set a target fragment and request code before showing it; without a target, OK only closes
 * the dialog.
 */
package com.brasario.timeto.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import brasario.utils.U;

/**
 * Asks for one text value. OK hands it to the target fragment's onActivityResult under "extra.value".
 */
public class DialogGenericInput extends DialogFragment {

    /**
     * Serves both as the argument key for the starting text and as the Intent extra key for the
     * result.
     */
    public static final String EXTRA_VALUE = "extra.value";
    private static final String ARG_TITLE = "arg.title";

    public static DialogGenericInput getInstance(Context context, String title, String value) {
        DialogGenericInput dialog = new DialogGenericInput();
        Bundle b = new Bundle();
        b.putString(ARG_TITLE, title);
        b.putString(EXTRA_VALUE, value);
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText etValue = new EditText(getActivity());
        // The starting text comes from the arguments, which the fragment keeps across recreation.
        etValue.setText(getArguments().getString(EXTRA_VALUE));
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setView(etValue)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result is delivered by a direct call rather than through the
                        // activity, so the target's request code is what tells its results apart.
                        if (getTargetFragment() != null)
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                                    new Intent().putExtra(EXTRA_VALUE, U.value(etValue)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
