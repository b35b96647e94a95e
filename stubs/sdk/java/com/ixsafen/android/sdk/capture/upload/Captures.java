// Stand-in for the Ixsafen identity capture SDK, which is not served here: only the members the app calls.
package com.ixsafen.android.sdk.capture.upload;

/** Holds nothing: the stand-in captures no documents. */
public class Captures {
}
