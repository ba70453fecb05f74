/*
 * Robolectric tests of the kiosk's last pages: bag count and return date, platinum codes, the
 * registration post, the rate page and the thank-you page. Helpers set the tablet configuration
 * and a registration model as the earlier pages leave them, then jump straight to a page with
 * FragmentHelper and drive it by clicks and text. Checks on what was sent read the JSON bodies the
 * backend stub recorded. The count is taken before the action, so only the new body is read, and
 * the test waits until the app has also moved to the expected page.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.fragment.ConnectionFlightFragment;
import welvidex.com.sostraveller.fragment.FlightSelectionFragment;
import welvidex.com.sostraveller.fragment.FragmentHelper;
import welvidex.com.sostraveller.fragment.LanguageFragmnet;
import welvidex.com.sostraveller.fragment.NumberOfBag;
import welvidex.com.sostraveller.fragment.PlatinumInsertFragment;
import welvidex.com.sostraveller.fragment.RateFragment;
import welvidex.com.sostraveller.fragment.ThankYouFragment;
import welvidex.com.sostraveller.model.AirportModel;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.model.UserRegistrationModel;

/** Bags and return date, platinum codes, registration, rate page and thank-you page. */
@RunWith(RobolectricTestRunner.class)
public class FinishingTest extends KioskTestSupport {

    /**
     * An address the app treats as a test run: tests using it expect the thank-you page with no
     * request sent.
     */
    static final String TESTER = "android.tester@testmail.example";

    /** Starts the kiosk at FCO for the given machine, with a registration as the e-mail page leaves it. */
    static MainActivity start(String machine, String email) {
        // Configuration and language are set before startMain, so the first screens are built with
        // them.
        app().getTabletConfig().setAirportCode("FCO");
        app().getTabletConfig().setCommercialNameMachine(machine);
        app().setLanguage("en");
        MainActivity activity = startMain();
        // Only machine and e-mail are filled; the rest of the model is left as a new instance has
        // it.
        UserRegistrationModel model = new UserRegistrationModel();
        model.setCommercialNameMachine(machine);
        model.setUserEmail(email);
        app().setUserRegistrationModel(model);
        return activity;
    }

    /** Today's AZ610 FCO 10:15 to JFK 19:05, as the flight list appends it. */
    static FlightModel flight() {
        // Today's date with the time moved to 10:15:00; milliseconds are left as they were.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 15);
        c.set(Calendar.SECOND, 0);
        FlightModel f = new FlightModel();
        f.setCarrier("AZ");
        f.setNumberFlight("AZ610");
        f.setDeparture("FCO");
        f.setArrival("JFK");
        f.setArrivalModel(new AirportModel("JFK"));
        f.setDepartureDate(c.getTime());
        // 530 minutes is 8 h 50, so arrival is 19:05 the same day.
        c.add(Calendar.MINUTE, 530);
        f.setArrivalDate(c.getTime());
        f.setStatus("S");
        f.setDepartingDelay(0);
        return f;
    }

    /** Opens the bag page after one flight, as the connection page's Completed button does. */
    static MainActivity atBags(String machine, String email) {
        MainActivity activity = start(machine, email);
        app().getUserRegistrationModel().getFlights().add(flight());
        // Replacing the fragment directly skips the flight and connection pages, so the flight
        // added above is the one the bag page sees.
        FragmentHelper.replaceFragmentSlideIn(activity, new NumberOfBag(), "");
        current(activity);
        return activity;
    }

    /** The registration body the stub receives after the given count, once the app has handled its reply. */
    static JsonObject registration(MainActivity activity, int before, Class<?> next) {
        // Waits for two things: a new recorded body and the given fragment on screen. Callers
        // therefore see the app's reaction to the reply and not only what was sent. For a refused
        // registration, pass the page that stays shown.
        await(() -> backend.registrations().size() > before && next.isInstance(current(activity)));
        // The first body after the earlier count: with before = 2, index 2 is the third
        // registration.
        return backend.registrations().get(before);
    }

    static void rateAfterRegistration(MainActivity activity) {
        // Counted before the click, so registration() reads the body this click causes.
        int before = backend.registrations().size();
        click(activity, R.id.continueButton);
        registration(activity, before, RateFragment.class);
    }

