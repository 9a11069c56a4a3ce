// Stand-in for Fabric (not served): takes the kits the app hands it and starts none.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        // A new object on each call, while Fabric itself returns its single instance.
        return new Fabric();
    }
}
