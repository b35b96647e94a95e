// Stand-in for the Firebase ML Vision face detection SDK, which is not served here: a plain detector that
// boxes whatever differs from the background (the top-left pixel), not a face model.
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;

public class FirebaseVisionFaceDetector implements Closeable {
    private volatile boolean closed;

    /** One face boxing the non-background pixels, none on a blank image; a failed Task once closed. */
    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        if (closed) return Tasks.forException(new IllegalStateException("Face detector is closed"));
        int[] box = image.foregroundBounds();
        if (box == null) return Tasks.forResult(Collections.<FirebaseVisionFace>emptyList());
        return Tasks.forResult(Collections.singletonList(
                new FirebaseVisionFace(new Rect(box[0], box[1], box[2], box[3]), 0f)));
    }

    @Override
    public void close() { closed = true; }
}
