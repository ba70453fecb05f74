/*
 * Decorates every day shown in a MaterialCalendarView. shouldDecorate accepts all days, and
 * decorate enlarges the day label's text to twice its size through a RelativeSizeSpan.
 */
package welvidex.com.sostraveller.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.style.RelativeSizeSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;
import java.util.Date;

public class CalendarDecorator implements DayViewDecorator {

    private int colorBG;

    private Calendar cal = Calendar.getInstance();

    private Date selectedDate = null;

    public CalendarDecorator(int colorBG) {
        this.colorBG = colorBG;
    }

    public CalendarDecorator() {

    }

    /**
     * Returning true unconditionally applies the span to every visible day, whatever its month or
     * selection.
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {

        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, Color.RED);
        drawable.setLevel(0);

        view.addSpan(new RelativeSizeSpan(2f));
    }

}