    @Test
    public void aTripCompletedOnTheConnectionPageIsRegisteredWithItsBagsAndReturnDate() {
        MainActivity activity = start("FCO-KIOSK-2", "traveller@example.com");
        // Consent given here must reach the body as legalSettings.privacyPolicy 1, checked below.
        app().getUserRegistrationModel().getLegalSettings().setPrivacyPolicy(1);
        FragmentHelper.replaceFragmentSlideIn(activity, new FlightSelectionFragment(), "");
        current(activity);
        ListView list = view(activity, R.id.flightList);
        // The list fills asynchronously from the stub; eight rows is the count the stub's FCO
        // flights give.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        // Searches for the row of AZ610 rather than assuming a position, since the test does not
        // fix the row order.
        int az610 = 0;
        while (!"AZ610".equals(((FlightModel) list.getAdapter().getItem(az610)).getNumberFlight())) az610++;
        // No row view is passed; the click listener gets the position and id, both the row index
        // here.
        list.performItemClick(null, az610, az610);
        assertTrue(current(activity) instanceof ConnectionFlightFragment);

        click(activity, R.id.btnCompleted);
        assertTrue(current(activity) instanceof NumberOfBag);
        FlightModel picked = app().getUserRegistrationModel().getFlights().get(0);
        // With no day tapped, the return date defaults to the picked flight's arrival date.
        assertEquals(picked.getArrivalDate(), app().getUserRegistrationModel().getReturnDate());
        // Picks three bags, sent below as numOfBag 3.
        click(activity, R.id.three);
        int before = backend.registrations().size();
        click(activity, R.id.continueButton);

        JsonObject sent = registration(activity, before, ThankYouFragment.class);
        assertEquals(3, sent.get("numOfBag").getAsInt());
        assertEquals(1, sent.getAsJsonArray("flights").size());
        JsonObject flight = sent.getAsJsonArray("flights").get(0).getAsJsonObject();
        assertEquals("JFK", flight.get("arrival").getAsString());
        // Both go through the same date format, so equal JSON means the return date is the arrival
        // date.
        assertEquals(flight.get("arrivalDate"), sent.get("returnDate"));
        assertEquals(1, sent.getAsJsonObject("legalSettings").get("privacyPolicy").getAsInt());
        assertEquals("traveller@example.com", sent.get("userEmail").getAsString());
        // The reply (FCO-KIOSK-2, viewRatePage 0) is the tablet's configuration now.
        assertEquals("T1", app().getTabletConfig().getTerminal());
    }

    @Test
    public void theImaQuoteIsOfferedInItalianWhenTheTabletShowsIt() {
        // Shown but unchecked: the quote row depends on this flag and on the language, checked
        // first in English and then in Italian.
        app().getTabletConfig().setImaVisibility(1);
        app().getTabletConfig().setImaChecked(0);
        MainActivity activity = atBags("FCO-KIOSK-2", "traveller@example.com");
        assertEquals(View.GONE, view(activity, R.id.imaLayout).getVisibility());

        app().setLanguage("it");
        FragmentHelper.replaceFragmentSlideIn(activity, new NumberOfBag(), "");
        current(activity);
        // The page is rebuilt after switching language, and the new one shows the row.
        assertEquals(View.VISIBLE, view(activity, R.id.imaLayout).getVisibility());
        // Starts unchecked because imaChecked is 0; the click makes the body carry imaQuote 1.
        assertFalse(((CheckBox) view(activity, R.id.checkQuote)).isChecked());
        click(activity, R.id.checkQuote);
        int before = backend.registrations().size();
        click(activity, R.id.continueButton);
        assertEquals(1, registration(activity, before, ThankYouFragment.class).get("imaQuote").getAsInt());

        app().getTabletConfig().setImaVisibility(0);
        FragmentHelper.replaceFragmentSlideIn(activity, new NumberOfBag(), "");
        current(activity);
        // With visibility 0 the row hides even in Italian.
        assertEquals(View.GONE, view(activity, R.id.imaLayout).getVisibility());
    }

    @Test
    public void monthPagingRebuildsTheCalendarAndADayTappedThereIsTheReturnDate() {
        MainActivity activity = atBags("FCO-KIOSK-2", "traveller@example.com");
        // First day of next month: the lower bound the calendar must show after paging forward.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);

        click(activity, R.id.buttonCalendarNext);
        MaterialCalendarView calendar = view(activity, R.id.datePicker2);
        assertEquals(CalendarDay.from(next), calendar.getMinimumDate());
        // The upper bound is that month's last day, e.g. 30 for a 30-day month.
        assertEquals(next.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.getMaximumDate().getDay());
        assertEquals(View.VISIBLE, view(activity, R.id.buttonCalendarBack).getVisibility());

        click(activity, R.id.buttonCalendarBack);
        // Paging back restores the current month starting today, with the back button hidden but
        // keeping its space (INVISIBLE, not GONE).
        assertEquals(CalendarDay.today(), ((MaterialCalendarView) view(activity, R.id.datePicker2)).getMinimumDate());
        assertEquals(View.INVISIBLE, view(activity, R.id.buttonCalendarBack).getVisibility());

        click(activity, R.id.buttonCalendarNext);
        day((ViewGroup) view(activity, R.id.datePicker2), "15").performClick();
        int before = backend.registrations().size();
        click(activity, R.id.continueButton);
        registration(activity, before, ThankYouFragment.class);
        Calendar returnDate = Calendar.getInstance();
        returnDate.setTime(app().getUserRegistrationModel().getReturnDate());
        assertEquals(next.get(Calendar.MONTH), returnDate.get(Calendar.MONTH));
        assertEquals(15, returnDate.get(Calendar.DAY_OF_MONTH));
        // The body's dates follow the yyyy-MM-dd'T'HH:mm:ss format, so day 15 appears as -15T.
        assertTrue(backend.registrations().get(before).get("returnDate").getAsString().contains("-15T"));
    }

