/*
 * Starts the main activity under Robolectric and checks its first screen: the language fragment is
 * current, the version label is visible, the airports were requested in English, the language
 * labels come in a fixed order with a click listener on every flag button, and the tagline changes
 * on a steady 3 s period.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.fragment.LanguageFragmnet;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends KioskTestSupport {

    @Test
    public void startsOnTheLanguagePageWithAFlagPerLanguageAndTheVersion() {
        MainActivity activity = startMain();

        assertTrue(current(activity) instanceof LanguageFragmnet);
        TextView version = view(activity, R.id.versionApp);
        assertEquals("2.2.5", version.getText().toString());
        assertEquals(View.VISIBLE, version.getVisibility());
        // Before a language is picked, the airports come in the device's language.
        awaitStaticBundle();
        // Requests are recorded as the exact "METHOD path" line with any query appended, so this
        // matches only when the app sends no query string and uses exactly this path prefix.
        assertTrue(backend.requests().contains("GET /ApiWelviDex-web/webresources/welvidex/staticBundle/airports/en"));

        // The default list "it|fr|en-gb|en|ru|pt|zh|de|ar|es": the first on the top button, the
        // rest in the table, in order.
        List<String> labels = new ArrayList<>();
        // The top button's label goes first, so the list order is top button, then table rows top
        // to bottom, each row left to right.
        labels.add(((TextView) view(activity, R.id.textTop)).getText().toString());
        assertNotNull(((ImageButton) view(activity, R.id.imageTop)).getDrawable());
        TableLayout table = view(activity, R.id.tblLayout);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Rows are cast to TableRow and cells to LinearLayout, so a layout change here
                // fails with ClassCastException rather than an assertion.
                LinearLayout cell = (LinearLayout) row.getChildAt(j);
                for (int k = 0; k < cell.getChildCount(); k++) {
                    View child = cell.getChildAt(k);
                    if (child instanceof ImageButton) {
                        assertTrue(child.hasOnClickListeners());
                    } else if (child instanceof TextView) {
                        labels.add(((TextView) child).getText().toString());
                    }
                }
            }
        }
        // Ten labels are expected: one from the top button plus nine from the table cells.
        assertEquals(Arrays.asList("Italiano", "Français", "English", "American", "русский",
                "Português", "中文", "Deutsch", "عربى", "Español"), labels);

        // The tagline changes every 3 s, and each one stays that long: over 9 s, in steps of
        // 100 ms, the texts of the switcher's two views change three times, 3 s apart.
        TextSwitcher tagline = view(activity, R.id.textSwitcher);
        List<Long> changes = new ArrayList<>();
        String shown = "";
        // 90 steps of 100 ms cover 9 s of main-looper time.
        for (int step = 0; step < 90; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Both children are read because the switcher alternates between its two views, and
            // joining them catches a change whichever view gets the new text.
            String now = ((TextView) tagline.getChildAt(0)).getText() + "|" + ((TextView) tagline.getChildAt(1)).getText();
            // Step 0 is skipped because shown starts empty, so the first reading would always
            // count as a change.
            if (step > 0 && !now.equals(shown)) changes.add(SystemClock.uptimeMillis());
            shown = now;
        }
        assertEquals(3, changes.size());
        // For example, changes seen at t, t+3000 and t+6000 ms give gaps of 3000 and 3000; times
        // are sampled every 100 ms, so a period off by 100 ms or more shows up as a different gap.
        assertEquals(Arrays.asList(3000L, 3000L), Arrays.asList(changes.get(1) - changes.get(0), changes.get(2) - changes.get(1)));
    }
}
