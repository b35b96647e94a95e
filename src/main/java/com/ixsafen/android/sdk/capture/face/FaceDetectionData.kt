/*
 * Immutable result for one detected face: its bounding box and head angle.
 */
package com.ixsafen.android.sdk.capture.face

import android.graphics.Rect

data class FaceDetectionData(val boundingBox: Rect = Rect(), val faceAngle: Float = 0f)
