/*
 * Finds the launch activity through the package manager instead of naming a class, starts it
 * through setup and prints its title and an outline of its views to standard output. print walks
 * the view tree depth first and indents two spaces per level.
 */
package com.ralreno.youtube_alarm_tone__free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its Android host here, as a launcher does: the activity that the
 * manifest names MAIN/LAUNCHER, then prints what its screen shows. Not part of the test run:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName loads the launch component by name; asSubclass fails at once if that class
        // is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println(screen.getSimpleName() + " (" + activity.getTitle() + ")");
        // android.R.id.content is the frame that holds the layout set by setContentView.
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Order matters: TimePicker is tested before ViewGroup because it is one and would
        // otherwise be walked as children, and CompoundButton before TextView because check boxes
        // are TextViews.
        if (view instanceof TimePicker) {
            TimePicker picker = (TimePicker) view;
            // %02d pads each part to two digits, so 7 and 5 print as 07:05.
            System.out.printf("%sTime %02d:%02d%n", indent, picker.getCurrentHour(), picker.getCurrentMinute());
        } else if (view instanceof CompoundButton) {
            System.out.println(indent + (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText());
        } else if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
