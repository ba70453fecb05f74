/*
 * Builds the screen where a traveller registers by email or by phone and gives the consents the
 * tablet config asks for, before moving on to flight selection. onCreateView inflates the layout
 * and derives a country code from the app language, which picks the social-condition PDF and the
 * preselected dial-code flag. It then shows, prechecks or hides each consent switch according to
 * the config. Choosing a country in ListViewActivity comes back through onActivityResult, which
 * writes the country and dial code into the shared UserRegistrationModel held by SosTravellerApp.
 * buttonNextClicked validates every field, stores the answers in that same model and replaces the
 * fragment.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.ListViewActivity;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.api.Enums.FieldState;
import welvidex.com.sostraveller.model.CountryModel;
import welvidex.com.sostraveller.model.UserLegalSettingModel;
import welvidex.com.sostraveller.model.UserRegistrationModel;
import welvidex.com.sostraveller.utils.GUIHelper;
import welvidex.com.sostraveller.utils.LocaleHelper;
import welvidex.com.sostraveller.utils.RegexUtil;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class UserRegistrationFragment extends Fragment {

    /**
     * Asset names of the privacy PDFs passed to WebViewFragment; the link handlers choose the IT
     * file when the app language is "it" and the EN file for any other language.
     */
    private final String URL_EN_PRIVACY_TW = "en_tw_privacy.pdf";

    private final String URL_IT_PRIVACY_TW = "it_tw_privacy.pdf";

    private final String URL_EN_PRIVACY_SOS = "en_sos_privacy.pdf";

    private final String URL_IT_PRIVACY_SOS = "it_sos_privacy.pdf";

    /**
     * Cap on how many domain shortcut buttons createButton adds, whatever the length of
     * R.array.domains.
     */
    private final Integer NUM_DOMAIN = 5;

    Button btnNext;

    LinearLayout buttonContainer;

    Switch checkPrivacy;

    Switch checkCommercial;

    Switch checkSocial;

    ImageButton countryImage;

    TextView dialCode;

    EditText domainUserEmail;

    EditText errorSwitch;

    LinearLayout commercialLayout;

    ListViewActivity listViewActivity;

    /**
     * Application-wide singleton, taken when the fragment is constructed; it carries the tablet
     * config, the country list, the selected list item and the registration model shared with
     * later screens.
     */
    SosTravellerApp app = SosTravellerApp.getInstance();

    LinearLayout privacyLayout;

    TextView socialConsentLink;

    TextView socialConsentSwitch;

    LinearLayout socialConsentLayout;

    TextView termsSwitch;

    EditText userEmail;

    EditText userPhone;

    /**
     * Asset name of the social-condition PDF, built in onCreateView as
     * "<language>_socialcondition.pdf" and read by both social links.
     */
    String urlSocialCondition;

    private TextView privacyIntroTrawell;

    private TextView privacyIntroSostravel;

    private LinearLayout socialImageTrawellPanel;

    private Switch socialImageTrawellCheck;

    private LinearLayout newsletterTrawellPanel;

    private Switch newsletterTrawellCheck;

    private LinearLayout personalDataSostravelPanel;

    private Switch personalDataSostravelCheck;

    private LinearLayout partnersSostravelPanel;

    private Switch partnersSostravelCheck;

    private LinearLayout newsletterSostravelPanel;

    private Switch newsletterSostravelCheck;

    private TextView tvReadSocialInformation;

    private TextView errorSocialInformation;

    private TextView errorNewsletterTrawell;

    private TextView errorPersonalDataSostravel;

    private TextView errorPartnersSostravel;

    private TextView errorNewsletterSostravel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters below: the country and phone views and the new registration model
        // must exist before the preselected country is pushed through onActivityResult, which
        // writes into all of them.
        View rootView = inflater.inflate(R.layout.user_registration, container, false);
        ImageView backButton = getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        MainActivity mainActivity = (MainActivity) getActivity();

        commercialLayout = rootView.findViewById(R.id.commercialLayout);
        privacyLayout = rootView.findViewById(R.id.privacyLayout);
        buttonContainer = rootView.findViewById(R.id.buttonContainer);
        // buttonContainer must already be assigned here, because createButton adds its buttons to
        // it.
        createButton();

        ((TextView) rootView.findViewById(R.id.at)).setText("@");
        // A fresh model replaces whatever an earlier registration left in the app, so each visit
        // to this screen starts empty.
        app.setUserRegistrationModel(new UserRegistrationModel());
        app.getUserRegistrationModel().setCommercialNameMachine(app.getTabletConfig().getCommercialNameMachine());
        dialCode = rootView.findViewById(R.id.dialCode);

        btnNext = rootView.findViewById(R.id.btnNext);
        countryImage = rootView.findViewById(R.id.countryImage);
        userPhone = rootView.findViewById(R.id.userPhone);
        userEmail = rootView.findViewById(R.id.userEmail);
        domainUserEmail = rootView.findViewById(R.id.userDomain);

        // Maps the app language to the two-letter country code used for the flag and for the
        // social-condition file; codes not listed pass through unchanged, so "it" stays "it" and
        // later gives flag "IT".
        String urlDocument = LocaleHelper.getLanguage(getActivity());

        if (urlDocument.equalsIgnoreCase("en-gb")) urlDocument = "gb";

        if (urlDocument.equalsIgnoreCase("en-rGb")) {
            urlDocument = "gb";
        }
        if (urlDocument.equalsIgnoreCase("en")) {
            urlDocument = "us";
        }
        // The "ar" check must come before "es-ar": "ar" becomes "ae", while "es-ar" becomes "ar"
        // only afterwards and matches nothing further. Swapping them would send Spanish-Argentina
        // to "ae".
        if (urlDocument.equalsIgnoreCase("ar")) {
            urlDocument = "ae";
        }
        if (urlDocument.equalsIgnoreCase("zh")) {
            urlDocument = "cn";
        }
        if (urlDocument.equalsIgnoreCase("pt-br")) {
            urlDocument = "br";
        }
        if (urlDocument.equalsIgnoreCase("es-pe")) {
            urlDocument = "pe";
        }
        if (urlDocument.equalsIgnoreCase("el-gr")) {
            urlDocument = "gr";
        }
        if (urlDocument.equalsIgnoreCase("es-ve")) {
            urlDocument = "ve";
        }
        if (urlDocument.equalsIgnoreCase("es-mx")) {
            urlDocument = "mx";
        }
        if (urlDocument.equalsIgnoreCase("es-ar")) {
            urlDocument = "ar";
        }
        if (urlDocument.equalsIgnoreCase("es-co")) {
            urlDocument = "co";
        }
        if (urlDocument.equalsIgnoreCase("de-rDE")) {
            urlDocument = "de";
        }
        // Default languages for social condition
        // If some Social Condition comes in "SocialConditionLanguagesAvailable", then it is taken.
        String languageSocialCondition = "en";

        // The config holds a pipe-separated list such as "EN|US|IT"; the pipe is escaped because
        // split takes a regex. With urlDocument "us" the loop stops at "US" and the file becomes
        // "us_socialcondition.pdf"; with no match, an empty list, or an exception, it stays
        // "en_socialcondition.pdf".
        try {
            if (app.getTabletConfig().getSocialConditionLanguagesAvailable() != null && !app.getTabletConfig().getSocialConditionLanguagesAvailable().isEmpty()) {
                String[] externalSocialCondition = app.getTabletConfig().getSocialConditionLanguagesAvailable().split("\\|");
                for(String socialLanguage: externalSocialCondition) {
                    if (socialLanguage.toLowerCase().equals(urlDocument.toLowerCase())) {
                        languageSocialCondition = socialLanguage.toLowerCase();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // no social condition
        }

        urlSocialCondition = languageSocialCondition + "_" + "socialcondition.pdf";

        // Flag precedence: the language-derived code, then "CA" when the Canada flag is set, and
        // finally any non-empty default prefix flag from the config, which wins over both.
        CountryModel flagModel = new CountryModel(urlDocument.toUpperCase());

        if (app.getCanada() != null && app.getCanada()) {
            flagModel = new CountryModel("CA");
        }

        if (app.getTabletConfig() != null && app.getTabletConfig().getDefaultPrefixFlag() != null && !app.getTabletConfig().getDefaultPrefixFlag().isEmpty()) {
            flagModel = new CountryModel(app.getTabletConfig().getDefaultPrefixFlag().toUpperCase());
        }

        // contains and indexOf rely on CountryModel.equals, so only a country in the loaded list
        // that equals this model is selected; otherwise the flag and dial code stay empty until
        // the user picks one.
        if (app.getCountries() != null && app.getCountries().contains(flagModel)) {
            int position = app.getCountries().indexOf(flagModel);
            CountryModel item = app.getCountries().get(position);
            app.setItemSelected(item);
            // Reuses the list-result path to fill the flag image, dial code and model fields as if
            // the user had picked this country; it also restarts the countdown timer.
            onActivityResult(100, Activity.RESULT_OK, null);
        }
        countryImage.setOnClickListener(v -> openListView(100));
        dialCode.setOnClickListener(v -> openListView(100));
        btnNext.setOnClickListener(v -> buttonNextClicked());

        // A null flag counts as phone registration, the same as false.
        Boolean isEmailRegistration = app.getIsEmailReg();

        if (isEmailRegistration != null && isEmailRegistration) {
            rootView.findViewById(R.id.phoneReg).setVisibility(View.GONE);
            rootView.findViewById(R.id.emailReg).setVisibility(View.VISIBLE);
            mainActivity.showKeyboard(userEmail);

        } else {
            ((ImageView) rootView.findViewById(R.id.registrationTypeImage)).setImageDrawable(getResources().getDrawable(R.drawable.registration_phone));
            rootView.findViewById(R.id.phoneReg).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.emailReg).setVisibility(View.GONE);
            mainActivity.showKeyboard(userPhone);
        }

        checkPrivacy = rootView.findViewById(R.id.privacyCheck);

        checkPrivacy.setChecked(false);

        // The listener uses termsSwitch and errorSwitch, which are assigned a few steps later; the
        // config precheck further down is what can fire it first, and by then both views exist.
        checkPrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (checkPrivacy.isChecked()) {
                errorSwitch.setError(null);
                termsSwitch.setBackgroundResource(0);

            }
        });

        termsSwitch = rootView.findViewById(R.id.termsSwitch);
        errorSwitch = rootView.findViewById(R.id.errorSwitch);

        termsSwitch.setOnClickListener(v -> errorSwitch.requestFocus());
        // Defaults a missing commercial flag to 0, so the commercial switch stays off.
        if (app.getTabletConfig().getCommercialChecked() == null) app.getTabletConfig().setCommercialChecked(0);

        socialConsentLayout = rootView.findViewById(R.id.socialConsentLayout);
        checkSocial = rootView.findViewById(R.id.socialConsentCheck);
        socialConsentSwitch = rootView.findViewById(R.id.socialConsentSwitch);
        socialConsentLink = rootView.findViewById(R.id.viewLink);
        checkCommercial = rootView.findViewById(R.id.commercialCheck);
        checkCommercial.setChecked(false);
        checkSocial.setChecked(false);
        // Only the value 1 prechecks a switch; null or any other value leaves it unchecked.
        if (app.getTabletConfig().getCommercialChecked() != null && app.getTabletConfig().getCommercialChecked() == 1)
            checkCommercial.setChecked(true);
        if (app.getTabletConfig().getPrivacyChecked() != null && app.getTabletConfig().getPrivacyChecked() == 1)
            checkPrivacy.setChecked(true);
        if (app.getTabletConfig().getSocialChecked() != null && app.getTabletConfig().getSocialChecked() == 1)
            checkSocial.setChecked(true);

        // The social consent row shows only when the config value is 1; null or any other value
        // hides it.
        if (app.getTabletConfig().getSocialVisibility() != null && app.getTabletConfig().getSocialVisibility() == 1) {
            socialConsentLayout.setVisibility(View.VISIBLE);
        } else {
            socialConsentLayout.setVisibility(View.GONE);
        }

        socialConsentLink.setText(GUIHelper.underlineText(getString(R.string.socialConsentLink)));
        socialConsentLink.setOnClickListener(v -> {
            // Fallback name for the case where the field was cleared; onCreateView itself always
            // sets a non-empty value.
            if (urlSocialCondition == null || urlSocialCondition.equals(""))
                urlSocialCondition = "socialcondition.pdf";
            Fragment webview = new WebViewFragment();
            Bundle arguments = new Bundle();
            arguments.putString("url", urlSocialCondition);
            webview.setArguments(arguments);
            // add, not replace, stacks the PDF viewer over this screen so the entered data stays,
            // and commitAllowingStateLoss lets the commit run even after the activity has saved
            // its state.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, webview).commitAllowingStateLoss();
        });

        // Inizializzazione dei componenti per le nuove opzioni

        this.privacyIntroTrawell = rootView.findViewById(R.id.privacyIntroTrawell);
        this.privacyIntroSostravel = rootView.findViewById(R.id.privacyIntroSostravel);

        this.socialImageTrawellPanel = rootView.findViewById(R.id.socialImageTrawellPanel);
        this.newsletterTrawellPanel = rootView.findViewById(R.id.newsletterTrawellPanel);
        this.personalDataSostravelPanel = rootView.findViewById(R.id.personalDataSostravelPanel);
        this.partnersSostravelPanel = rootView.findViewById(R.id.partnersSostravelPanel);
        this.newsletterSostravelPanel = rootView.findViewById(R.id.newsletterSostravelPanel);

        this.socialImageTrawellCheck = rootView.findViewById(R.id.socialImageTrawellCheck);
        this.newsletterTrawellCheck = rootView.findViewById(R.id.newsletterTrawellCheck);
        this.personalDataSostravelCheck = rootView.findViewById(R.id.personalDataSostravelCheck);
        this.partnersSostravelCheck = rootView.findViewById(R.id.partnersSostravelCheck);
        this.newsletterSostravelCheck = rootView.findViewById(R.id.newsletterSostravelCheck);

        this.tvReadSocialInformation = rootView.findViewById(R.id.readSocialInformation);

        this.errorSocialInformation = rootView.findViewById(R.id.errorSocialInformation);
        this.errorNewsletterTrawell = rootView.findViewById(R.id.errorNewsletterTrawell);
        this.errorPersonalDataSostravel = rootView.findViewById(R.id.errorPersonalDataSostravel);
        this.errorPartnersSostravel = rootView.findViewById(R.id.errorPartnersSostravel);
        this.errorNewsletterSostravel = rootView.findViewById(R.id.errorNewsletterSostravel);

        // Oculto las opciones si llega el campo con valor Enums.FieldState.HIDDEN.ordinal()

        if (app.getTabletConfig().getTwCheckSocial().equals(FieldState.HIDDEN.ordinal())) {
            socialImageTrawellPanel.setVisibility(View.GONE);
        }

        if (app.getTabletConfig().getTwCheckNewsletter().equals(FieldState.HIDDEN.ordinal())) {
            newsletterTrawellPanel.setVisibility(View.GONE);
        }

        if (app.getTabletConfig().getSosCheckPrivacy().equals(FieldState.HIDDEN.ordinal())) {
            personalDataSostravelPanel.setVisibility(View.GONE);
        }

        if (app.getTabletConfig().getSosCheckPartners().equals(FieldState.HIDDEN.ordinal())) {
            partnersSostravelPanel.setVisibility(View.GONE);
        }

        if (app.getTabletConfig().getSosCheckNewsletter().equals(FieldState.HIDDEN.ordinal())) {
            newsletterSostravelPanel.setVisibility(View.GONE);
        }

        // Cambia el estado de las opciones si llega el campo con valor Enums.FieldState.PRECHECKED.ordinal()

        if (app.getTabletConfig().getTwCheckSocial().equals(FieldState.PRECHECKED.ordinal()) || app.getTabletConfig().getTwCheckSocial().equals(FieldState.REQUIRED_PRECHECKED.ordinal())) {
            socialImageTrawellCheck.setChecked(true);
        }

        if (app.getTabletConfig().getTwCheckNewsletter().equals(FieldState.PRECHECKED.ordinal()) || app.getTabletConfig().getTwCheckNewsletter().equals(FieldState.REQUIRED_PRECHECKED.ordinal())) {
            newsletterTrawellCheck.setChecked(true);
        }

        if (app.getTabletConfig().getSosCheckPrivacy().equals(FieldState.PRECHECKED.ordinal()) || app.getTabletConfig().getSosCheckPrivacy().equals(FieldState.REQUIRED_PRECHECKED.ordinal())) {
            personalDataSostravelCheck.setChecked(true);
        }

        if (app.getTabletConfig().getSosCheckPartners().equals(FieldState.PRECHECKED.ordinal()) || app.getTabletConfig().getSosCheckPartners().equals(FieldState.REQUIRED_PRECHECKED.ordinal())) {
            partnersSostravelCheck.setChecked(true);
        }

        if (app.getTabletConfig().getSosCheckNewsletter().equals(FieldState.PRECHECKED.ordinal()) || app.getTabletConfig().getSosCheckNewsletter().equals(FieldState.REQUIRED_PRECHECKED.ordinal())) {
            newsletterSostravelCheck.setChecked(true);
        }

        // The URL inside the text's link span is ignored; the PDF is chosen only by app language.
        privacyIntroTrawell.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                String urlFilePrivacy = app.getLanguage().equalsIgnoreCase("it") ? URL_IT_PRIVACY_TW : URL_EN_PRIVACY_TW;
                Fragment webview = new WebViewFragment();
                Bundle arguments = new Bundle();
                arguments.putString("url", urlFilePrivacy);
                webview.setArguments(arguments);
                getFragmentManager().beginTransaction().add(R.id.container, webview).commitAllowingStateLoss();
            }
        });

        privacyIntroSostravel.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                String urlFilePrivacy = app.getLanguage().equalsIgnoreCase("it") ? URL_IT_PRIVACY_SOS : URL_EN_PRIVACY_SOS;
                Fragment webview = new WebViewFragment();
                Bundle arguments = new Bundle();
                arguments.putString("url", urlFilePrivacy);
                webview.setArguments(arguments);
                getFragmentManager().beginTransaction().add(R.id.container, webview).commitAllowingStateLoss();
            }
        });

        // Same target as the social consent link above, reached through a link span inside this
        // text instead of a click on the whole view.
        tvReadSocialInformation.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                if (urlSocialCondition == null || urlSocialCondition.equals(""))
                    urlSocialCondition = "socialcondition.pdf";
                Fragment webview = new WebViewFragment();
                Bundle arguments = new Bundle();
                arguments.putString("url", urlSocialCondition);
                webview.setArguments(arguments);
                getFragmentManager().beginTransaction().add(R.id.container, webview).commitAllowingStateLoss();
            }
        });

        return rootView;
    }

    // Create Button of domains mails
    public void createButton() {

        // One params object is shared by every button; margins are in pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(7, 7, 7, 7);

        /* Get domains resources from strings */
        String[] domains = getResources().getStringArray(R.array.domains);
        // Stops after NUM_DOMAIN buttons: with 8 domains, indices 0 to 4 get buttons; with 3, all
        // three do.
        for (int i = 0; i < domains.length; i++) {
            Button button = new Button(getActivity());
            button.setText(domains[i]);
            button.setLayoutParams(params);
            // Tapping a domain fills the domain field with the button's label, replacing anything
            // typed there.
            button.setOnClickListener(view -> domainUserEmail.setText(button.getText()));
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.background_rounded_gray, null);
            button.setBackground(drawable);
            button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            buttonContainer.addView(button);
            if (i + 1 == NUM_DOMAIN) break;
        }
    }

    /**
     * Loads the country list into the generic list that ListViewActivity shows, only for request
     * code 100.
     */
    public void openListView(int requestCode) {
        listViewActivity = new ListViewActivity();
        if (requestCode == 100)
            app.setGenericList(app.getCountries());

        Intent intent = new Intent(getActivity(), ListViewActivity.class);
        MainActivity activity = ((MainActivity) getActivity());
        // Stops the screen countdown while the user is in the list; onActivityResult starts it
        // again.
        activity.getCountDownTimer().cancel();

        startActivityForResult(intent, requestCode);
    }

    /**
     * Runs every check without stopping early, so all errors appear at once; check becomes false
     * on any failure and navigation happens only if it stays true.
     */
    public void buttonNextClicked() {

        Boolean check = true;

        // As in onCreateView, a null flag counts as phone registration.
        if (app.getIsEmailReg() != null && app.getIsEmailReg()) {
            if (this.userEmail.getText().toString().trim().isEmpty()) {
                this.userEmail.setError(getResources().getString(R.string.mailError));
                check = false;
            } else {
                this.userEmail.setError(null);
            }

            if (this.domainUserEmail.getText().toString().trim().isEmpty()) {
                this.domainUserEmail.setError(getResources().getString(R.string.domainError));
                check = false;
            } else {
                this.domainUserEmail.setError(null);
            }

            this.domainUserEmail.setText(GUIHelper.removeCharFromString(domainUserEmail.getText().toString(), '@'));
            this.userEmail.setText(GUIHelper.removeCharFromString(userEmail.getText().toString(), '@'));
            String myEmail = this.userEmail.getText().toString().trim() + "@" + this.domainUserEmail.getText().toString().trim();

            if (GUIHelper.isValidEmail(myEmail)) {
                this.userEmail.setError(null);
            } else {
                // An invalid address clears both fields, so the user retypes it from scratch.
                this.userEmail.setText("");
                this.userEmail.setError(getResources().getString(R.string.mailFormatError));
                this.domainUserEmail.setText("");
                check = false;
            }

            if (check) {

                app.getUserRegistrationModel().setUserEmail(myEmail);
                // For this one fixed address the tablet's airport code is changed to JFK in the
                // shared config.
                if (myEmail.equals("test.account@demo.example")) app.getTabletConfig().setAirportCode("JFK");

            }

        } else {
            // Rejects an empty number or one that RegexUtil.validateNumber refuses; both cases
            // show the same phone error.
            if (userPhone.getText().toString().trim().isEmpty() || !RegexUtil.validateNumber(userPhone.getText().toString().trim())) {
                userPhone.setError(getResources().getString(R.string.phoneError));
                check = false;
            } else {
                userPhone.setError(null);
            }

            // Country and dial code come only from onActivityResult, so this fails until a country
            // has been preselected or picked from the list.
            if (app.getUserRegistrationModel().getUserPhoneCountry() == null || app.getUserRegistrationModel().getUserPhoneCountry().isEmpty() || app.getUserRegistrationModel().getUserPhoneDialCode() == null || app.getUserRegistrationModel().getUserPhoneDialCode().isEmpty()) {
                dialCode.setError(getResources().getString(R.string.phoneError));
                check = false;
            } else {
                dialCode.setError(null);
            }

            if (check)
                app.getUserRegistrationModel().setUserPhone(userPhone.getText().toString().trim());

        }

        // Red 1-pixel border with 10-pixel rounded corners; a dash width of 0 draws a solid
        // stroke, so the gap value has no effect.
        final GradientDrawable borderError = new GradientDrawable();
        borderError.setCornerRadius(10);
        borderError.setStroke(1, Color.RED, 0, 10);

        // Setear visibilidad en GONE

        this.errorSocialInformation.setVisibility(View.GONE);
        this.errorNewsletterTrawell.setVisibility(View.GONE);
        this.errorPersonalDataSostravel.setVisibility(View.GONE);
        this.errorPartnersSostravel.setVisibility(View.GONE);
        this.errorNewsletterSostravel.setVisibility(View.GONE);

        // A consent blocks Next only when its setting is REQUIRED or REQUIRED_PRECHECKED and the
        // switch is off; the border, fade-in and error label mark the failed switch.
        if ((app.getTabletConfig().getTwCheckSocial().equals(FieldState.REQUIRED.ordinal()) || app.getTabletConfig().getTwCheckSocial().equals(FieldState.REQUIRED_PRECHECKED.ordinal())) && !socialImageTrawellCheck.isChecked()) {

            // errorSocialInformation

            socialImageTrawellCheck.setBackground(borderError);
            socialImageTrawellCheck.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

            this.errorSocialInformation.setVisibility(View.VISIBLE);

            check = false;
        }

        if ((app.getTabletConfig().getTwCheckNewsletter().equals(FieldState.REQUIRED.ordinal()) || app.getTabletConfig().getTwCheckNewsletter().equals(FieldState.REQUIRED_PRECHECKED.ordinal())) && !newsletterTrawellCheck.isChecked()) {

            // newsletterTrawellCheck

            newsletterTrawellCheck.setBackground(borderError);
            newsletterTrawellCheck.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

            this.errorNewsletterTrawell.setVisibility(View.VISIBLE);

            check = false;
        }

        if ((app.getTabletConfig().getSosCheckPrivacy().equals(FieldState.REQUIRED.ordinal()) || app.getTabletConfig().getSosCheckPrivacy().equals(FieldState.REQUIRED_PRECHECKED.ordinal())) && !personalDataSostravelCheck.isChecked()) {

            // personalDataSostravelCheck

            personalDataSostravelCheck.setBackground(borderError);
            personalDataSostravelCheck.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

            this.errorPersonalDataSostravel.setVisibility(View.VISIBLE);

            check = false;
        }

        if ((app.getTabletConfig().getSosCheckPartners().equals(FieldState.REQUIRED.ordinal()) || app.getTabletConfig().getSosCheckPartners().equals(FieldState.REQUIRED_PRECHECKED.ordinal())) && !partnersSostravelCheck.isChecked()) {

            // partnersSostravelCheck

            partnersSostravelCheck.setBackground(borderError);
            partnersSostravelCheck.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

            this.errorPartnersSostravel.setVisibility(View.VISIBLE);

            check = false;
        }

        if ((app.getTabletConfig().getSosCheckNewsletter().equals(FieldState.REQUIRED.ordinal()) || app.getTabletConfig().getSosCheckNewsletter().equals(FieldState.REQUIRED_PRECHECKED.ordinal())) && !newsletterSostravelCheck.isChecked()) {

            // newsletterSostravelCheck

            newsletterSostravelCheck.setBackground(borderError);
            newsletterSostravelCheck.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

            this.errorNewsletterSostravel.setVisibility(View.VISIBLE);

            check = false;
        }

        // Consents are stored as 1 or 0. Terms and conditions is always stored as 1, because
        // reaching this branch requires passing the form.
        if (check) {

            // Preferencias de la página de registración de trawell
            app.getUserRegistrationModel().setTwCheckSocial(socialImageTrawellCheck.isChecked() ? 1 : 0);
            app.getUserRegistrationModel().setTwCheckNewsletter(newsletterTrawellCheck.isChecked() ? 1 : 0);

            // Preferencias de la página de registración de sostravel

            UserLegalSettingModel legalSettings = new UserLegalSettingModel();

            legalSettings.setPrivacyPolicy(personalDataSostravelCheck.isChecked() ? 1 : 0);
            legalSettings.setThirdyPartPolicy(partnersSostravelCheck.isChecked() ? 1 : 0);
            legalSettings.setMarketingPolicy(newsletterSostravelCheck.isChecked() ? 1 : 0);
            legalSettings.setTermsAndConditions(1);

            app.getUserRegistrationModel().setLegalSettings(legalSettings);

            // Sostravel settings

            app.getUserRegistrationModel().setCheckCommercialCondition(checkCommercial.isChecked() ? 1 : 0);
            app.getUserRegistrationModel().setCheckSocialCondition(checkSocial.isChecked() ? 1 : 0);

            MainActivity activity = ((MainActivity) getActivity());

            // Stops this screen's countdown before leaving, so it cannot fire after the fragment
            // is replaced.
            activity.getCountDownTimer().cancel();

            FragmentHelper.replaceFragmentSlideIn(getActivity(), new FlightSelectionFragment(), "");

        }
    }

    /**
     * Also called directly from onCreateView. It restarts the countdown on every result, including
     * a cancelled one, because CountDownTimer.start begins again from the full duration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MainActivity activity = ((MainActivity) getActivity());
        activity.getCountDownTimer().cancel();
        activity.getCountDownTimer().start();

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 100) {
                // Shows a progress placeholder while Glide loads the flag image for the selected
                // country.
                Glide.with(getActivity())
                        .load(GUIHelper.imageUrlForCountry(app.getItemSelected().getImage()))
                        .placeholder(R.drawable.progress)
                        .into(countryImage);

                // The selected item is cast to CountryModel, so request code 100 expects the list
                // to hold countries, as openListView sets up.
                CountryModel country = (CountryModel) app.getItemSelected();
                dialCode.setText(country.getDial_code());
                app.getUserRegistrationModel().setUserPhoneCountry(country.getCode());
                app.getUserRegistrationModel().setUserPhoneDialCode(country.getDial_code());
                // Moves focus to the phone field so the number can be typed straight after picking
                // a country.
                userPhone.requestFocus();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Movement method that catches only the finger-up on a link span and passes its URL to
     * onLinkClick; other touch actions keep LinkMovementMethod's behaviour.
     */
    public abstract class TextViewLinkHandler extends LinkMovementMethod {
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action != MotionEvent.ACTION_UP)
                return super.onTouchEvent(widget, buffer, event);

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to text-layout coordinates: a touch at x=120 with left
            // padding 20 and no scroll gives x=100 in the text.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The offset is the character under the finger; only the first span covering it is
            // used.
            URLSpan[] spans = buffer.getSpans(off, off, URLSpan.class);
            if (spans.length != 0)
                onLinkClick(spans[0].getURL());

            // Every finger-up is consumed, even one that misses a link, so LinkMovementMethod
            // never handles the release itself.
            return true;
        }

        public abstract void onLinkClick(String url);
    }
}
