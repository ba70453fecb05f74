package welvidex.com.sostraveller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welvidex.com.sostraveller.activity.MainActivity;

/**
 * The README's start command: the host's part only. Starts the stub backend and the app from its
 * manifest, then prints the texts of the first screen. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends KioskTestSupport {

    @Test
    public void start() {
        awaitStaticBundle();
        MainActivity activity = startMain();
        System.out.println("Backend stub at " + backend.url());
        System.out.println("First screen: " + current(activity).getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
