/*
 * Drives CalendarActivity over events inserted with SystemCalendar and finds which days of the
 * shown month are bold by walking the MaterialCalendarView's day cells. The test routes RxJava's
 * io work onto the calling thread so that the calendar's lookups finish within a run. It checks,
 * in order, the bold days of the current month, the event list and header for a picked day, and
 * the view intent a tapped event starts. Next it checks that paging twelve months on leaves the
 * list alone. Last it checks that an event spanning the year's end bolds days of the next January.
 */
package com.brimevel.screenstash.ui.calendar;

import static com.brimevel.screenstash.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.providers.calendar.SystemCalendar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calendar screen that the lock screen's date opens, over the device's calendar (a stand-in provider), on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CalendarActivityTest {

    /** The month's day views by day of month (each a CheckedTextView that knows its date). */
    private static void days(View view, CalendarDay month, Map<Integer, CheckedTextView> found) {
        // Only visible CheckedTextViews are treated as day cells, and their date comes from a
        // getDate method found by reflection.
        if (view instanceof CheckedTextView && view.getVisibility() == View.VISIBLE) {
            try {
                Method getDate = view.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                CalendarDay day = (CalendarDay) getDate.invoke(view);
                // The grid also shows cells of neighbouring months; comparing year and month keeps
                // only the shown month, so each key is a day number of that month.
                if (day.getYear() == month.getYear() && day.getMonth() == month.getMonth()) {
                    found.put(day.getDay(), (CheckedTextView) view);
                }
            } catch (ReflectiveOperationException e) {
                // Rethrown unchecked so that the lambdas calling days need not declare reflection
                // exceptions.
                throw new IllegalStateException(e);
            }
        }
        // The instanceof check is part of the loop condition, so leaf views end the recursion at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            days(((ViewGroup) view).getChildAt(i), month, found);
        }
    }

    /**
     * A TreeMap keeps the days in ascending order of day number.
     */
    private static Map<Integer, CheckedTextView> days(MaterialCalendarView calendar) {
        Map<Integer, CheckedTextView> days = new TreeMap<>();
        days(calendar, calendar.getCurrentDate(), days);
        return days;
    }

    /**
     * A day counts as bold when its text is Spanned and holds any StyleSpan whose style is BOLD;
     * plain non-Spanned text never counts.
     */
    private static Set<Integer> boldDays(MaterialCalendarView calendar) {
        Set<Integer> bold = new TreeSet<>();
        days(calendar).forEach((day, view) -> {
            if (view.getText() instanceof Spanned) {
                for (StyleSpan span : ((Spanned) view.getText()).getSpans(0, view.length(), StyleSpan.class)) {
                    if (span.getStyle() == Typeface.BOLD) {
                        bold.add(day);
                    }
                }
            }
        });
        return bold;
    }

    /**
     * clear() zeroes every field, seconds and milliseconds included, so equal arguments give equal
     * times; month is Calendar's zero-based value and the time is local.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    @After
    public void restoreTheIoScheduler() {
        // Resets the io scheduler handler so that the trampoline does not carry into later tests
        // in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void theMonthBoldsEventDaysAndAPickedDayListsItsEventsThatOpenInTheCalendarApp() throws Exception {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        // Picks the 15th or, when today is the 15th, the 16th, so the event's day is never today.
        int day = today.get(Calendar.DATE) == 15 ? 16 : 15;
        long begin = at(year, month, day, 10);
        long end = at(year, month, day, 11);
        // the calendar's lookups run on the main looper, so that a run knows when they are done
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        SystemCalendar.install();
        // Id 7 is the id that must later appear at the end of the event's content URI.
        SystemCalendar.add(7, "Dentist", false, begin, end);
        // Same day and month a year later, so it is not bold in this month; when month is January
        // it does add day to the next January's bold days.
        SystemCalendar.add(9, "Party", false, at(year + 1, month, day, 20), at(year + 1, month, day, 21));
        // Runs from December 28 at 09:00 to January 3 at 18:00, so in December it bolds 28 to 31
        // and in the next January it bolds 1 to 3.
        SystemCalendar.add(8, "Ski trip", false, at(year, Calendar.DECEMBER, 28, 9), at(year + 1, Calendar.JANUARY, 3, 18));

        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        // Day decorations may land after setup, so the test polls until at least one day is bold.
        await(() -> !boldDays(calendar).isEmpty());
        // For example, in December with day 15 the bold days are {15, 28, 29, 30, 31}; in any
        // other month they are just {day}.
        assertEquals(month == Calendar.DECEMBER ? Set.of(day, 28, 29, 30, 31) : Set.of(day), boldDays(calendar));

        days(calendar).get(day).performClick();
        RecyclerView list = screen.findViewById(R.id.events_recycler_view);
        // Only the Dentist event falls on the picked day, so exactly one row is expected.
        await(() -> list.getChildCount() == 1);
        // The header is calendar_events_on filled with the picked day in the device's medium date
        // format.
        assertEquals(screen.getString(R.string.calendar_events_on, android.text.format.DateFormat.getMediumDateFormat(screen).format(new Date(begin))),
                ((TextView) screen.findViewById(R.id.events_header_text)).getText().toString());
        View event = list.getChildAt(0);
        assertEquals("Dentist", ((TextView) event.findViewById(R.id.title_text)).getText().toString());
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        // The row's time is the short start and end times joined by " – ".
        assertEquals(time.format(new Date(begin)) + " – " + time.format(new Date(end)),
                ((TextView) event.findViewById(R.id.time_text)).getText().toString());

        event.findViewById(R.id.root_layout).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The URI ends in the event id given to SystemCalendar.add, and the extras carry the
        // event's own begin and end.
        assertEquals("content://com.android.calendar/events/7", open.getData().toString());
        assertEquals(begin, open.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(end, open.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // twelve months on, the picked day's list stays the picked day's
        calendar.setCurrentDate(CalendarDay.from(year + 1, month, 1));
        // Idles one second so that any reload triggered by the page change would have run before
        // the list is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Dentist", ((TextView) list.getChildAt(0).findViewById(R.id.title_text)).getText().toString());

        // the month after the year's end holds the trip's last days
        calendar.setCurrentDate(CalendarDay.from(year + 1, Calendar.JANUARY, 1));
        await(() -> !boldDays(calendar).isEmpty());
        // If month is January, Party on day of next January is also bold, giving {1, 2, 3, day};
        // otherwise only the trip's {1, 2, 3}.
        assertEquals(month == Calendar.JANUARY ? Set.of(1, 2, 3, day) : Set.of(1, 2, 3), boldDays(calendar));
    }
}
