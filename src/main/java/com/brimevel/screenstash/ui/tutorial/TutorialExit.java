package com.brimevel.screenstash.ui.tutorial;

/**
 * Host of the tutorial pages: the last page's button leaves the tutorial through it.
 */
public interface TutorialExit {
    /**
     * Called from the last page; the host decides where to go next.
     */
    void exit();
}
