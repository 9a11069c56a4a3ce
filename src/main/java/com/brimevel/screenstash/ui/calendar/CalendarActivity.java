/*
 * Shows a month calendar, with the days that have calendar events in bold, and below it the events
 * of the selected day. Each time the screen resumes or the displayed month changes,
 * loadEventsForMonth queries that month's event instances on an IO thread. On the main thread,
 * indexInstancesByDay then files them by day of month in eventsByDay. That map is the shared state
 * read by the bold-day decorator and by showEventsForDate, which fetches each instance's event off
 * the main thread and hands the pairs to EventsAdapter. Tapping a row opens the event in a
 * calendar app.
 */
package com.brimevel.screenstash.ui.calendar;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.providers.calendar.CalendarProvider;
import com.brimevel.screenstash.providers.calendar.Event;
import com.brimevel.screenstash.providers.calendar.Instance;
import com.brimevel.screenstash.ui.base.activity.ToolbarActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import timber.log.Timber;

public class CalendarActivity extends ToolbarActivity {

  @BindView(R.id.calendarView)
  MaterialCalendarView calendarView;

  @BindView(R.id.events_header_text)
  TextView eventsHeaderText;

  @BindView(R.id.events_recycler_view)
  RecyclerView eventsRecyclerView;

  private EventsAdapter eventsAdapter;
  private CalendarProvider calendarProvider;

  /**
   * Short time format of the default locale, used for the from, until and range labels of each
   * row.
   */
  private DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
  /**
   * Keyed by day of month 1 to 31 of the displayed month only. It is rebuilt in full by
   * indexInstancesByDay and is empty until the first load finishes.
   */
  private Map<Integer, List<Instance>> eventsByDay = new HashMap<>();

  public static void start(Context context) {
    context.startActivity(new Intent(context, CalendarActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_calendar);

    // Runs after setContentView and before ButterKnife.bind. The injected members are then set
    // before any view setup uses them.
    LockScreenApp.getAppComponent().inject(this);

    ButterKnife.bind(this);

    setupActionBar();

    // Must exist before onResume, which runs after onCreate and starts the first query.
    calendarProvider = new CalendarProvider(this);

    setupRecyclerView();
    setupCalendarView();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Reloads on every resume, so events changed in another app while this screen was hidden show
    // up on return.
    loadEventsForMonth(calendarView.getCurrentDate());
  }

  private void setupCalendarView() {
    calendarView.setSelectedDate(new Date());
    calendarView.setOnDateChangedListener((widget, date, selected) -> {
      // Deselection events are ignored, so the list keeps the last selected day's events.
      if (!selected) {
        return;
      }

      showEventsForDate(date);
    });

    calendarView.setOnMonthChangedListener((widget, date) -> {
      loadEventsForMonth(date);
    });

    // Shows the days of the current month that have events in bold
    calendarView.addDecorator(new DayViewDecorator() {

      @Override
      public boolean shouldDecorate(CalendarDay day) {
        // The map holds only day numbers and no month, so days from neighbouring months shown in
        // the grid would otherwise pick up this month's entries.
        if (day.getMonth() != calendarView.getCurrentDate().getMonth()) {
          return false;
        }

        List<Instance> instances = eventsByDay.get(day.getDay());
        return instances != null && !instances.isEmpty();
      }

      @Override
      public void decorate(DayViewFacade single) {
        single.addSpan(new StyleSpan(Typeface.BOLD));
      }
    });
  }

  /**
   * Nested scrolling is turned off, so the list scrolls together with its enclosing scroll
   * container rather than on its own.
   */
  private void setupRecyclerView() {
    eventsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    eventsAdapter = new EventsAdapter();
    eventsRecyclerView.setAdapter(eventsAdapter);
    eventsRecyclerView.setNestedScrollingEnabled(false);
  }

  private void setupActionBar() {
    getSupportActionBar().setTitle(R.string.calendar);
  }

  @Override
  public boolean onSupportNavigateUp() {
    // The toolbar's up arrow acts like back. Returning true marks the navigation as handled.
    onBackPressed();
    return true;
  }

  @SuppressLint("CheckResult")
  private void showEventsForDate(CalendarDay day) {
    String headerPrefix = android.text.format.DateFormat.getMediumDateFormat(this).format(day.getDate());
    eventsHeaderText.setText(getString(R.string.calendar_events_on, headerPrefix));

    // The list comes from the month index, so the result depends on the last finished load.
    List<Instance> instances = eventsByDay.get(day.getDay());
    if (instances == null || instances.isEmpty()) {
      // An empty day clears the list at once, with no background work.
      submitEvents(new ArrayList<>());
    } else {
      Observable.fromCallable(() -> {
        List<InstanceEvent> instanceEvents = new ArrayList<>();
        for (Instance instance : instances) {
          Event event = calendarProvider.getEvent(instance.eventId);
          // Instances whose event lookup returns null are dropped from the list, not shown blank.
          if (event != null) {
            instanceEvents.add(new InstanceEvent(instance, event));
          }
        }
        return instanceEvents;
      })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::submitEvents);
    }
  }

