// Stand-in for the Ixsafen identity capture SDK, which is not served here: only the members the app calls.
package com.ixsafen.android.sdk.capture;

import android.content.Context;

public final class IxsafenFactory {
    private final Ixsafen client = new Ixsafen();

    public static IxsafenFactory create(Context context) { return new IxsafenFactory(); }

    public Ixsafen getClient() { return client; }
}
