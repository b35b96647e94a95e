package com.ixsafen.android.sdk.capture.face

/**
 * A face detection failure, with the detector's message or an empty one.
 */
data class FaceDetectionError(val message: String)
