/*
 * Resolves the app's launcher activity through the package manager, starts it under Robolectric
 * and prints the visible views of its first screen that carry app-defined ids, with their text and
 * hint; start drives the resolve, build and print steps, and print walks the view tree
 * recursively.
 */
package com.renlatia.protrans.ac.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: runs the launcher activity that the manifest names, against the stand-in
 * server, and prints what is on its first screen. Run it with mvn -q test -Dtest=StartApp.
 */
public class StartApp extends StandInTest {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers the launcher intent; if none answers, get(0)
        // throws on the empty list.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() carries the activity through create, start and resume until it is visible, so
        // its views exist before they are printed.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        System.out.println("Started " + cls.getSimpleName() + " against the stand-in at " + System.getProperty("api.base_url"));
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Returning here skips the whole subtree of a hidden or gone view, not just the view
        // itself.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids above 0x7f000000 belong to the app's own resource package, so framework and
        // generated ids are not printed, but their children are still visited.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                    + (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
            System.out.println(indent + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so the printout is a flat list.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
