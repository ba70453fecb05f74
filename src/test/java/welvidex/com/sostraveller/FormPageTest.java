/*
 * Drives the form page, which the top flag opens when the form-page setting is on, and checks what
 * its Next button does. A complete form fills the shared registration model and opens flight
 * selection, while empty or mismatched fields set error texts and keep the form shown. Every test
 * first gets its activity from open() or fillAllButTheDocument(), and the view helpers then read
 * that activity. Other tests check that the day spinner follows the month and leap years, and that
 * the social-conditions link opens the PDF asset of the chosen language.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.fragment.FormPageFragment;
import welvidex.com.sostraveller.fragment.WebViewFragment;
import welvidex.com.sostraveller.model.UserRegistrationModel;

@RunWith(RobolectricTestRunner.class)
public class FormPageTest extends RegistrationSupport {

    /**
     * Set by open() to the activity that tapTopFlag returns, which is the one recreated for the
     * new locale. Every view helper reads it, so open() must run first.
     */
    private MainActivity activity;

    @Before
    public void configureTheFormPage() {
        // With the form page switched on, tapping the top flag opens FormPageFragment, which
        // open() asserts.
        app().getTabletConfig().setViewFormPage(1);
        // A document number is refused when its type's regex finds any match in it. For CPF that
        // is any non-digit, so "YA1234567" fails and "12345678901" passes.
        app().getTabletConfig().setRegexCpf("[^0-9]");
        // For a passport the regex matches any character outside capital letters and digits, so
        // "YA-12345" fails on its dash while "YA1234567" passes.
        app().getTabletConfig().setRegexPassport("[^A-Z0-9]");
    }

    private void open() {
        activity = tapTopFlag();
        assertTrue(current(activity) instanceof FormPageFragment);
    }

    private void type(int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private String error(int id) {
        // Turns the view's error into a String, or null when none is set.
        CharSequence error = ((TextView) view(activity, id)).getError();
        return error == null ? null : error.toString();
    }

    private void select(int spinner, String item) {
        Spinner view = view(activity, spinner);
        // Selects the entry equal to item, then idles the looper so the spinner's posted selection
        // callbacks run. The assert fails when no entry matched.
        for (int i = 0; i < view.getCount(); i++) {
            if (item.equals(view.getItemAtPosition(i))) view.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, view.getSelectedItem());
    }

    private int days() {
        // The spinner holds one entry beyond the days: April, asserted as 30 days, has 31 entries.
        return ((Spinner) view(activity, R.id.dayPicker)).getCount() - 1;
    }

    /** Everything but the document number, right. */
    private void fillAllButTheDocument() {
        open();
        // Only the local part is typed. The first domain button fills the domain, which the model
        // later shows as gmail.com.
        type(R.id.userEmail, "giulia");
        ((LinearLayout) view(activity, R.id.buttonContainer)).getChildAt(0).performClick();
        type(R.id.name, "Giulia");
        type(R.id.surname, "Bianchi");
        // Month and year are chosen before the day because the day list follows them. Only with
        // February of 2000, a leap year, does 29 exist to select.
        select(R.id.monthPicker, "February");
        select(R.id.yearPicker, "2000");
        select(R.id.dayPicker, "29");
        // Without this tick the form shows the terms-and-conditions error, as the empty-form test
        // asserts.
        click(activity, R.id.privacyCheck);
    }

    @Test
    public void aGoodFormFillsTheModelAndOpensFlightSelection() {
        fillAllButTheDocument();
        type(R.id.documentNumber, "12345678901");
        click(activity, R.id.btnNext);
        awaitFlightSelection(activity);

        UserRegistrationModel model = app().getUserRegistrationModel();
        assertEquals("giulia@gmail.com", model.getUserEmail());
        assertEquals("Giulia", model.getName());
        assertEquals("Bianchi", model.getSurname());
        // No document type was selected, so CPF is the spinner's initial choice.
        assertEquals("CPF", model.getDocumentType());
        assertEquals("12345678901", model.getDocumentNumber());
        // Formatting the stored Date back checks that the picked day, month and year reached the
        // model together.
        assertEquals("2000-02-29", new SimpleDateFormat("yyyy-MM-dd").format(model.getBirthday()));
    }

    @Test
    public void anEmptyFormShowsEveryErrorAndStays() {
        open();
        click(activity, R.id.btnNext);
        assertEquals("Please enter your e-mail", error(R.id.userEmail));
        assertEquals("Please enter the e-mail domain", error(R.id.userDomain));
        assertEquals("Please enter your name", error(R.id.name));
        assertEquals("Please enter your surname", error(R.id.surname));
        assertEquals("Please enter the document number", error(R.id.documentNumber));
        assertEquals("Please accept the terms and conditions", error(R.id.errorSwitch));
        // The date has no field error; its own error view is made visible instead.
        assertEquals(View.VISIBLE, view(activity, R.id.errorDate).getVisibility());
        // Errors keep the form shown, so no navigation took place.
        assertTrue(current(activity) instanceof FormPageFragment);
    }

    @Test
    public void aDocumentNumberInWhichTheRegexOfItsTypeFindsAPartIsRefused() {
        fillAllButTheDocument();
        type(R.id.documentNumber, "YA1234567");
        click(activity, R.id.btnNext);
        assertEquals("The document number is not valid", error(R.id.documentNumber));

        // Switching to Passport swaps the regex that the number is checked against.
        select(R.id.documentType, "Passport");
        type(R.id.documentNumber, "YA-12345");
        click(activity, R.id.btnNext);
        assertEquals("The document number is not valid", error(R.id.documentNumber));
        assertTrue(current(activity) instanceof FormPageFragment);

        // The number the CPF check refused now passes, since the passport regex finds no character
        // outside A-Z and 0-9 in it.
        type(R.id.documentNumber, "YA1234567");
        click(activity, R.id.btnNext);
        awaitFlightSelection(activity);
        assertEquals("Passport", app().getUserRegistrationModel().getDocumentType());
        assertEquals("YA1234567", app().getUserRegistrationModel().getDocumentNumber());
    }

    @Test
    public void theDaysFollowTheMonthAndTheLeapYears() {
        open();
        select(R.id.monthPicker, "April");
        assertEquals(30, days());
        select(R.id.monthPicker, "February");
        // February with the initial year gives 28 days. The year then turns it into 29 for 2004
        // and back to 28 for 1999.
        assertEquals(28, days());
        select(R.id.yearPicker, "2004");
        assertEquals(29, days());
        select(R.id.yearPicker, "1999");
        assertEquals(28, days());
        select(R.id.monthPicker, "December");
        assertEquals(31, days());
    }

    @Test
    public void theSocialConditionsLinkOpensThePdfOfTheLanguage() throws Exception {
        app().getTabletConfig().setSocialVisibility(1);
        // Deutsch sets the locale "de-rDE"
        app().getTabletConfig().setLanguagesList("de");
        // With "de" as the only listed language, the top flag tapped by open() picks German.
        open();
        click(activity, R.id.viewLink);
        WebViewFragment pdf = (WebViewFragment) current(activity);
        // The fragment gets the asset name in its arguments under "url". Opening that asset throws
        // if it is missing, and the stream is closed at once.
        assertEquals("de_socialcondition.pdf", pdf.getArguments().getString("url"));
        app().getAssets().open("de_socialcondition.pdf").close();
    }
}
