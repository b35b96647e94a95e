// Stand-in for the Ixsafen identity capture SDK, which is not served here: only the members the app calls.
package com.ixsafen.android.sdk.capture.ui.camera

data class FaceDetectionFrameData(val data: ByteArray, val frameWidth: Int, val frameHeight: Int, val rotation: Int)
