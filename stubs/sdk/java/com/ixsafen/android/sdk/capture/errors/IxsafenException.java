// Stand-in for the Ixsafen identity capture SDK, which is not served here: only the members the app calls.
package com.ixsafen.android.sdk.capture.errors;

public class IxsafenException extends Exception {
    public IxsafenException(String message) { super(message); }
}
