// Stand-in for the Firebase ML Vision face detection SDK, which is not served here: a plain detector that
// boxes whatever differs from the background (the top-left pixel), not a face model.
package com.google.firebase.ml.vision;

import com.google.firebase.FirebaseApp;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

public final class FirebaseVision {
    public static FirebaseVision getInstance(FirebaseApp app) {
        return new FirebaseVision();
    }

    public FirebaseVisionFaceDetector getVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        return new FirebaseVisionFaceDetector();
    }
}
