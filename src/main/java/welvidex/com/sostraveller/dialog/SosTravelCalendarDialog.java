/*
 * Shows a date picker dialog that limits the choice for one leg of a trip to a two-day window,
 * starting from a date set by the flight flags. The constructor only stores the dates, flags and
 * listener. onCreate builds the views, takes the start date from checkStatusChoice, sets the
 * allowed range and disables all other days with a decorator. Changing the date refreshes the
 * header text. OK dismisses the dialog and passes the chosen Date to the listener, while Cancel
 * only dismisses.
 */
package welvidex.com.sostraveller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import welvidex.com.sostraveller.R;
import welvidex.com.sostraveller.model.FlightModel;
import welvidex.com.sostraveller.utils.SosTravellerApp;

public class SosTravelCalendarDialog extends Dialog {

    private TextView tvYear;
    private TextView tvDateSelected;
    private MaterialCalendarView materialCalendarView;
    private TextView tvCancel;
    private TextView tvOk;
    /**
     * Departure of the current leg; it is the start date for a first flight and for a later
     * arrival.
     */
    private Calendar departureDate;
    private Calendar arrivalDate;
    private OnMaterialCalendarSelectedListener onMaterialCalendarSelectedListener;
    /**
     * Together with isArrival, this flag decides which date checkStatusChoice returns and which
     * days the decorator leaves enabled.
     */
    private boolean firstFlight;
    /**
     * Previous leg, read only when firstFlight and isArrival are both false, so it may be null in
     * the other cases.
     */
    private FlightModel lastFlight;
    /**
     * Supplies the language code that sets the locale for weekday and month names and the order of
     * the header text.
     */
    private SosTravellerApp app = SosTravellerApp.getInstance();
    private boolean isArrival;

    /**
     * Only stores its arguments; nothing is read until onCreate runs when the dialog is shown.
     */
    public SosTravelCalendarDialog(Context context, OnMaterialCalendarSelectedListener onMaterialCalendarSelectedListener, Calendar departureDate,
                                   Calendar arrivalDate, boolean firstFlight, FlightModel lastFlight, boolean isArrival) {
        super(context);
        this.departureDate = departureDate;
        this.arrivalDate = arrivalDate;
        this.firstFlight = firstFlight;
        this.lastFlight = lastFlight;
        this.isArrival = isArrival;
        this.onMaterialCalendarSelectedListener = onMaterialCalendarSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; after content is set the
        // request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_calendar_dialog);

        tvYear = findViewById(R.id.year);
        tvDateSelected = findViewById(R.id.day_selected);
        materialCalendarView = findViewById(R.id.material_calendar);
        tvCancel = findViewById(R.id.cancel);
        tvOk = findViewById(R.id.ok);

        Calendar calendar = Calendar.getInstance();

        // Short weekday (E) and month (MMM) names in the app language, shared by the opening
        // header and the date-change listener.
        final SimpleDateFormat weekDay = new SimpleDateFormat("E", new Locale(app.getLanguage()));
        final SimpleDateFormat month = new SimpleDateFormat("MMM", new Locale(app.getLanguage()));
        tvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        // English codes put the day number first, as in "10, Mar Tue"; other languages put the
        // weekday first, as in "Tue 10 Mar" in their own names. This header starts at today's
        // date, not at the preselected date.
        tvDateSelected.setText(app.getLanguage().equals("en") ||
                app.getLanguage().equals("en-gb") ? calendar.get(Calendar.DAY_OF_MONTH) + ", " + month.format(calendar.getTime().getTime()) + " " +
                weekDay.format(calendar.getTime().getTime()) : weekDay.format(calendar.getTime().getTime()) + " "
                + calendar.get(Calendar.DAY_OF_MONTH) + " " + month.format(calendar.getTime().getTime()));

        // Preselects the start date so the calendar opens with it chosen.
        materialCalendarView.setSelectedDate(checkStatusChoice());
        // This is the day after the start day: a start of 10 March gives 11 March as the last
        // allowed day, and the start day is the first. A first flight's departure starts today,
        // whatever date was chosen before.
        Date startDay = firstFlight && !isArrival ? new Date() : checkStatusChoice();
        // Copies startDay into a Calendar so one day can be added with rollover, so that 31 March
        // gives 1 April.
        Calendar dayAfterStart = Calendar.getInstance();
        dayAfterStart.setTime(startDay);
        dayAfterStart.add(Calendar.DATE, 1);
        // The minimum and maximum dates take effect together on this single state commit.
        materialCalendarView.newState().setMinimumDate(startDay).setMaximumDate(dayAfterStart.getTime()).commit();

        // Month titles and weekday labels come from app string arrays instead of the default
        // names.
        materialCalendarView.setTitleFormatter(new MonthArrayTitleFormatter(this.getContext()
                .getResources().getTextArray(R.array.material_calendarview_months)));
        materialCalendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(this.getContext()
                .getResources().getTextArray(R.array.material_calendarview_weekdays)));

        final List<CalendarDay> calendarDayList = new ArrayList<>();
        calendarDayList.add(new CalendarDay(checkStatusChoice()));
        calendarDayList.add(new CalendarDay(dayAfterStart));

        // Disables every day except the selectable start day and the day after it
        materialCalendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // Returns true, which disables the day, for any day other than the start and
                // dayAfterStart. The start is checkStatusChoice for later flights, departureDate
                // for a first arrival and today for a first departure, the same as startDay above.
                return !firstFlight ? (!day.equals(new CalendarDay(checkStatusChoice())) && !day.equals(new CalendarDay(dayAfterStart)))
                        : isArrival ? (!day.equals(new CalendarDay(departureDate))) && !day.equals(new CalendarDay(dayAfterStart)) :
                        (!day.equals(new CalendarDay(Calendar.getInstance()))) && !day.equals(new CalendarDay(dayAfterStart));
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.setDaysDisabled(true);
            }
        });

        materialCalendarView.setOnDateChangedListener((widget, date, selected) -> {
            // Reruns shouldDecorate for the visible days, then rewrites the header in the same
            // format used at startup.
            widget.invalidateDecorators();
            tvDateSelected.setText(app.getLanguage().equals("en") ||
                    app.getLanguage().equals("en-gb") ? date.getDay() + ", " + month.format(date.getDate()) + " " +
                    weekDay.format(date.getDate()) : weekDay.format(date.getDate()) + " " + date.getDay() + " " + month.format(date.getDate()));
        });

        tvCancel.setOnClickListener(v -> {
            dismiss();
        });

        tvOk.setOnClickListener(v -> {
            // Dismisses before notifying, so the listener runs after the dialog has closed; the
            // listener must be non-null here.
            dismiss();
            onMaterialCalendarSelectedListener.onMaterialCalendarSelected(materialCalendarView.getSelectedDate().getDate());
        });
    }

    /**
     * A later arrival starts at departureDate, and a later departure starts at the previous
     * flight's arrival, or at its departure when the arrival was left out. A first flight always
     * uses departureDate. lastFlight must be non-null when both flags are false.
     */
    private Date checkStatusChoice() {
        // Recomputed from the current fields on every call, including each decorator check.
        return !firstFlight && isArrival ? departureDate.getTime() : !firstFlight ? (lastFlight.getArrivalDate() != null ? lastFlight.getArrivalDate() : lastFlight.getDepartureDate()) : departureDate.getTime();
    }

    /**
     * Receives the chosen day as a Date when OK is tapped.
     */
    public interface OnMaterialCalendarSelectedListener {
        void onMaterialCalendarSelected(Date calendarDate);
    }
}
