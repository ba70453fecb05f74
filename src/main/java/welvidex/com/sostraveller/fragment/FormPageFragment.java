/*
 * Collects a traveller's registration details on one form and writes them into the
 * UserRegistrationModel held by the app singleton. The form has a split e-mail, name, surname,
 * document type and number, a birth date built from three spinners, and consent switches.
 * onCreateView builds the form, creates a fresh model, fills the spinners, and sets the switch
 * states and the social-condition PDF name from the tablet config. Month and year selections call
 * updateDaysOfMonth, which rebuilds the days list behind the day spinner. buttonNextClicked
 * validates the fields and copies values into the model while no earlier check has failed. On full
 * success it cancels the activity's countdown timer and slides to the flight selection screen.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.adapter.SpinnerAdapter;
import welvidex.com.sostraveller.model.UserRegistrationModel;
import welvidex.com.sostraveller.utils.GUIHelper;
import welvidex.com.sostraveller.utils.LocaleHelper;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class FormPageFragment extends Fragment implements View.OnTouchListener {

    /**
     * Root of the inflated layout; buttonNextClicked also looks up the birthday error label
     * through it.
     */
    private View view;
    private EditText userEmail;
    private EditText domainUserEmail;
    private TextView at;
    LinearLayout socialConsentLayout;
    TextView socialConsentSwitch;
    Switch checkSocial;
    TextView socialConsentLink;
    private EditText name;
    private EditText surname;
    private Spinner dayPicker;
    /**
     * Backing list of the day spinner, cleared and refilled in place by updateDaysOfMonth, which
     * then hands it to daysAdapter again.
     */
    private List<String> days;
    private SpinnerAdapter daysAdapter;
    private Spinner monthPicker;
    private List<String> months;
    private SpinnerAdapter monthsAdapter;
    private Spinner yearPicker;
    private List<String> years;
    private SpinnerAdapter yearsAdapter;
    private Spinner documentType;
    private List<String> documentTypes;
    private SpinnerAdapter documentTypeAdapter;
    private EditText documentNumber;
    private LinearLayout buttonContainer;
    private Button btnNext;
    private Switch checkPrivacy;
    private Switch checkCommercial;
    private TextView termsSwitch;
    private TextView errorSwitch;
    private DatePicker birthday;
    /**
     * App-wide singleton holding the tablet configuration and the registration model this form
     * fills.
     */
    private SosTravellerApp app = SosTravellerApp.getInstance();
    /**
     * Upper bound on the number of quick domain buttons that createButton adds.
     */
    private final Integer NUM_DOMAIN = 5;
    /**
     * Year chosen in yearPicker, or null until a real year is picked; updateDaysOfMonth uses it to
     * decide February's length.
     */
    private Integer selectedYear;
    /**
     * File name of the social-conditions PDF, built as "<language>_socialcondition.pdf" and passed
     * to WebViewFragment as its "url" argument.
     */
    String urlSocialCondition;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_form_page, container, false);

        // Keeps the soft keyboard hidden when the form first appears, so the focused e-mail field
        // does not pop it open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Touching an empty area of the form hides the keyboard; returning true consumes the
        // touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });

        ((ImageView) getActivity().findViewById(R.id.backButton)).setVisibility(View.VISIBLE);
        // Reset so that February offers 28 days until a year is selected.
        selectedYear = null;
        userEmail = (EditText) view.findViewById(R.id.userEmail);
        userEmail.clearFocus();
        domainUserEmail = (EditText) view.findViewById(R.id.userDomain);
        at = (TextView) view.findViewById(R.id.at);
        at.setText("@");

        // initialize the object model
        app.setUserRegistrationModel(new UserRegistrationModel());
        // Each time the view is created, the model in the singleton is replaced, so values from a
        // previous registration do not carry over; only the machine's commercial name is copied in
        // from the tablet config.
        app.getUserRegistrationModel().setCommercialNameMachine(app.getTabletConfig().getCommercialNameMachine());

        name = (EditText) view.findViewById(R.id.name);
        surname = (EditText) view.findViewById(R.id.surname);
        documentType = (Spinner) view.findViewById(R.id.documentType);

        // buttonNextClicked compares the selected item with these same two strings to pick the CPF
        // or passport regex.
        documentTypes = new ArrayList<String>();
        documentTypes.add(getResources().getString(R.string.cpf));
        documentTypes.add(getResources().getString(R.string.passport));

        documentTypeAdapter = new SpinnerAdapter(documentTypes, getActivity());

        documentType.setAdapter(documentTypeAdapter);
        documentType.setSelection(0);

        documentNumber = (EditText) view.findViewById(R.id.documentNumber);

        buttonContainer = (LinearLayout) view.findViewById(R.id.buttonContainer);
        // Must run after buttonContainer and domainUserEmail are bound, because the buttons are
        // added to the container and write into the domain field.
        this.createButton();


        // init
        final Calendar c = Calendar.getInstance();
        dayPicker = (Spinner) view.findViewById(R.id.dayPicker);

        days = new ArrayList<String>();
        daysAdapter = new SpinnerAdapter(days, getActivity());

        // Fills days for the current calendar month with no year yet; in February that gives the
        // placeholder plus 28 days.
        updateDaysOfMonth(c.get(Calendar.MONTH), selectedYear);

        dayPicker.setAdapter(daysAdapter);
        dayPicker.setOnTouchListener(this);

        monthPicker = (Spinner) view.findViewById(R.id.monthPicker);
        months = new ArrayList<String>();
        // Position 0 is the month placeholder, so each month's list position is its Calendar month
        // plus 1, and the listeners subtract 1.
        months.add(getResources().getString(R.string.month));
        for (int i = 0; i < 12; i++) {
            months.add(getMonthString(i));
        }

        monthsAdapter = new SpinnerAdapter(months, getActivity());
        monthPicker.setAdapter(monthsAdapter);

        monthPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                if(months.contains(getResources().getString(R.string.month))) {
                    months.remove(getResources().getString(R.string.month));
                }
                monthsAdapter.notifyDataSetChanged();
                return false;
            }
        });

        monthPicker.setOnTouchListener(this);

        monthPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 3 gives month 2 (March) and 31 days; the placeholder at
                // position 0 gives -1 and leaves the days untouched.
                int month = position - 1;
                if (month >= 0) {
                    updateDaysOfMonth(month, selectedYear);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        yearPicker = (Spinner) view.findViewById(R.id.yearPicker);
        years = new ArrayList<String>();
        years.add(getResources().getString(R.string.year));
        // Years run downward from the current year to 1901, after the placeholder at position 0.
        for (int i = c.get(Calendar.YEAR); i > 1900; i--) {
            years.add(String.valueOf(i));
        }
        yearsAdapter = new SpinnerAdapter(years, getActivity());
        yearPicker.setAdapter(yearsAdapter);
        yearPicker.setOnTouchListener(this);

        yearPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only used to skip the placeholder at position 0; the year itself is parsed from
                // the list text.
                int year = position - 1;
                if (year >= 0) {
                    selectedYear = null;
                    try {
                        selectedYear = Integer.parseInt(years.get(position));
                    } catch (Exception e) {
                        selectedYear = null;
                    }

                    // update days of month (check if is february / leap year)
                    String month = monthPicker.getSelectedItem().toString();
                    updateDaysOfMonth(getMonthCalendarNumber(month), selectedYear);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonNextClicked();
            }
        });

        checkPrivacy = (Switch) view.findViewById(R.id.privacyCheck);
        checkPrivacy.setChecked(false);

        // Checking the switch clears the red frame and error left by a failed Next; unchecking
        // does not bring them back.
        checkPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkPrivacy.isChecked()) {
                    errorSwitch.setError(null);
                    termsSwitch.setBackgroundResource(0);
                }
            }
        });

        termsSwitch = (TextView) view.findViewById(R.id.termsSwitch);
        // Cast to EditText so it can show a setError popup; it carries the terms error on behalf
        // of the privacy switch.
        errorSwitch = (EditText) view.findViewById(R.id.errorSwitch);

        // Tapping the terms label focuses errorSwitch, which makes its pending error message
        // visible.
        termsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorSwitch.requestFocus();
            }
        });

        // A missing commercial flag in the tablet config is stored as 0.
        if (app.getTabletConfig().getCommercialChecked() == null) {
            app.getTabletConfig().setCommercialChecked(0);
        }

        checkCommercial = (Switch) view.findViewById(R.id.commercialCheck);

        socialConsentLayout = (LinearLayout) view.findViewById(R.id.socialConsentLayout);
        checkSocial = (Switch) view.findViewById(R.id.socialConsentCheck);
        socialConsentSwitch = (TextView) view.findViewById(R.id.socialConsentSwitch);
        socialConsentLink = (TextView) view.findViewById(R.id.viewLink);

        // Each switch starts off and is turned on only when its tablet config value is exactly 1;
        // null or any other value leaves it off.
        checkCommercial.setChecked(false);
        checkSocial.setChecked(false);
        if (app.getTabletConfig().getCommercialChecked() != null && app.getTabletConfig().getCommercialChecked() == 1) {
            checkCommercial.setChecked(true);
        }
        if (app.getTabletConfig().getPrivacyChecked() != null && app.getTabletConfig().getPrivacyChecked() == 1) {
            checkPrivacy.setChecked(true);
        }

        if (app.getTabletConfig().getSocialChecked() != null && app.getTabletConfig().getSocialChecked() == 1) {
            checkSocial.setChecked(true);
        }
        // The social consent section is shown only when socialVisibility equals 1, and is removed
        // from layout otherwise.
        if (app.getTabletConfig().getSocialVisibility() != null && app.getTabletConfig().getSocialVisibility() == 1) {
            socialConsentLayout.setVisibility(View.VISIBLE);
        } else {
            socialConsentLayout.setVisibility(View.GONE);
        }

        // Maps app locale codes onto the codes used in the list of social-condition languages,
        // e.g. "pt-br" becomes "br" and "en" becomes "us"; codes not listed pass through
        // unchanged.
        String language = LocaleHelper.getLanguage(getActivity());
        if(language.equalsIgnoreCase("en-gb"))
            language="gb";
        if(language.equalsIgnoreCase("en"))
            language="us";
        if(language.equalsIgnoreCase("ar"))
            language="ae";
        if(language.equalsIgnoreCase("zh"))
            language="cn";
        if(language.equalsIgnoreCase("pt-br"))
            language="br";
        if(language.equalsIgnoreCase("es-pe"))
            language="pe";
        if(language.equalsIgnoreCase("el-gr"))
            language="gr";
        if(language.equalsIgnoreCase("de-rDE"))
            language="de";

        // Used when the config list is missing or empty, has no match, or reading it throws.
        String languageSocialCondition = "en";
		try{
            if (app.getTabletConfig().getSocialConditionLanguagesAvailable() != null && !app.getTabletConfig().getSocialConditionLanguagesAvailable().isEmpty()) {
                // The config value is pipe-separated and matched case-insensitively; with the list
                // "BR|US" and language "pt-br", the result is "br" and the file becomes
                // "br_socialcondition.pdf".
                String[] externalSocialCondition = app.getTabletConfig().getSocialConditionLanguagesAvailable().split("\\|");
                for(String socialLanguage: externalSocialCondition) {
                    if(socialLanguage.toLowerCase().equals(language.toLowerCase())) {
                        languageSocialCondition = socialLanguage.toLowerCase();
                        break;
                    }
                }
            }
        } catch(Exception e) {
        }

        urlSocialCondition =  languageSocialCondition+"_socialcondition.pdf";

        socialConsentLink.setText(GUIHelper.underlineText(getString(R.string.socialConsentLink)));
        socialConsentLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlSocialCondition == null || urlSocialCondition.equals("")) {
                    urlSocialCondition = "socialcondition.pdf";
                }
                // The web view is added on top of this fragment in R.id.container instead of
                // replacing it, so the form and its entered values stay underneath;
                // commitAllowingStateLoss does not throw if state was already saved.
                Fragment fragment = new WebViewFragment();
                Bundle args = new Bundle();
                args.putString("url", urlSocialCondition);
                fragment.setArguments(args);
                getFragmentManager().beginTransaction().add(R.id.container,fragment).commitAllowingStateLoss();
            }
        });
        return view;
    }

    /**
     * Adds one rounded grey button per entry of R.array.domains, stopping after NUM_DOMAIN; a
     * click copies the button's text into the domain field. All buttons share one LayoutParams
     * with 7-pixel margins.
     */
    public void createButton() {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(7, 7, 7, 7);
        String[] domains = getResources().getStringArray(R.array.domains);

        // The counter is incremented before the check, so with a limit of 5 the loop stops right
        // after the fifth button; a shorter array simply yields fewer buttons.
        int i = 0;
        for (String domain : domains) {
            i++;
            Button button = new Button(getActivity());
            button.setText(domain);
            button.setLayoutParams(lparams);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    domainUserEmail.setText(button.getText());
                }
            });
            button.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.background_rounded_gray, null));
            button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            buttonContainer.addView(button);

            if (i == NUM_DOMAIN) {
                break;
            }
        }
    }

    /**
     * Checks run top to bottom and each sets its own error for feedback; flag turns false at the
     * first failure, and a value reaches the model only while flag is still true. After a failure,
     * later valid fields are therefore not stored. Any exception is caught and printed, leaving
     * the user on the form.
     */
    public void buttonNextClicked() {

        try {

            Boolean flag = true;

            // check on e-mail
            if (userEmail.getText().toString().trim().isEmpty()) {
                userEmail.setError(getResources().getString(R.string.mailError));
                flag = false;
            } else {
                userEmail.setError(null);
            }

            if (domainUserEmail.getText().toString().trim().isEmpty()) {
                domainUserEmail.setError(getResources().getString(R.string.domainError));
                flag = false;
            } else {
                domainUserEmail.setError(null);
            }

            // strip all the @ symbols
            if (flag) {
                userEmail.setText(GUIHelper.removeCharFromString(userEmail.getText().toString(), '@'));
                domainUserEmail.setText(GUIHelper.removeCharFromString(domainUserEmail.getText().toString(), '@'));
                app.getUserRegistrationModel().setUserEmail(userEmail.getText().toString().trim() + "@" + domainUserEmail.getText().toString().trim());
            }

            if (name.getText().toString().trim().isEmpty()) {
                name.setError(getResources().getString(R.string.errorName));
                flag = false;
            }

            if (flag) {
                app.getUserRegistrationModel().setName(name.getText().toString().trim());
            }

            if (surname.getText().toString().trim().isEmpty()) {
                surname.setError(getResources().getString(R.string.errorSurname));
                flag = false;
            }

            if (flag) {
                app.getUserRegistrationModel().setSurname(surname.getText().toString().trim());
            }

            if (documentType.getSelectedItem().toString().trim().isEmpty()) {
                flag = false;
            }

            Pattern p = null;
            // The regex is chosen by document type; a blank or missing config regex leaves p null
            // and skips the pattern check.
            if (flag) {
                if(documentType.getSelectedItem().toString().trim().equals(getString(R.string.cpf)) && app.getTabletConfig().getRegexCpf() != null && !app.getTabletConfig().getRegexCpf().equals(""))
                    p = Pattern.compile(app.getTabletConfig().getRegexCpf());
                if(documentType.getSelectedItem().toString().trim().equals(getString(R.string.passport)) && app.getTabletConfig().getRegexPassport() != null && !app.getTabletConfig().getRegexPassport().equals(""))
                    p = Pattern.compile(app.getTabletConfig().getRegexPassport());

                app.getUserRegistrationModel().setDocumentType(documentType.getSelectedItem().toString().trim());
            }

            if (documentNumber.getText().toString().trim().isEmpty()) {
                documentNumber.setError(getResources().getString(R.string.errorDocumentNumber));
                flag = false;
            } else if(p != null && p.matcher(documentNumber.getText().toString().trim()).find()) {
                documentNumber.setError(getResources().getString(R.string.invalidDocumentNumber));
                flag = false;
            }

            if (flag) {
                app.getUserRegistrationModel().setDocumentNumber(documentNumber.getText().toString().trim());
            }

            // Starts at the current date and time; if placeholders or unparsable text remain, it
            // keeps that value and is still stored as the birthday below, and the time-of-day
            // fields always keep their current values.
            Calendar calendar = new GregorianCalendar();
            TextView errorBirthday = (TextView) view.findViewById(R.id.errorDate);

            String day = dayPicker.getSelectedItem().toString();
            String month = monthPicker.getSelectedItem().toString();
            String year = yearPicker.getSelectedItem().toString();

            try {
                if (day.equals(getResources().getString(R.string.day)) ||
                        month.equals(getResources().getString(R.string.month)) ||
                        year.equals(getResources().getString(R.string.year))) {
                    flag = false;
                    errorBirthday.setVisibility(View.VISIBLE);
                } else {
                    // Example: "07", "March", "1990" sets 7 March 1990.
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
                    calendar.set(Calendar.MONTH, getMonthCalendarNumber(month));
                    calendar.set(Calendar.YEAR, Integer.parseInt(year));
                }
            } catch (NumberFormatException e) {
                flag = false;
                errorBirthday.setVisibility(View.VISIBLE);
            }

            app.getUserRegistrationModel().setBirthday(calendar.getTime());


            // privacy terms must be accepted
            if (!checkPrivacy.isChecked()) {
                flag = false;

                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(10);
                gd.setStroke(1, Color.RED, 0, 10);
                termsSwitch.setBackground(gd);
                termsSwitch.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                errorSwitch.setError(getResources().getString(R.string.termsError));
            } else {
                errorSwitch.setError(null);
                termsSwitch.setBackgroundResource(0);
            }

            // Consent switches are stored as 1 for on and 0 for off, only after every check
            // passed.
            if (flag) {
                app.getUserRegistrationModel().setCheckCommercialCondition(checkCommercial.isChecked() ? 1 : 0);
                app.getUserRegistrationModel().setCheckSocialCondition(checkSocial.isChecked() ? 1 : 0);

                // stop timer when button clicked

                ((MainActivity) getActivity()).getCountDownTimer().cancel();

                FragmentHelper.replaceFragmentSlideIn(getActivity(), new FlightSelectionFragment(), "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the days list as the day placeholder followed by zero-padded day numbers for a
     * 0-based Calendar month. Example: month 1 with year 2024 gives 2024 % 4 == 0, so 29 days
     * ("01" to "29") and 30 items in all; a null year gives February 28 days.
     */
    public void updateDaysOfMonth(int month, Integer year) {

        days.clear();
        days.add(getResources().getString(R.string.day));

        // by default is 31, if month not contains 31 days change the days
        int maxDaysOfMonth = 31;

        // months that have 30 days or integer value of :
        // april, june, september, november
        if (month == 3 || month == 5 || month == 8 || month == 10) {
            maxDaysOfMonth = 30;
        }

        // february
        if (month == 1) {
            maxDaysOfMonth = 28;

            // leap year
            if (year != null) {
                if (year % 4 == 0) {
                    maxDaysOfMonth = 29;
                }
            }
        }

        // generate days
        for (int i = 0; i < maxDaysOfMonth; i++) {
            String day;

            // Indexes 0 to 8 produce "01" to "09"; from index 9 the numbers "10" and up need no
            // padding.
            if (i < 9) {
                day = "0";
            } else {
                day = "";
            }
            days.add(day + (i + 1));
        }

        // The list was already changed in place; updateItems and notifyDataSetChanged make the
        // spinner redraw it.
        daysAdapter.updateItems(days);
        daysAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a 0-based Calendar month to its localized name; any value outside 0 to 11 falls back to
     * January.
     */
    public String getMonthString(int month) {
        String m;
        switch (month) {
            case 0:
                m = getResources().getString(R.string.january);
                break;
            case 1:
                m = getResources().getString(R.string.february);
                break;
            case 2:
                m = getResources().getString(R.string.march);
                break;
            case 3:
                m = getResources().getString(R.string.april);
                break;
            case 4:
                m = getResources().getString(R.string.may);
                break;
            case 5:
                m = getResources().getString(R.string.june);
                break;
            case 6:
                m = getResources().getString(R.string.july);
                break;
            case 7:
                m = getResources().getString(R.string.august);
                break;
            case 8:
                m = getResources().getString(R.string.september);
                break;
            case 9:
                m = getResources().getString(R.string.october);
                break;
            case 10:
                m = getResources().getString(R.string.november);
                break;
            case 11:
                m = getResources().getString(R.string.december);
                break;
            default:
                m = getResources().getString(R.string.january);
                break;
        }
        return m;
    }

    /**
     * Inverse of getMonthString, comparing against the localized names; any other text, the month
     * placeholder included, yields 0.
     */
    public int getMonthCalendarNumber(String month) {
        int m;

        if (month.equals(getResources().getString(R.string.january))) {
            m = 0;
        } else if (month.equals(getResources().getString(R.string.february))) {
            m = 1;
        } else if (month.equals(getResources().getString(R.string.march))) {
            m = 2;
        } else if (month.equals(getResources().getString(R.string.april))) {
            m = 3;
        } else if (month.equals(getResources().getString(R.string.may))) {
            m = 4;
        } else if (month.equals(getResources().getString(R.string.june))) {
            m = 5;
        } else if (month.equals(getResources().getString(R.string.july))) {
            m = 6;
        } else if (month.equals(getResources().getString(R.string.august))) {
            m = 7;
        } else if (month.equals(getResources().getString(R.string.september))) {
            m = 8;
        } else if (month.equals(getResources().getString(R.string.october))) {
            m = 9;
        } else if (month.equals(getResources().getString(R.string.november))) {
            m = 10;
        } else if (month.equals(getResources().getString(R.string.december))) {
            m = 11;
        } else {
            m = 0;
        }

        return m;
    }

    /**
     * Hides the keyboard only when some view in the activity currently has focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity() != null && getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Shared by the day, month and year spinners; returning false lets the spinner still handle
     * the touch and open its list.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

}