    @Test
    public void aDayTappedOnTheFirstCalendarIsTheReturnDate() {
        MainActivity activity = atBags("FCO-KIOSK-2", "traveller@example.com");
        // The month's last day is never before today, the calendar's lower bound, so this pick
        // holds whichever day the test runs.
        int last = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        day((ViewGroup) view(activity, R.id.datePicker2), String.valueOf(last)).performClick();
        int before = backend.registrations().size();
        click(activity, R.id.continueButton);
        registration(activity, before, ThankYouFragment.class);
        Calendar returnDate = Calendar.getInstance();
        returnDate.setTime(app().getUserRegistrationModel().getReturnDate());
        assertEquals(last, returnDate.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), returnDate.get(Calendar.MONTH));
    }

    @Test
    public void withoutAnArrivalDateTheCalendarStillPages() {
        MainActivity activity = start("FCO-KIOSK-2", "traveller@example.com");
        awaitStaticBundle();
        FlightModel noArrival = flight();
        // A flight with no arrival date leaves no default return date; the page warns with
        // returnDateError and must still page forward.
        noArrival.setArrivalDate(null);
        app().getUserRegistrationModel().getFlights().add(noArrival);
        FragmentHelper.replaceFragmentSlideIn(activity, new NumberOfBag(), "");
        current(activity);
        assertEquals(activity.getString(R.string.returnDateError), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.buttonCalendarNext);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(CalendarDay.from(next), ((MaterialCalendarView) view(activity, R.id.datePicker2)).getMinimumDate());
    }

    /** The shown day tile with this text (days of other months are hidden). */
    private static View day(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckedTextView && child.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) child).getText())) return child;
            View found = child instanceof ViewGroup ? day((ViewGroup) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void continuingWithoutAReturnDateSendsNone() {
        MainActivity activity = atBags("FCO-KIOSK-2", "traveller@example.com");
        int before = backend.registrations().size();
        click(activity, R.id.continueNoReturnDate);
        JsonObject sent = registration(activity, before, ThankYouFragment.class);
        // No return date was chosen, so the key is absent, as Gson leaves out null fields unless
        // told to serialize them; numOfBag is 0 because no bag was picked.
        assertFalse(sent.has("returnDate"));
        assertEquals(0, sent.get("numOfBag").getAsInt());
    }

    @Test
    public void platinumCodesAreCheckedAtSixCharactersListedAndSentWithTheRegistration() {
        // With the platinum workflow on, Continue opens the code page instead of registering, and
        // Skip is offered until a code is accepted.
        app().getTabletConfig().setWorkflowPlatinum(1);
        MainActivity activity = atBags("FCO-KIOSK-1", "traveller@example.com");
        click(activity, R.id.continueButton);
        assertTrue(current(activity) instanceof PlatinumInsertFragment);
        assertEquals(View.VISIBLE, view(activity, R.id.textSkip).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.buttonCompleted).getVisibility());

        EditText entry = view(activity, R.id.platinumEntry);
        // Checks are counted before typing, so only those caused by this entry are compared.
        long checks = backend.requests().stream().filter(r -> r.contains("/platinum/check/")).count();
        // Five characters trigger no check; the sixth makes one, hence exactly one more check
        // request.
        entry.setText("VIP77");
        entry.setText("VIP777");
        RecyclerView list = view(activity, R.id.platinumList);
        await(() -> list.getChildCount() == 1);
        assertEquals(checks + 1, backend.requests().stream().filter(r -> r.contains("/platinum/check/")).count());
        assertEquals("VIP777", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, view(activity, R.id.buttonCompleted).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.textSkip).getVisibility());

        // Also six characters, so it is checked, but the stub rejects it: a toast and no new row.
        entry.setText("BAD999");
        await(() -> "Invalid platinum code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());

        int before = backend.registrations().size();
        click(activity, R.id.buttonCompleted);
        JsonObject sent = registration(activity, before, RateFragment.class);
        // JsonArray.toString gives the compact form, so one accepted code reads as ["VIP777"].
        assertEquals("[\"VIP777\"]", sent.get("platinumCodes").toString());
    }

    @Test
    public void skippingTheCodesRegistersAndARefusedRegistrationShowsTheErrorAndStays() {
        app().getTabletConfig().setWorkflowPlatinum(1);
        // FCO-KIOSK-9 is the machine whose registration the stub refuses.
        MainActivity activity = atBags("FCO-KIOSK-9", "traveller@example.com");
        click(activity, R.id.continueButton);
        int before = backend.registrations().size();
        click(activity, R.id.textSkip);
        // The platinum page is the expected page, since a refused registration stays there.
        registration(activity, before, PlatinumInsertFragment.class);
        await(() -> "Errore".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(activity) instanceof PlatinumInsertFragment);
        // The refused reply leaves the tablet configuration as start set it.
        assertEquals("FCO-KIOSK-9", app().getTabletConfig().getCommercialNameMachine());
    }

    @Test
    public void theRateIsPostedWithTheFaceAndTheCommentThenThankYou() {
        // The reply's configuration (FCO-KIOSK-1, viewRatePage 1) decides, not the one before.
        app().getTabletConfig().setViewRatePage(0);
        MainActivity activity = atBags("FCO-KIOSK-1", "traveller@example.com");
        rateAfterRegistration(activity);

        // The fourth face is sent as ratingSurveyOperator 4, and the text area as the comment.
        click(activity, R.id.face4);
        ((EditText) view(activity, R.id.suggestionsTextArea)).setText("Quick and kind");
        int before = backend.ratings().size();
        click(activity, R.id.endRateButton);
        // Waits for both the posted rating and the thank-you page.
        await(() -> backend.ratings().size() > before && current(activity) instanceof ThankYouFragment);
        JsonObject rating = backend.ratings().get(before);
        assertEquals(4, rating.get("ratingSurveyOperator").getAsInt());
        assertEquals("Quick and kind", rating.get("commentSurveyOperator").getAsString());
        assertEquals("00000000-0000-0000-0000-00000000f001", rating.get("uuid").getAsString());
    }

    @Test
    public void skippingTheRateGoesToThankYouWithoutPosting() {
        MainActivity activity = atBags("FCO-KIOSK-1", "traveller@example.com");
        rateAfterRegistration(activity);
        int requests = backend.requests().size();
        click(activity, R.id.skipButton);
        assertTrue(current(activity) instanceof ThankYouFragment);
        // An unchanged request count proves Skip posted nothing.
        assertEquals(requests, backend.requests().size());
    }

    @Test
    public void theTestAddressGoesStraightToAThankYouWithTheQrCodeAndSkipReturnsToTheFirstScreen() throws Exception {
        // The text the thank-you page must encode; it is read back from the pixels below.
        app().getTabletConfig().setBodyQrCode("SOSTRAVELLER-FCO-KIOSK-1");
        MainActivity activity = atBags("FCO-KIOSK-1", TESTER);
        int requests = backend.requests().size();
        click(activity, R.id.continueButton);
        assertTrue(current(activity) instanceof ThankYouFragment);
        // The test address registers nothing: not one request is sent.
        assertEquals(requests, backend.requests().size());

        ImageView qr = view(activity, R.id.qrCodeThank);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // Decodes the shown bitmap with ZXing: the pixels are copied to an int array and
        // binarized, and the decoded text must equal bodyQrCode.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals("SOSTRAVELLER-FCO-KIOSK-1", new QRCodeReader().decode(image).getText());

        // Skip returns to the language page, the kiosk's first screen.
        click(activity, R.id.skip);
        assertTrue(current(activity) instanceof LanguageFragmnet);
    }

    @Test
    public void withoutAQrCodeTheClosingImageShowsAndThe30SecondTimerReturnsToTheFirstScreen() {
        MainActivity activity = atBags("FCO-KIOSK-1", TESTER);
        click(activity, R.id.continueButton);
        // No bodyQrCode was set here, so the closing image replaces the thank-you image.
        assertNull(app().getTabletConfig().getBodyQrCode());
        assertEquals(View.VISIBLE, view(activity, R.id.closing).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.thank_you).getVisibility());

        // Idling 29 s and then 2 more brackets the 30-second timer: the thank-you page is still
        // shown at 29, and the first screen is back by 31.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(current(activity) instanceof ThankYouFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(current(activity) instanceof LanguageFragmnet);
    }
}
