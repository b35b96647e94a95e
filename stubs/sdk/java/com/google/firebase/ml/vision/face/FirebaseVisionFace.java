// Stand-in for the Firebase ML Vision face detection SDK, which is not served here: a plain detector that
// boxes whatever differs from the background (the top-left pixel), not a face model.
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

public class FirebaseVisionFace {
    private final Rect boundingBox;
    private final float headEulerAngleY;

    public FirebaseVisionFace(Rect boundingBox, float headEulerAngleY) {
        this.boundingBox = boundingBox;
        this.headEulerAngleY = headEulerAngleY;
    }

    /** In the unrotated image's coordinates; right and bottom are exclusive. */
    public Rect getBoundingBox() { return boundingBox; }

    public float getHeadEulerAngleY() { return headEulerAngleY; }
}
