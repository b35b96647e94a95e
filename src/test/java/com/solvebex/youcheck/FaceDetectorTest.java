/*
 * Checks that the face detector reports a bounding box for a dark rectangle on a plain background.
 * It also checks that a box found in a rotated frame is mapped into rotated coordinates, and that
 * failures go to the error stream rather than the results stream. Each test passes one or two
 * images to detect(). It then drains the main looper so the listeners deliver, and reads both
 * streams through the TestObserver subscriptions made with the fixture.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor;
import com.ixsafen.android.sdk.capture.face.FaceDetectionData;
import com.ixsafen.android.sdk.capture.face.FaceDetectionError;
import com.ixsafen.android.sdk.capture.face.FaceDetector;
import com.ixsafen.android.sdk.capture.ui.camera.FaceDetectionFrameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectorTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh detector. The
     * observers below subscribe as the fixture is built, so nothing emitted by detect() is missed.
     */
    private final FaceDetector detector = new FaceDetector(RuntimeEnvironment.getApplication(), new IdentityInteractor("test"));
    private final TestObserver<FaceDetectionData> results = detector.observeFaceDetectionResults().test();
    private final TestObserver<FaceDetectionError> errors = detector.observeFaceDetectionErrors().test();

    @Test
    public void bitmapFaceBoxIsPublished() {
        // This draws a 20x25 dark-gray block at x 20..39 and y 30..54 on a 100x80 white bitmap.
        // Rect takes exclusive right and bottom edges, so the expected box is (20, 30, 40, 55).
        int w = 100, h = 80;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w, y = i / w;
            pixels[i] = x >= 20 && x < 40 && y >= 30 && y < 55 ? Color.DKGRAY : Color.WHITE;
        }
        detector.detect(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle(); // the Task's listeners run on the main looper

        results.assertValueCount(1);
        assertEquals(new Rect(20, 30, 40, 55), results.values().get(0).getBoundingBox());
        assertEquals(0f, results.values().get(0).getFaceAngle(), 0f);
        errors.assertNoValues();
    }

    @Test
    public void frameFaceBoxIsRotatedBy90Degrees() {
        int w = 64, h = 48, left = 8, top = 4, width = 16, height = 12;
        // NV21 stores a full-size luma plane followed by a half-size chroma plane, so a 64x48
        // frame needs 64*48*3/2 = 4608 bytes. Only the luma bytes are filled, with dark values
        // inside the box.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w;
            nv21[i] = (byte) (x >= left && x < left + width && y >= top && y < top + height ? 10 : 200);
        }
        detector.detect(new FaceDetectionFrameData(nv21, w, h, FirebaseVisionImageMetadata.ROTATION_90));
        shadowOf(Looper.getMainLooper()).idle();

        // (frameWidth - top - height, left, frameWidth - top, left + width)
        results.assertValueCount(1);
        // With w=64, top=4, height=12, left=8 and width=16, this gives Rect(64-4-12, 8, 64-4,
        // 8+16), which is (48, 8, 60, 24).
        assertEquals(new Rect(w - top - height, left, w - top, left + width), results.values().get(0).getBoundingBox());
        errors.assertNoValues();
    }

    @Test
    public void detectorFailuresGoToTheErrorStream() {
        // Too short for a 64x48 NV21 frame: thrown while building the image.
        detector.detect(new FaceDetectionFrameData(new byte[64 * 48], 64, 48, FirebaseVisionImageMetadata.ROTATION_0));
        // A closed detector answers with a failed Task.
        detector.close();
        // Once close() has run, this call is expected to fail as well. Together with the short
        // frame, that makes two errors and no results.
        detector.detect(Bitmap.createBitmap(new int[] {Color.WHITE, Color.BLACK}, 2, 1, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();

        errors.assertValueCount(2);
        results.assertNoValues();
    }
}
