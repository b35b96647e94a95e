// Stand-in for the Fabric/Crashlytics SDK, which is not served here: initialisation only, nothing is reported.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {}
}
