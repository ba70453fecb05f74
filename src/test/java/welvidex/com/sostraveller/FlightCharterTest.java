/*
 * Checks the manual flight entry page: the airline, number, airports, days and times entered there
 * are checked and then appended to the registration's flights with the charter flag set to 1,
 * after which the connection page opens. The page is reached either through the advanced search's
 * manual-entry link or put straight into the container by show for rule tests. The helpers fill it
 * in step by step (leg, then fill) and turn TimePickers; checks that fail on a change show a toast
 * half a second later, while keepOn shows the same message at once.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.fragment.ConnectionFlightFragment;
import welvidex.com.sostraveller.fragment.FlightCharterFragment;
import welvidex.com.sostraveller.model.FlightModel;

@RunWith(RobolectricTestRunner.class)
public class FlightCharterTest extends FlightTestSupport {

    /**
     * Seconds and milliseconds are zeroed so the result can equal, with assertEquals, a date the
     * page builds from a picked day and a picker's hour and minute, e.g. tomorrowAt(10, 0) against
     * a departure picked for tomorrow with the picker at 10:00.
     */
    private static Date tomorrowAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Turns a TimePicker to hour:minute; the first turn makes sure the listener runs. */
    private static void time(MainActivity a, int id, int hour, int minute) {
        TimePicker picker = a.findViewById(id);
        // The pre-turn wraps at the hour's end: for minute 59 it sets 0, for minute 0 it sets 1,
        // so the final setMinute always changes the value.
        picker.setMinute((minute + 1) % 60);
        picker.setHour(hour);
        picker.setMinute(minute);
        // idle runs only what is already queued; the half-second delayed toast needs the clock
        // moved, as delayedToast does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toast the page shows half a second after a check fails. */
    private static String delayedToast() {
        // If no check failed, this still returns whatever toast came last, so tests reset
        // ShadowToast before reading a keepOn toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<FlightModel> held() {
        // The app-wide registration model; show replaces it with a new one, so rule tests start
        // with no flights.
        return app().getUserRegistrationModel().getFlights();
    }

    /** Airline, number, arrival airport and a departure tomorrow at 10:00, arriving the same day. */
    private static void fill(MainActivity a, String airline, String number, String arrival) {
        a.findViewById(R.id.airlineCompany).performClick();
        pick(a, airline);
        ((EditText) a.findViewById(R.id.flightNumber)).setText(number);
        leg(a, arrival);
        a.findViewById(R.id.arrivalDate).performClick();
        // Accepts the arrival day the dialog preselects; the arrival time is left for each test to
        // set, e.g. 20:00 gives tomorrowAt(20, 0) in the first test.
        calendarOk(null);
    }

    /** From flight selection, the manual entry that the advanced search to that arrival offers. */
    private static void charter(MainActivity a, String arrival) {
        advancedSearch(a, arrival);
        a.findViewById(R.id.insertFlightManually).performClick();
        assertTrue(current(a) instanceof FlightCharterFragment);
    }

    /** The arrival airport and a departure tomorrow at 10:00. */
    private static void leg(MainActivity a, String arrival) {
        a.findViewById(R.id.arrivalAirport).performClick();
        pick(a, arrival);
        a.findViewById(R.id.departureDate).performClick();
        // Midnight only selects tomorrow's day; the 10:00 comes from the picker turned next.
        calendarOk(tomorrowAt(0, 0));
        time(a, R.id.departureTime, 10, 0);
    }

    @Test
    public void aManualEntryIsAppendedAsACharterFlightAndOpensTheConnectionPage() {
        MainActivity a = registerAtFco();
        charter(a, "JFK");
        // The departure airport is prefilled from the kiosk's FCO, so the manual entry needs no
        // departure pick.
        assertEquals("Leonardo da Vinci-Fiumicino Airport", ((TextView) a.findViewById(R.id.departureAirport)).getText().toString());

        fill(a, "ITA Airways", "1234", "JFK");
        assertEquals("ITA Airways", ((TextView) a.findViewById(R.id.airlineCompany)).getText().toString());
        // The date picked again keeps the time the picker shows.
        a.findViewById(R.id.departureDate).performClick();
        calendarOk(tomorrowAt(0, 0));
        // With departure tomorrow 10:00 and arrival day tomorrow, 20:00 gives a ten-hour flight
        // that passes every check.
        time(a, R.id.arrivalTime, 20, 0);
        a.findViewById(R.id.keepOn).performClick();
        // As appended; the connection page then shows it as carrier and number apart.
        assertEquals("AZ1234", held().get(0).getNumberFlight());

        assertTrue(current(a) instanceof ConnectionFlightFragment);
        assertEquals(1, held().size());
        // The page appended the manual entry as the first and only held flight.
        FlightModel charter = held().get(0);
        assertEquals(Integer.valueOf(1), charter.getCharterFlight());
        assertEquals("AZ FCO JFK", charter.getCarrier() + " " + charter.getDeparture() + " " + charter.getArrival());
        // Re-picking the departure day kept 10:00, so the stored date equals tomorrowAt(10, 0)
        // exactly.
        assertEquals(tomorrowAt(10, 0), charter.getDepartureDate());
        assertEquals(tomorrowAt(20, 0), charter.getArrivalDate());
        ListView resume = a.findViewById(R.id.resumeList);
        View leg = resume.getAdapter().getView(0, null, resume);
        // The stored "AZ1234" shows split into carrier AZ and number 1234 in the resume row.
        assertEquals("FCO JFK AZ 1234", text(leg, R.id.resDepFs) + " " + text(leg, R.id.resArrFs) + " " + text(leg, R.id.resNumberFlight));
    }

    @Test
    public void aLegSavedWithoutArrivalDateIsFollowedByAnotherFromItsDeparture() {
        MainActivity a = registerAtFco();
        charter(a, "JFK");
        leg(a, "JFK");
        // No arrival day was picked, and keepOn still saves the leg, with a null arrival date.
        a.findViewById(R.id.keepOn).performClick();
        assertTrue(current(a) instanceof ConnectionFlightFragment);
        assertNull(held().get(0).getArrivalDate());

        // Connections and the next leg's date and time count from the leg's departure.
        a.findViewById(R.id.btnAddFlight).performClick();
        awaitFlights(a);
        // The connection request carries JFK and the leg's departure time in epoch milliseconds,
        // since there is no arrival time to count from.
        assertTrue(backend.requests().stream().anyMatch(r -> r.endsWith("/connection/JFK/" + tomorrowAt(10, 0).getTime())));
        charter(a, "LHR");
        // The second manual leg is prefilled to leave from JFK, the first leg's arrival.
        assertEquals("John F. Kennedy International Airport", ((TextView) a.findViewById(R.id.departureAirport)).getText().toString());
        TimePicker departure = a.findViewById(R.id.departureTime);
        assertEquals(10, departure.getHour());
        assertEquals(0, departure.getMinute());
        a.findViewById(R.id.departureDate).performClick();
        calendarOk(null);
        // The departure picker had been preset to 10:00; turning it to 9:00 is refused as a
        // connection that cannot be made.
        time(a, R.id.departureTime, 9, 0);
        assertEquals(a.getString(R.string.timeConnectionNotPossible), delayedToast());
    }

    @Test
    public void emptyFieldsAndAPastDepartureAreRefused() {
        MainActivity a = startAt("FCO");
        // A page shown straight into the container, with no registration data, so every field
        // starts empty.
        show(a, new FlightCharterFragment());
        a.findViewById(R.id.keepOn).performClick();
        // Pressing keepOn with nothing entered yields fillAllFields, and each date and arrival
        // field below gets the "error" text.
        assertEquals(a.getString(R.string.fillAllFields), delayedToast());
        for (int id : new int[] {R.id.departureDate, R.id.arrivalAirport, R.id.arrivalDate}) {
            assertEquals("error", String.valueOf(((EditText) a.findViewById(id)).getError()));
        }

        a.findViewById(R.id.departureDate).performClick();
        calendarOk(null);
        // 00:00 on the preselected day lies in the past, so the time change alone brings the
        // pastFlight toast.
        time(a, R.id.departureTime, 0, 0);
        assertEquals(a.getString(R.string.pastFlight), delayedToast());
        // Clearing the toast makes the next assertion see only what keepOn shows itself.
        ShadowToast.reset();
        a.findViewById(R.id.keepOn).performClick();
        assertEquals(a.getString(R.string.pastFlight), ShadowToast.getTextOfLatestToast());
        // The refused keepOn appends nothing and leaves the page in place.
        assertTrue(held().isEmpty());
        assertTrue(current(a) instanceof FlightCharterFragment);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void anArrivalNotAfterTheDepartureIsRefusedAndOneTooCloseAsksFirst() {
        MainActivity a = startAt("FCO");
        show(a, new FlightCharterFragment());
        fill(a, "British", "77", "LHR");
        // Departure is tomorrow at 10:00 and arrival is the same day, so 9:30 lands before
        // take-off and is refused.
        time(a, R.id.arrivalTime, 9, 30);
        assertEquals(a.getString(R.string.arrivalBeforeDeparture), delayedToast());
        ShadowToast.reset();
        a.findViewById(R.id.keepOn).performClick();
        assertEquals(a.getString(R.string.arrivalBeforeDeparture), ShadowToast.getTextOfLatestToast());

        // 10:30 is after the departure but only half an hour later, so keepOn asks for
        // confirmation instead of refusing.
        time(a, R.id.arrivalTime, 10, 30);
        a.findViewById(R.id.keepOn).performClick();
        Dialog tooClose = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.timingTooClose), ((TextView) tooClose.findViewById(R.id.messageDialog)).getText().toString());
        // The negative button only closes the dialog; nothing is stored and the page stays.
        tap(tooClose, R.id.negative_button);
        assertFalse(tooClose.isShowing());
        assertTrue(held().isEmpty());
        assertTrue(current(a) instanceof FlightCharterFragment);

        a.findViewById(R.id.keepOn).performClick();
        // Confirming with the positive button saves the leg and opens the connection page.
        tap(ShadowDialog.getLatestDialog(), R.id.positive_button);
        assertTrue(current(a) instanceof ConnectionFlightFragment);
        assertEquals(1, held().size());
        assertEquals(Integer.valueOf(1), held().get(0).getCharterFlight());
        assertEquals("BA77", held().get(0).getCarrier() + held().get(0).getNumberFlight());
        // The arrival stored is the 10:30 that was confirmed.
        assertEquals(tomorrowAt(10, 30), held().get(0).getArrivalDate());
    }
}
