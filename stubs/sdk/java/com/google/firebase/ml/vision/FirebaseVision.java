// Stand-in for the Firebase ML Vision face detection SDK, which is not served here: a plain detector that
// boxes whatever differs from the background (the top-left pixel), not a face model.
package com.google.firebase.ml.vision;

import com.google.firebase.FirebaseApp;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

public final class FirebaseVision {
    private final FirebaseApp app;

    private FirebaseVision(FirebaseApp app) { this.app = app; }

    public static FirebaseVision getInstance(FirebaseApp app) {
        if (app == null) throw new NullPointerException("app");
        return new FirebaseVision(app);
    }

    public FirebaseVisionFaceDetector getVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        return new FirebaseVisionFaceDetector(options);
    }
}
