/*
 * Collects the number of bags (1 to 12), an optional return date and, in some setups, an IMA quote
 * flag, all stored in the app-wide UserRegistrationModel. On creation it clears the model's return
 * date and bag count. It then preselects the last flight's arrival day as the return date and
 * limits the calendar to the rest of that month. The month arrows rebuild the calendar view for
 * the target month instead of paging it, and carry returnDateSelected over as the selection. Both
 * continue actions end in goToNext, which writes the quote flag and then opens
 * PlatinumInsertFragment or calls MainActivity.registerRequest, depending on the tablet config.
 */
package welvidex.com.sostraveller.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.activity.MainActivity;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.model.UserRegistrationModel;
import welvidex.com.sostraveller.utils.CalendarDecorator;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class NumberOfBag extends Fragment {

    /**
     * This is the picker currently shown in returnDateLayout. updateCalendarMonths puts a new
     * instance here on every arrow tap, so this field points at the picker on screen, and that
     * picker's minimum date is the base for the next page.
     */
    private MaterialCalendarView datePicker2;
    private Button continueButton;

    /**
     * Every handler here reads and writes this singleton's UserRegistrationModel and reads its
     * tablet config and language.
     */
    private SosTravellerApp app = SosTravellerApp.getInstance();

    //Bag
    private Button oneBag;
    private Button twoBag;
    private Button threeBag;
    private Button fourBag;
    private Button fiveBag;
    private Button sixBag;
    private Button sevenBag;
    private Button eightBag;
    private Button nineBag;
    private Button tenBag;
    private Button elevenBag;
    private Button twelveBag;

    private TextView continueNoReturnDate;
    private LinearLayout returnDateLayout;
    private ImageView buttonCalendarBack, buttonCalendarNext;

    /**
     * Holds either the midnight copy of the last flight's arrival or the most recently tapped day,
     * and is re-applied as the selection on each rebuilt picker. It can differ from the model's
     * return date, which keeps the arrival's time of day.
     */
    private Date returnDateSelected;

    //Quote Ima
    private CheckBox quoteRequest;
    /**
     * Wraps the quote checkbox; it is shown only for the "it" language with the IMA visibility
     * flag set in the tablet config.
     */
    private LinearLayout imaLayout;

    private LinearLayout returnDateLayout2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bag_number, container, false);

        UserRegistrationModel model = app.getUserRegistrationModel();
        // The return date is cleared on every creation, so a date left from an earlier visit
        // survives only if the arrival lookup below sets it again.
        model.setReturnDate(null);
        // The back arrow belongs to the activity layout, not to this fragment's view, so it is
        // looked up through getActivity().
        ImageView backButton = getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);

        MainActivity mainActivity = (MainActivity) getActivity();
        // A failure inside hideKeyboard is printed and ignored so the screen still builds.
        try {
            mainActivity.hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Calendar
        returnDateLayout = view.findViewById(R.id.returnDateLayout);
        datePicker2 = view.findViewById(R.id.datePicker2);
        datePicker2.addDecorator(new CalendarDecorator());
        // An almost fully transparent arrow color hides the library's own month arrows; month
        // changes go through buttonCalendarBack and buttonCalendarNext instead.
        datePicker2.setArrowColor(Color.parseColor("#01000000"));
        datePicker2.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);

        // Month titles and weekday labels come from the app's string arrays rather than the
        // library defaults.
        datePicker2.setTitleFormatter(new MonthArrayTitleFormatter(getContext().getResources().getTextArray(R.array.material_calendarview_months)));
        datePicker2.setWeekDayFormatter(new ArrayWeekDayFormatter(getContext().getResources().getTextArray(R.array.material_calendarview_weekdays)));

        // Only the last flight in the list counts. An empty list leaves fModel null, so the
        // calendar gets no preselected date and no range.
        List<FlightModel> fList = app.getUserRegistrationModel().getFlights();
        FlightModel fModel = null;
        if (!fList.isEmpty()) {
            fModel = fList.get(fList.size() - 1);
        }
        if (null != fModel) {
            if (fModel.getArrivalDate() != null) {
                this.returnDateSelected = fModel.getArrivalDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(this.returnDateSelected);
                // The model receives the arrival including its time of day, while the field set
                // below receives the same day at midnight.
                app.getUserRegistrationModel().setReturnDate(calendar.getTime());
                // For example, an arrival at 14:30 on the 17th gives a selection and minimum of
                // the 17th at 00:00:00.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                this.returnDateSelected = calendar.getTime();

                // The last day of the arrival month is found by going to day 1, adding a month and
                // subtracting a day. For the 17th of a 30-day month this lands on the 30th, so the
                // first picker spans the 17th to the 30th.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, 1);
                calendar.add(Calendar.DATE, -1);

                datePicker2.setSelectedDate(this.returnDateSelected);
                // The arrival day is both the selection and the earliest selectable day; the
                // maximum stays at that month's end.
                datePicker2.state().edit().setMinimumDate(this.returnDateSelected).setMaximumDate(calendar.getTime()).commit();


            } else {
                // A last flight without an arrival date shows this toast and leaves the calendar
                // without a range or selection; paging then counts from today.
                Toast.makeText(getActivity(), getResources().getString(R.string.returnDateError), Toast.LENGTH_LONG).show();
            }
        }



        datePicker2.setTileSize(120);
        // A day tapped on the first picker is the return date, as on the pickers rebuilt by paging.
        datePicker2.setOnDateChangedListener((widget, date, selected) -> saveReturnDate(date.getDay(), date.getMonth(), date.getYear()));

        //Bag
        //1
        oneBag = view.findViewById(R.id.one);
        // Each button passes its own number. howManyBag writes the count into the model and
        // restyles the buttons.
        oneBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(1);
            }
        });
        //2
        twoBag = view.findViewById(R.id.two);
        twoBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(2);
            }
        });
        //3
        threeBag = view.findViewById(R.id.three);
        threeBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(3);
            }
        });
        //4
        fourBag = view.findViewById(R.id.four);
        fourBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(4);
            }
        });
        //5
        fiveBag = view.findViewById(R.id.five);
        fiveBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(5);
            }
        });
        //6
        sixBag = view.findViewById(R.id.six);
        sixBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(6);
            }
        });
        //7
        sevenBag = view.findViewById(R.id.seven);
        sevenBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(7);
            }
        });
        //8
        eightBag = view.findViewById(R.id.eight);
        eightBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(8);
            }
        });
        //9
        nineBag = view.findViewById(R.id.nine);
        nineBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(9);
            }
        });
        //10
        tenBag = view.findViewById(R.id.ten);
        tenBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(10);
            }
        });
        //11
        elevenBag = view.findViewById(R.id.eleven);
        elevenBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(11);
            }
        });
        //12
        twelveBag = view.findViewById(R.id.twelve);
        twelveBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howManyBag(12);
            }
        });

        quoteRequest = view.findViewById(R.id.checkQuote);

        //Sezione continue
        imaLayout =  view.findViewById(R.id.imaLayout);
        continueButton =  view.findViewById(R.id.continueButton);
        // Continue keeps whatever return date the model holds at that moment: the arrival default,
        // a tapped day, or none.
        continueButton.setOnClickListener(v -> goToNext());

        continueNoReturnDate = view.findViewById(R.id.continueNoReturnDate);
        // This path clears the model's return date before the same checks in goToNext.
        // returnDateSelected is left as it was.
        continueNoReturnDate.setOnClickListener(v -> {
            app.getUserRegistrationModel().setReturnDate(null);
            goToNext();
        });

        buttonCalendarNext =  view.findViewById(R.id.buttonCalendarNext);
        // Each arrow rebuilds the picker one month after or before the month of the current
        // picker's minimum date.
        buttonCalendarNext.setOnClickListener(v ->  {
            updateCalendarMonths(1);
        });

        buttonCalendarBack = view.findViewById(R.id.buttonCalendarBack);
        buttonCalendarBack.setOnClickListener(v ->   {
            updateCalendarMonths(-1);
        });

        // The quote section defaults to hidden and unchecked. It appears only when the language
        // code equals "it" (case ignored) and the config's IMA visibility is 1, and it starts
        // checked only when the config's IMA checked value is also 1.
        imaLayout.setVisibility(View.GONE);
        quoteRequest.setChecked(false);
        if (app.getLanguage().equalsIgnoreCase("it") && app.getTabletConfig().getImaVisibility() == 1) {
            imaLayout.setVisibility(View.VISIBLE);
            if (app.getTabletConfig().getImaChecked() == 1) {
                quoteRequest.setChecked(true);
            }
        }

        // The count starts at 0 with every button unselected. goToNext rejects only null or
        // negative counts, so continuing without tapping a bag is accepted.
        app.getUserRegistrationModel().setNumOfBag(0);
        howManyBag(0);

        return view;
    }

    /**
     * Any count from 0 upward passes; only null or negative counts show the error toast. The quote
     * flag is written before leaving, so it reflects the checkbox at the moment of the tap. A
     * workflow platinum value of 1 slides in the platinum code screen, whose own buttons call
     * registerRequest; any other value, including null, registers straight away.
     */
    public void goToNext() {
        if (app.getUserRegistrationModel().getNumOfBag() == null ||
            app.getUserRegistrationModel().getNumOfBag() < 0) {

            Toast.makeText(getActivity(), getResources().getString(R.string.bagNumberError), Toast.LENGTH_LONG).show();

        } else {
            imaQuoteRequest();
            // The null check has to come first, because comparing a null Integer with 1 would
            // unbox it and throw.
            if (app.getTabletConfig().getWorkflowPlatinum() != null &&
                    app.getTabletConfig().getWorkflowPlatinum() == 1) {

                FragmentHelper.replaceFragmentSlideIn(getActivity(), new PlatinumInsertFragment(), "Platinum insert");

            } else {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.registerRequest();
            }
        }
    }

    /**
     * Stores the count in the model. Every button is first reset to the off drawable at 24sp. Then
     * only the matching one gets the on drawable at 36sp. Values outside 1..12 leave all buttons off.
     */
    public void howManyBag(int bag) {
        app.getUserRegistrationModel().setNumOfBag(bag);

        oneBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        oneBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        oneBag.setTextSize(24f);
        twoBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        twoBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        twoBag.setTextSize(24f);
        threeBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        threeBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        threeBag.setTextSize(24f);
        fourBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        fourBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        fourBag.setTextSize(24f);
        fiveBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        fiveBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        fiveBag.setTextSize(24f);
        sixBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        sixBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        sixBag.setTextSize(24f);
        sevenBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        sevenBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        sevenBag.setTextSize(24f);
        eightBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        eightBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        eightBag.setTextSize(24f);
        nineBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        nineBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        nineBag.setTextSize(24f);
        tenBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        tenBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        tenBag.setTextSize(24f);
        elevenBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        elevenBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        elevenBag.setTextSize(24f);
        twelveBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_off, null));
        twelveBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
        twelveBag.setTextSize(24f);
        // Black text is used in both states, so only the drawable and the 24sp versus 36sp size
        // mark the chosen button.
        switch (bag) {
            case 1:
                oneBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                oneBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                oneBag.setTextSize(36f);
                break;
            case 2:
                twoBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                twoBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                twoBag.setTextSize(36f);
                break;
            case 3:
                threeBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                threeBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                threeBag.setTextSize(36f);
                break;
            case 4:
                fourBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                fourBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                fourBag.setTextSize(36f);
                break;
            case 5:
                fiveBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                fiveBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                fiveBag.setTextSize(36f);
                break;
            case 6:
                sixBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                sixBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                sixBag.setTextSize(36f);
                break;
            case 7:
                sevenBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                sevenBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                sevenBag.setTextSize(36f);
                break;
            case 8:
                eightBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                eightBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                eightBag.setTextSize(36f);
                break;
            case 9:
                nineBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                nineBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                nineBag.setTextSize(36f);
                break;
            case 10:
                tenBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                tenBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                tenBag.setTextSize(36f);
                break;
            case 11:
                elevenBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                elevenBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                elevenBag.setTextSize(36f);
                break;
            case 12:
                twelveBag.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_bag_number_on, null));
                twelveBag.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black,null));
                twelveBag.setTextSize(36f);
                break;
        }

    }

    /**
     * Maps the checkbox to 1 or 0 in the model. When the quote section is hidden, the box was
     * unchecked in onCreateView, so the flag comes out as 0.
     */
    public void imaQuoteRequest() {
       if (quoteRequest.isChecked()) {
            app.getUserRegistrationModel().setImaQuote(1);
        } else {
            app.getUserRegistrationModel().setImaQuote(0);
        }
    }

    /**
     * Rebuilds the picker instead of paging it. The offset applies to the month of the current
     * minimum date (today when none is set), which becomes day 1 of the target month, or today if
     * that month is the current one. The maximum is the target month's last day.
     */
    public void updateCalendarMonths(Integer offset) {

        // Both arrows start visible; at most one of them is hidden again below, when the target
        // month sits at a paging limit.
        buttonCalendarBack.setVisibility(View.VISIBLE);
        buttonCalendarNext.setVisibility(View.VISIBLE);

        Calendar minimumCal = Calendar.getInstance();
        // The base is the on-screen picker's minimum date. The first picker has a minimum only
        // when an arrival date was found; otherwise today is used.
        minimumCal.setTime(datePicker2.getMinimumDate() != null ? datePicker2.getMinimumDate().getDate() : new Date());
        minimumCal.set(Calendar.HOUR_OF_DAY, 0);
        minimumCal.set(Calendar.MINUTE, 0);
        minimumCal.set(Calendar.SECOND, 0);
        Calendar today = Calendar.getInstance();
        // The old picker is removed from the container. The new one reuses its id and is added at
        // the end of this method.
        returnDateLayout.removeAllViews();
        MaterialCalendarView calendar = new MaterialCalendarView(getActivity());
        calendar.setId(datePicker2.getId());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        calendar.setLayoutParams(params);
        calendar.setHeaderTextAppearance(R.style.materialCalendarHeaderStyle);
        calendar.setDateTextAppearance(R.style.materialCalendarTileStyle);
        calendar.setWeekDayTextAppearance(R.style.materialCalendarDayWeekStyle);

        calendar.setTitleFormatter(new MonthArrayTitleFormatter(getContext().getResources().getTextArray(R.array.material_calendarview_months)));
        calendar.setWeekDayFormatter(new ArrayWeekDayFormatter(getContext().getResources().getTextArray(R.array.material_calendarview_weekdays)));

        // For example, suppose today is the 20th of month M and the picker starts on the 20th.
        // Next gives day 1 of M+1, which is not the current month, so the new minimum is the 1st.
        // Back from there returns to M, the current month, so the minimum becomes the 20th and the
        // back arrow hides.
        minimumCal.set(Calendar.DAY_OF_MONTH, 1);
        minimumCal.add(Calendar.MONTH, offset);

        if (minimumCal.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                minimumCal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {

            minimumCal.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
            buttonCalendarBack.setVisibility(View.INVISIBLE);
        } else {
            // Next hides when the target's month number equals the month before today's month.
            // Years are not compared, so starting from the current month, eleven Next taps reach
            // that limit.
            today.add(Calendar.MONTH, -1);

            if (minimumCal.get(Calendar.MONTH) == today.get(Calendar.MONTH))
                buttonCalendarNext.setVisibility(View.INVISIBLE);

            today.add(Calendar.MONTH, 1);

        }

        final Date newMinDate = minimumCal.getTime();

        // This repeats the last-day step used in onCreateView: a 31-day target month ends on the
        // 31st.
        minimumCal.set(Calendar.DAY_OF_MONTH, 1);
        minimumCal.add(Calendar.MONTH, 1);
        minimumCal.add(Calendar.DATE, -1);

        calendar.state().edit().setMinimumDate(newMinDate).setMaximumDate(minimumCal.getTime()).commit();
        // From here on the field refers to the new picker, so the next arrow tap reads this
        // picker's minimum.
        datePicker2 = calendar;

        datePicker2.setSelectionColor(ResourcesCompat.getColor(getResources(), R.color.SosYellow,null));

        datePicker2.setOnDateChangedListener((widget, date, selected) -> {
            // Pickers built by paging save the tapped day as a Date directly, instead of
            // rebuilding it from day, month and year.
            saveReturnDate(date.getDate());
        });

        // The stored return date is applied again as the selection, so the choice carries across
        // rebuilds.
        datePicker2.setSelectedDate(returnDateSelected);
        datePicker2.setArrowColor(Color.parseColor("#01000000"));
        datePicker2.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);
        datePicker2.setTileSize(120);

        datePicker2.addDecorator(new CalendarDecorator());

        returnDateLayout.addView(datePicker2);

    }

    /**
     * Starts from the current instant, so the saved date keeps the clock's time of day, and only
     * day, month and year come from the tap. Both overloads update the field, which later rebuilds
     * re-select, and the model's return date.
     */
    public void saveReturnDate(Integer dayOfMonth, Integer month, Integer year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR,  year);
        this.returnDateSelected = calendar.getTime();
        app.getUserRegistrationModel().setReturnDate(calendar.getTime());
    }

    /**
     * Stores the Date exactly as the picker hands it over.
     */
    public void saveReturnDate(Date date) {
        this.returnDateSelected = date;
        app.getUserRegistrationModel().setReturnDate(date);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
