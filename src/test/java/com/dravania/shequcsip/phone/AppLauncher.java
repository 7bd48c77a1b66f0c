/*
 * Runs the launch test through JUnitCore from a main method: the app starts under Robolectric from
 * its launcher activity with the server as its proxy. The test waits for the home screen's weather
 * text and for the update check's activity start, then prints the visible view tree with view IDs
 * and texts. The exit code tells whether the test passed.
 */
package com.dravania.shequcsip.phone;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server, then the app under Robolectric from its launcher activity, and prints what the
 * home screen shows. Not a test (its name matches no surefire pattern): mvn -q test-compile exec:java@run
 */
public class AppLauncher extends AppTestBase {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        // JUnitCore collects failures instead of throwing them, so their stack traces are printed
        // here before the exit.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Robolectric's main thread is not a daemon: end the process here
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        MainActivity main = startApp();
        TextView weather = main.findViewById(R.id.tv_weather);
        // Non-empty weather text shows that the home screen's first request has come back and been
        // shown.
        waitUntil(() -> weather.getText().length() > 0);
        // the start's update check answers the app's 1.2.9 with the stand-in's 1.3.0: its dialog is asked for
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        System.out.println("== " + main.getPackageName() + " started " + main.getClass().getSimpleName());
        dump(main.findViewById(android.R.id.content), "");
    }

    private static void dump(View v, String indent) {
        // Views that are gone or invisible are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Views with no assigned ID have View.NO_ID (-1), so only positive IDs are looked up as
        // resource entry names.
        if (v.getId() > 0) line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            // Each level down the tree is indented two more spaces, so the output shows the
            // nesting.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
