/*
 * Exercises the registration page in both of its modes. The e-mail form has domain buttons. The
 * phone form has a dial code and a country picker that it starts for a result. The consent
 * checkboxes take their visibility, prechecks and required state from the tablet configuration.
 * Each test reaches the page through register or tapTopFlag, fills fields with the static helpers
 * and taps Next. It then either waits for flight selection and reads the shared registration
 * model, or asserts the field errors and that the page stayed. The last tests follow consent links
 * into WebViewFragment and check that each asset it would open begins with the PDF header.
 */
package welvidex.com.sostraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.time.Duration;

import welvidex.com.sostraveller.activity.ListViewActivity;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.fragment.UserRegistrationFragment;
import welvidex.com.sostraveller.fragment.WebViewFragment;
import welvidex.com.sostraveller.model.UserLegalSettingModel;
import welvidex.com.sostraveller.model.UserRegistrationModel;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends RegistrationSupport {

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * Null when no error is set, which lets tests assert that a field lost its error.
     */
    private static String error(MainActivity activity, int id) {
        CharSequence error = ((TextView) view(activity, id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Works for any checkbox or switch, since both are CompoundButtons.
     */
    private static boolean checked(MainActivity activity, int id) {
        return ((CompoundButton) view(activity, id)).isChecked();
    }

    private static int visibility(MainActivity activity, int id) {
        return view(activity, id).getVisibility();
    }

    @Test
    public void aGoodEmailFillsTheModelAndOpensFlightSelection() {
        MainActivity activity = register(true);
        LinearLayout domains = view(activity, R.id.buttonContainer);
        // There are five domain buttons. The fourth, at index 3, fills the domain field with
        // outlook.com.
        assertEquals(5, domains.getChildCount());
        type(activity, R.id.userEmail, "mario.rossi@");
        domains.getChildAt(3).performClick();
        assertEquals("outlook.com", text(activity, R.id.userDomain));
        // Only the privacy consent is ticked. The model then shows privacy and terms as 1 and
        // every other consent as 0.
        click(activity, R.id.personalDataSostravelCheck);

        click(activity, R.id.btnNext);
        awaitFlightSelection(activity);
        UserRegistrationModel model = app().getUserRegistrationModel();
        assertEquals("mario.rossi@outlook.com", model.getUserEmail());
        assertEquals(0, (int) model.getTwCheckSocial());
        assertEquals(0, (int) model.getCheckCommercialCondition());
        UserLegalSettingModel legal = model.getLegalSettings();
        assertEquals(1, (int) legal.getPrivacyPolicy());
        assertEquals(0, (int) legal.getThirdyPartPolicy());
        assertEquals(0, (int) legal.getMarketingPolicy());
        assertEquals(1, (int) legal.getTermsAndConditions());
    }

    @Test
    public void emptyPartsAndABadAddressAreRefused() {
        MainActivity activity = register(true);
        // Privacy is ticked so that the only errors left are the address ones.
        click(activity, R.id.personalDataSostravelCheck);
        click(activity, R.id.btnNext);
        // With both parts empty, the domain gets its own message, and the local part gets an error
        // whose text is not checked.
        assertEquals("Please enter the e-mail domain", error(activity, R.id.userDomain));
        assertTrue(error(activity, R.id.userEmail) != null);

        // An address with a space in the local part and a dotless domain is refused, with one
        // message on the e-mail field.
        type(activity, R.id.userEmail, "mario rossi");
        type(activity, R.id.userDomain, "gmail");
        click(activity, R.id.btnNext);
        assertEquals("The e-mail address is not valid", error(activity, R.id.userEmail));
        // A refused address clears both fields and leaves the model's e-mail unset.
        assertEquals("", text(activity, R.id.userEmail));
        assertEquals("", text(activity, R.id.userDomain));
        assertTrue(current(activity) instanceof UserRegistrationFragment);
        assertNull(app().getUserRegistrationModel().getUserEmail());
    }

    @Test
    public void theConsentPanelsFollowTheConfiguration() {
        // HIDDEN, PRECHECKED, VISIBLE, REQUIRED_PRECHECKED, REQUIRED
        app().getTabletConfig().setTwCheckSocial(1);
        app().getTabletConfig().setTwCheckNewsletter(2);
        app().getTabletConfig().setSosCheckPrivacy(0);
        app().getTabletConfig().setSosCheckPartners(4);
        app().getTabletConfig().setSosCheckNewsletter(3);
        MainActivity activity = register(true);
        // With these values the tw social panel is hidden and the tw newsletter is prechecked. The
        // sos privacy panel is shown unchecked, sos partners is prechecked and the sos newsletter
        // is unchecked.
        assertEquals(View.GONE, visibility(activity, R.id.socialImageTrawellPanel));
        assertTrue(checked(activity, R.id.newsletterTrawellCheck));
        assertEquals(View.VISIBLE, visibility(activity, R.id.personalDataSostravelPanel));
        assertFalse(checked(activity, R.id.personalDataSostravelCheck));
        assertTrue(checked(activity, R.id.partnersSostravelCheck));
        assertFalse(checked(activity, R.id.newsletterSostravelCheck));

        type(activity, R.id.userEmail, "anna");
        type(activity, R.id.userDomain, "libero.it");
        // Clicking the prechecked partners box unticks it. Next then stays and flags both unticked
        // sos boxes, partners and newsletter. The unticked sos privacy box and the prechecked tw
        // newsletter show no error.
        click(activity, R.id.partnersSostravelCheck);
        click(activity, R.id.btnNext);
        assertTrue(current(activity) instanceof UserRegistrationFragment);
        assertEquals(View.VISIBLE, visibility(activity, R.id.errorNewsletterSostravel));
        assertEquals(View.VISIBLE, visibility(activity, R.id.errorPartnersSostravel));
        assertEquals(View.GONE, visibility(activity, R.id.errorPersonalDataSostravel));
        assertEquals(View.GONE, visibility(activity, R.id.errorNewsletterTrawell));

        // Ticking partners again and the sos newsletter clears both blockers. The model records
        // them as 1 and the unticked privacy as 0.
        click(activity, R.id.partnersSostravelCheck);
        click(activity, R.id.newsletterSostravelCheck);
        click(activity, R.id.btnNext);
        awaitFlightSelection(activity);
        UserRegistrationModel model = app().getUserRegistrationModel();
        assertEquals(1, (int) model.getTwCheckNewsletter());
        assertEquals(0, (int) model.getLegalSettings().getPrivacyPolicy());
        assertEquals(1, (int) model.getLegalSettings().getThirdyPartPolicy());
        assertEquals(1, (int) model.getLegalSettings().getMarketingPolicy());
    }

    @Test
    public void theCountryPickerClosesItselfAfterAMinute() {
        MainActivity activity = register(false);
        // The dial code starts the country picker for a result. The picker is built here from the
        // captured intent, since Robolectric only records the start.
        click(activity, R.id.dialCode);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ListViewActivity picker = Robolectric.buildActivity(ListViewActivity.class, request.intent).setup().get();
        // The picker finishes itself between 59 and 61 s after it was set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(picker.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aPickedCountryAndAGoodNumberOpenFlightSelection() {
        MainActivity activity = register(false);
        assertEquals("+39", text(activity, R.id.dialCode));

        click(activity, R.id.countryImage);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The country image starts the same picker, under request code 100.
        assertEquals(100, request.requestCode);
        ListViewActivity picker = Robolectric.buildActivity(ListViewActivity.class, request.intent).setup().get();
        ((EditText) picker.findViewById(R.id.search)).setText("united");
        ListView list = picker.findViewById(R.id.listGeneric);
        // The filtered list is polled rather than read at once, until "united" leaves two entries.
        // The second one, at position 1, is picked.
        await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 0);
        assertTrue(picker.isFinishing());
        // The picker's result is handed back to the page by hand. The dial code becomes +44, and
        // the model's country becomes GB.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+44", text(activity, R.id.dialCode));

        // The number is typed without a prefix; the model stores the dial code and the country
        // apart from it.
        type(activity, R.id.userPhone, "3471234567");
        click(activity, R.id.personalDataSostravelCheck);
        click(activity, R.id.btnNext);
        awaitFlightSelection(activity);
        UserRegistrationModel model = app().getUserRegistrationModel();
        assertEquals("3471234567", model.getUserPhone());
        assertEquals("GB", model.getUserPhoneCountry());
        assertEquals("+44", model.getUserPhoneDialCode());
    }

    @Test
    public void withNeitherModeOnTheRecreatedPageTakesAPhoneNumber() {
        // With both registration modes off, the page reached through the flag still takes a phone
        // number.
        app().getTabletConfig().setRegisterWithMail(0);
        app().getTabletConfig().setRegisterWithPhone(0);
        MainActivity activity = tapTopFlag();
        assertEquals(View.VISIBLE, visibility(activity, R.id.phoneReg));
        type(activity, R.id.userPhone, "3471234567");
        click(activity, R.id.personalDataSostravelCheck);
        click(activity, R.id.btnNext);
        awaitFlightSelection(activity);
        assertEquals("3471234567", app().getUserRegistrationModel().getUserPhone());
    }

    @Test
    public void theConfiguredPrefixFlagComesFirst() {
        // The configured prefix flag sets the preset dial code, +55 for "br", and the model's
        // country in upper case.
        app().getTabletConfig().setDefaultPrefixFlag("br");
        MainActivity activity = register(false);
        assertEquals("+55", text(activity, R.id.dialCode));
        assertEquals("BR", app().getUserRegistrationModel().getUserPhoneCountry());
    }

    @Test
    public void aBadNumberOrNoCountryIsRefused() {
        // Russian: no such country in the bundle, so no dial code is preset.
        app().getTabletConfig().setLanguagesList("ru");
        MainActivity activity = register(false);
        assertEquals("", text(activity, R.id.dialCode));
        click(activity, R.id.personalDataSostravelCheck);

        // With no dial code and a number that carries its own prefix, both fields get the error.
        type(activity, R.id.userPhone, "+39 3471234567");
        click(activity, R.id.btnNext);
        assertEquals("Please enter a valid phone number", error(activity, R.id.userPhone));
        assertEquals("Please enter a valid phone number", error(activity, R.id.dialCode));

        // A plain number clears the phone field's error. The missing dial code still blocks Next
        // and leaves the model's phone unset.
        type(activity, R.id.userPhone, "3471234567");
        click(activity, R.id.btnNext);
        assertNull(error(activity, R.id.userPhone));
        assertEquals("Please enter a valid phone number", error(activity, R.id.dialCode));
        assertTrue(current(activity) instanceof UserRegistrationFragment);
        assertNull(app().getUserRegistrationModel().getUserPhone());
    }

    /**
     * Follows the text view's link through its own link handler. Robolectric's legacy text layout
     * maps no touch point inside a line to its character, so the touch itself can't hit the link.
     */
    private static void tapLink(MainActivity activity, int id) {
        TextView view = view(activity, id);
        Spanned text = (Spanned) view.getText();
        // The first link span of the text is followed; indexing throws when the text has none.
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        ((UserRegistrationFragment.TextViewLinkHandler) view.getMovementMethod()).onLinkClick(link.getURL());
    }

    /** The asset name the open WebViewFragment hands to PDFView, checked to open as a PDF. */
    private static String openPdf(MainActivity activity) throws Exception {
        WebViewFragment pdf = (WebViewFragment) current(activity);
        // WebViewFragment receives the asset name in its arguments under "url".
        String asset = pdf.getArguments().getString("url");
        assertPdfAsset(asset);
        return asset;
    }

    private static void assertPdfAsset(String asset) throws Exception {
        try (InputStream in = app().getAssets().open(asset)) {
            // Reads the first four bytes, the header every PDF begins with. A shorter file reads
            // fewer bytes and fails the comparison, and a missing asset throws from open.
            assertEquals("%PDF", new String(in.readNBytes(4), "US-ASCII"));
        }
    }

    @Test
    public void thePrivacyLinkOpensItsPdfAndBackRemovesIt() throws Exception {
        MainActivity activity = register(true);
        tapLink(activity, R.id.privacyIntroSostravel);
        // The Italian privacy PDF opens, because the top flag picked Italian.
        assertEquals("it_sos_privacy.pdf", openPdf(activity));

        click(activity, R.id.backButton);
        assertTrue(current(activity) instanceof UserRegistrationFragment);
        // Back leaves a single fragment, so the WebViewFragment was removed rather than kept
        // beneath the page.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void otherLanguagesGetTheEnglishPrivacyAndTheirSocialConditions() throws Exception {
        // With English as the only listed language, the flag picks English.
        app().getTabletConfig().setLanguagesList("en");
        MainActivity activity = register(true);
        tapLink(activity, R.id.privacyIntroTrawell);
        // The tw privacy link opens the English asset.
        assertEquals("en_tw_privacy.pdf", openPdf(activity));
        click(activity, R.id.backButton);
        // American English has no social conditions of its own: the English ones are shown.
        tapLink(activity, R.id.readSocialInformation);
        assertEquals("en_socialcondition.pdf", openPdf(activity));

        // The available languages are separated by "|". split takes a regex, so the bar is
        // escaped. Each language, lowercased, must have a social-conditions asset that begins as a
        // PDF.
        for (String language : app().getTabletConfig().getSocialConditionLanguagesAvailable().split("\\|")) {
            assertPdfAsset(language.toLowerCase() + "_socialcondition.pdf");
        }
    }
}
