// Stand-in for net.cachapa's ExpandableLayout (not served): a frame that shows its children when
// expanded and hides them when collapsed, without animation. Starts collapsed.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts collapsed whatever the XML says, while the library reads el_expanded.
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        setVisibility(VISIBLE);
    }

    public void collapse() {
        expanded = false;
        setVisibility(GONE);
    }

    /** Toggles between expanded and collapsed; the animate flag is ignored. */
    public void a(boolean animate) {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }
}
