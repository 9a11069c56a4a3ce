/*
 * Looks up the three views of one event row inside the given row view and stores them in the
 * holder's fields. Unbind only drops this object's reference to the holder.
 */
package com.brimevel.screenstash.ui.calendar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class CalendarActivity$EventsAdapter$ViewHolder_ViewBinding implements Unbinder {

  private CalendarActivity.EventsAdapter.ViewHolder target;

  public CalendarActivity$EventsAdapter$ViewHolder_ViewBinding(CalendarActivity.EventsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the id is not in the row
    // layout.
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    target = null;
  }

}
