/*
 * Runs on-device face detection on bitmaps or raw camera frames and publishes the results as Rx
 * streams. Construction registers a named Firebase app, and the lazily built detector is bound to
 * that app. Each detect call hands an image to the detector and attaches listeners. On success the
 * first face's box, remapped for the frame's rotation, and its head angle are pushed to the
 * results subject. Synchronous exceptions and asynchronous task failures both end up on the error
 * subject.
 */
package com.ixsafen.android.sdk.capture.face

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor
import com.ixsafen.android.sdk.capture.ui.camera.FaceDetectionFrameData
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal open class FaceDetector(
        context: Context,
        identityInteractor: IdentityInteractor
) {

    /**
     * Declared before the init block so it is already set when init runs, since initialisers
     * execute in textual order.
     */
    private val firebaseAppName = "ixsafen-android-sdk-${identityInteractor.appName}"

    init {
        // An app with this name may already be registered, in which case initialisation throws
        try {
            // The app name doubles as API key and application id; the detector later looks this
            // app up by the same name.
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
                    .setApiKey(firebaseAppName)
                    .setApplicationId(firebaseAppName)
                    .build(), firebaseAppName)
        } catch (ignored: IllegalStateException) {}
    }

/*
    * CONFIG
*/

    private val faceDetectionOptions by lazy {
        // Fast mode, no landmarks, all classifications.
        FirebaseVisionFaceDetectorOptions.Builder()
                .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                .setLandmarkMode(FirebaseVisionFaceDetectorOptions.NO_LANDMARKS)
                .setClassificationMode(FirebaseVisionFaceDetectorOptions.ALL_CLASSIFICATIONS)
                .build()
    }

    /**
     * Created on first use, so FirebaseApp.getInstance finds the app the init block registered.
     */
    private val detector by lazy {
        FirebaseVision
                .getInstance(FirebaseApp.getInstance(firebaseAppName))
                .getVisionFaceDetector(faceDetectionOptions)
    }

/*
    * PROPERTIES
 */

    private val metadataBuilder by lazy {
        // One builder is reused for every frame; each detect(frameData) call overwrites width,
        // height and rotation before building.
        FirebaseVisionImageMetadata
                .Builder()
                .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
    }

    /**
     * PublishSubject only delivers items emitted after a subscriber attaches; earlier results are
     * not replayed.
     */
    private val faceDetectionSubscription by lazy { PublishSubject.create<FaceDetectionData>() }
    private val faceDetectionErrorsSubscription by lazy { PublishSubject.create<FaceDetectionError>() }

    /**
     * This class never emits into it; callers get the subject itself, so they can both push and
     * observe frames.
     */
    private val frameDataSubject by lazy { PublishSubject.create<FaceDetectionFrameData>() }

/*
    * PUBLIC
*/

    open fun detect(bitmap: Bitmap) {
        // Bitmaps use the default rotation of 0, so the bounding box is reported unchanged.
        guardForDetectorException {
            addSuccessAndFailureListeners(detector.detectInImage(FirebaseVisionImage.fromBitmap(bitmap)))
        }
    }

    open fun detect(faceDetectionFrameData: FaceDetectionFrameData) {
        val metadata = metadataBuilder
                .setWidth(faceDetectionFrameData.frameWidth)
                .setHeight(faceDetectionFrameData.frameHeight)
                .setRotation(faceDetectionFrameData.rotation)
                .build()
        guardForDetectorException {
            addSuccessAndFailureListeners(
                    detector.detectInImage(FirebaseVisionImage.fromByteArray(faceDetectionFrameData.data, metadata)),
                    faceDetectionFrameData.rotation,
                    faceDetectionFrameData.frameWidth,
                    faceDetectionFrameData.frameHeight)
        }
    }

    /**
     * If no detection has run yet, this first creates the lazy detector and then closes it.
     */
    open fun close() {
        detector.close()
    }

    open fun getFrameData(): PublishSubject<FaceDetectionFrameData> = frameDataSubject
    open fun observeFaceDetectionResults(): Observable<FaceDetectionData> = faceDetectionSubscription
    open fun observeFaceDetectionErrors(): Observable<FaceDetectionError> = faceDetectionErrorsSubscription

/*
    * PRIVATE
*/

    private fun addSuccessAndFailureListeners(task: Task<List<FirebaseVisionFace>>, rotation: Int = 0,
                                              frameWidth: Int = 0, frameHeight: Int = 0) {
        // An empty face list emits nothing; only the first face is reported, with headEulerAngleY
        // as faceAngle.
        task.addOnSuccessListener { firebaseVisionFaces ->
            if (firebaseVisionFaces.isNotEmpty()) {
                val boundingBox = firebaseVisionFaces.first().boundingBox
                faceDetectionSubscription.onNext(FaceDetectionData(rotate(boundingBox, rotation, frameWidth, frameHeight),
                        firebaseVisionFaces.first().headEulerAngleY))
            }
        }
        // Asynchronous failures; a null message becomes an empty string.
        task.addOnFailureListener { faceDetectionErrorsSubscription.onNext(FaceDetectionError(it.message ?: "")) }
    }

    /**
     * Catches exceptions thrown while building the image or starting detection, before any task
     * exists.
     */
    private fun guardForDetectorException(body: () -> Unit) {
        try {
            body()
        } catch (exception: Exception) {
            faceDetectionErrorsSubscription.onNext(FaceDetectionError(exception.message ?: ""))
        }
    }

    /**
     * Mutates the given Rect in place and returns it; rotations other than the three handled leave
     * it untouched.
     */
    private fun rotate(rect: Rect, rotation: Int, frameWidth: Int, frameHeight: Int): Rect =
            rect.apply {
                when (rotation) {
                    // E.g. box (10,20,50,80) in a 640-wide frame becomes (560,10,620,50), with
                    // width and height swapped.
                    FirebaseVisionImageMetadata.ROTATION_90 -> {
                        set(frameWidth - top - height(), left, frameWidth - top, left + width())
                    }
                    // E.g. box (10,20,50,80) with frameHeight 480 becomes (10,400,50,460); only
                    // the vertical position changes.
                    FirebaseVisionImageMetadata.ROTATION_180 -> {
                        set(left, frameHeight - top - height(), right, frameHeight - top)
                    }
                    // Swaps axes: (10,20,50,80) becomes (20,10,80,50).
                    FirebaseVisionImageMetadata.ROTATION_270 -> {
                        set(top, left, top + height(), left + width())
                    }
                }
            }
}
