package com.zenvitec.locker;

/**
 * A loaded native ad as the user filter sees it.
 */
interface NativeAdInterface {
    /**
     * The user filter reads only the title from a native ad.
     */
    String getTitle();
}
