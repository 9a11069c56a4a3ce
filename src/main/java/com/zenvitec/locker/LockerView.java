/*
 * Interface for a titled view that can build, show, hide and destroy its View.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.view.View;

public interface LockerView {
    String getTitle();

    View createView(Context context, final String title);

    void show();

    void hide();

    void destroy();
}
