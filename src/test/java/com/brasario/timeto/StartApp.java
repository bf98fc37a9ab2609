/*
 * start() resolves the launcher activity class by name, builds it through setup() and idles the
 * main looper, so queued work such as the notice dialog has run before capture. show() prints a
 * root view's texts and draws it to a PNG. printTexts walks the tree depth-first and skips hidden
 * branches. The native graphics mode is what makes drawing produce real pixels.
 */
package com.brasario.timeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under its host, Robolectric (README: "Start"): launches the manifest's launcher
 * activity, prints the texts on screen and writes target/start.png and target/start-dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so no activity is named here; a
        // package with no launcher gives a null intent and this call throws.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        show(activity.getWindow().getDecorView(), "target/start.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is drawn; one dismissed earlier is skipped.
        if (dialog != null && dialog.isShowing())
            show(dialog.getWindow().getDecorView(), "target/start-dialog.png");
    }

    private static void show(View root, String png) throws Exception {
        printTexts(root);
        // The bitmap takes the root's laid-out size; a root of width or height 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + new File(png).getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here also skips the children of a hidden view.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
