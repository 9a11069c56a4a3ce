/*
 * Fills the calendar screen's three view fields from the given root view. ButterKnife.bind in
 * onCreate triggers this after setContentView, so the views must already be inflated. Unbind only
 * drops this object's reference to the activity.
 */
package com.brimevel.screenstash.ui.calendar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class CalendarActivity_ViewBinding implements Unbinder {

  private CalendarActivity target;

  public CalendarActivity_ViewBinding(CalendarActivity target, View source) {
    this.target = target;

    // Each lookup checks the view's type as well as its presence and names the field in the error
    // if either fails.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'",
        MaterialCalendarView.class);
    target.eventsHeaderText = Utils.findRequiredViewAsType(source, R.id.events_header_text, "field 'eventsHeaderText'", TextView.class);
    target.eventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.events_recycler_view, "field 'eventsRecyclerView'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    target = null;
  }

}
