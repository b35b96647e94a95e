// Stand-in for the Fabric/Crashlytics SDK, which is not served here: initialisation only, nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {}

    /** Nothing to start here. */
    public static void with(Context context, Kit... kits) {
    }
}
