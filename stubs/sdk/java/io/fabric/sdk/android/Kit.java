// Stand-in for the Fabric/Crashlytics SDK, which is not served here: initialisation only, nothing is reported.
package io.fabric.sdk.android;

public abstract class Kit {
}
