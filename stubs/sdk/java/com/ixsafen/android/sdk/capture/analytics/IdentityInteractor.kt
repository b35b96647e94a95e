// Stand-in for the Ixsafen identity capture SDK, which is not served here: only the members the app calls.
package com.ixsafen.android.sdk.capture.analytics

open class IdentityInteractor(val appName: String)
