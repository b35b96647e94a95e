// Stand-in for the Ixsafen identity capture SDK, which is not served here: only the members the app calls.
package com.ixsafen.android.sdk.capture;

public enum ExitCode { USER_LEFT_ACTIVITY }