  private void submitEvents(List<InstanceEvent> instanceEvents) {
    eventsAdapter.submitList(instanceEvents);
  }

  @SuppressLint("CheckResult")
  private void loadEventsForMonth(CalendarDay date) {
    // The range runs from the given day's time to the same time one month later. Both bounds are
    // captured before the query runs on the IO thread.
    Calendar monthStartCal = date.getCalendar();
    long startMillis = monthStartCal.getTimeInMillis();

    Calendar monthEndCalendar = (Calendar) monthStartCal.clone();
    monthEndCalendar.add(Calendar.MONTH, 1);
    long endMillis = monthEndCalendar.getTimeInMillis();

    Observable.fromCallable(() -> {
      List<Instance> instances = calendarProvider.getInstances(
          startMillis,
          endMillis
      ).getList();
      Timber.d("From " + startMillis + " to " + endMillis + " fetched " + instances.size() + " instances");
      return instances;
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::indexInstancesByDay);
  }

  private void indexInstancesByDay(List<Instance> instances) {
    // All 31 keys are seeded with empty lists, so later get calls for days 1 to 31 never return
    // null, even for days a month lacks.
    eventsByDay.clear();
    for (int i = 1; i <= 31; i++) {
      eventsByDay.put(i, new ArrayList<>());
    }

    CalendarDay calendarViewDate = calendarView.getCurrentDate();

    // Ensure using correct time zone, otherwise dates will end up shifted
    TimeZone utc = TimeZone.getTimeZone("UTC");
    // Both calendars are UTC because julianDayToMillis yields UTC midnight. In another zone, a day
    // west of UTC would read as the previous date.
    Calendar startDayCal = Calendar.getInstance(utc);
    Calendar endDayCal = Calendar.getInstance(utc);
    for (Instance instance : instances) {
      startDayCal.setTimeInMillis(julianDayToMillis(instance.startDay));
      endDayCal.setTimeInMillis(julianDayToMillis(instance.endDay));

      int startDay = startDayCal.get(Calendar.DATE);
      int endDay = endDayCal.get(Calendar.DATE);
      // Months are counted with their years, so that a span across New Year is clipped too.
      int startMonth = startDayCal.get(Calendar.YEAR) * 12 + startDayCal.get(Calendar.MONTH);
      int endMonth = endDayCal.get(Calendar.YEAR) * 12 + endDayCal.get(Calendar.MONTH);
      // Example: month 11 of year Y gives Y*12+11, and month 0 of year Y+1 gives Y*12+12, so the
      // two compare in order across the year change.
      int viewMonth = calendarViewDate.getYear() * 12 + calendarViewDate.getMonth();

      // If starts before this month, set start day to 1st day of this month
      if (startMonth < viewMonth) {
        // An instance that ends before the displayed month is skipped. One that starts before it
        // is clipped to begin on day 1. For example, one spanning the previous month's day 28 to
        // this month's day 3 fills days 1, 2 and 3.
        if (endMonth < viewMonth) {
          continue;
        }

        startDay = 1;
      }

      // If ends after this month, set end day to last day of this month
      if (endMonth > viewMonth) {
        // Likewise, one starting after the month is skipped, and one running past it fills through
        // day 31.
        if (startMonth > viewMonth) {
          continue;
        }

        endDay = 31;
      }

      // Multi-day instances are added under every day they cover, so the same instance can appear
      // in several lists.
      for (int day = startDay; day <= endDay; day++) {
        eventsByDay.get(day).add(instance);
      }
    }

    // Sort
    for (int day = 1; day <= 31; day++) {
      // Sorted by begin time ascending, so each day's rows list in start order.
      Collections.sort(eventsByDay.get(day), (o1, o2) -> Long.compare(o1.begin, o2.begin));
    }

    StringBuilder sb = new StringBuilder();
    for (int i = 1; i <= 31; i++) {
      sb.append(i);
      sb.append(": ");
      sb.append(eventsByDay.get(i).size());
      sb.append(", ");
    }
    Timber.d(sb.toString());

    // Update the calendar view for the new events
    calendarView.invalidateDecorators();

    // Refreshes the list for the selected day, but only if that day is in the displayed month of
    // the displayed year, because other months are not indexed.
    CalendarDay selectedDate = calendarView.getSelectedDate();
    if (selectedDate != null && selectedDate.getYear() == calendarViewDate.getYear() &&
        selectedDate.getMonth() == calendarViewDate.getMonth()) {
      showEventsForDate(selectedDate);
    }
  }

  private long julianDayToMillis(long julianDay) {
    // 2440588 is the Julian day of the Unix epoch, so the difference counts whole days since then,
    // multiplied by 86,400,000 ms per day. For example, 2440589 gives 86,400,000, which is
    // midnight UTC one day after the epoch.
    return (julianDay - 2440588L) * 24L * 3600L * 1000L;
  }

  /**
   * Pairs one occurrence with its event, since the row needs times from the instance and the title
   * and all-day flag from the event.
   */
  public static class InstanceEvent {

    public Instance instance;
    public Event event;

    public InstanceEvent(Instance instance, Event event) {
      this.instance = instance;
      this.event = event;
    }
  }

  public class EventsAdapter extends ListAdapter<InstanceEvent, EventsAdapter.ViewHolder> {

    public EventsAdapter() {
      // Both callbacks answer false. Every submitted list therefore counts as all new items, and
      // the whole list is replaced instead of updated row by row.
      super(new DiffUtil.ItemCallback<InstanceEvent>() {

        @Override
        public boolean areItemsTheSame(InstanceEvent oldItem, InstanceEvent newItem) {
          return isSameItem(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(InstanceEvent oldItem, InstanceEvent newItem) {
          return isSameContent(oldItem, newItem);
        }

        public boolean isSameItem(InstanceEvent oldItem, InstanceEvent newItem) {
          return false;
        }

        public boolean isSameContent(InstanceEvent oldItem, InstanceEvent newItem) {
          return false;
        }
      });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_event, parent, false);
      return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      InstanceEvent instanceEvent = getItem(position);

      // Only the day part of the dates matters when comparing with the selected date.
      Date startDate = new Date(instanceEvent.instance.begin);
      CalendarDay startDay = CalendarDay.from(startDate);
      Date endDate = new Date(instanceEvent.instance.end);
      CalendarDay endDay = CalendarDay.from(endDate);
      // Compares the start and end days with the selected day to choose the label. For example, an
      // event from 22:00 on the selected day to 02:00 the next day shows from 22:00, and on the
      // next day shows until 02:00.
      boolean startActive = startDay.equals(calendarView.getSelectedDate());
      boolean endActive = endDay.equals(calendarView.getSelectedDate());

      // Events that neither start nor end on the selected day span the whole day and are labelled
      // that way, as are all-day events.
      if ((!startActive && !endActive) || instanceEvent.event.allDay) {
        holder.timeText.setText(R.string.calendar_whole_day);

      } else if (startActive && !endActive) {
        holder.timeText.setText(getString(R.string.calendar_from,
            timeFormat.format(startDate)));

      } else if (!startActive && endActive) {
        holder.timeText.setText(getString(R.string.calendar_until,
            timeFormat.format(endDate)));

      } else {
        holder.timeText.setText(getString(R.string.calendar_range,
            timeFormat.format(startDate),
            timeFormat.format(endDate)));
      }

      // Edge case where title is empty - display placeholder.
      String title = instanceEvent.event.title;
      if (TextUtils.isEmpty(title)) {
        title = getString(R.string.calendar_no_title);
      }
      holder.titleText.setText(title);

      // Open the event in a calendar app
      holder.rootLayout.setOnClickListener(v -> {
        // Builds the event's content URI from its id and passes this occurrence's begin and end
        // times. If no app handles the intent, the exception is caught and the tap does nothing.
        try {
          Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
          ContentUris.appendId(builder, instanceEvent.instance.eventId);

          Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
          Bundle bundle = new Bundle();
          bundle.putLong(CalendarContract.EXTRA_EVENT_BEGIN_TIME, instanceEvent.instance.begin);
          bundle.putLong(CalendarContract.EXTRA_EVENT_END_TIME, instanceEvent.instance.end);
          intent.putExtras(bundle);
          startActivity(intent);

        } catch (ActivityNotFoundException e) {
          // No app available to show the event
        }
      });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

      @BindView(R.id.root_layout)
      View rootLayout;

      @BindView(R.id.time_text)
      TextView timeText;

      @BindView(R.id.title_text)
      TextView titleText;

      public ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }
    }
  }
}
