// Stand-in for the Fabric/Crashlytics SDK, which is not served here: initialisation only, nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Fabric {
    private static volatile List<Kit> kits = Collections.emptyList();

    private Fabric() {}

    /** Only remembers the kits. */
    public static void with(Context context, Kit... newKits) {
        kits = Collections.unmodifiableList(Arrays.asList(newKits.clone()));
    }

    public static List<Kit> getKits() { return kits; }
}
