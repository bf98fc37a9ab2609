/*
 * Small shared helpers: a null-or-empty string test, reading an EditText's text, and two
 * AlertDialog shortcuts that are shown at once and report back through listeners.
 */
package brasario.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import brasario.interfaces.YesNoCallback;

public class U {

    /**
     * Null counts as empty, so callers can pass unchecked values; a string of only spaces is not
     * empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String value(EditText et) {
        return et.getText().toString();
    }

    /**
     * The listener may be null, in which case OK only dismisses the dialog.
     */
    public static void okDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * No cancel listener is set, so closing the dialog with Back or an outside touch calls neither
     * onYes nor onNo.
     */
    public static void yesNoDialog(Context context, String title, String message, String yes, String no, final YesNoCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onYes(null);
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNo(null);
                    }
                })
                .show();
    }
}
