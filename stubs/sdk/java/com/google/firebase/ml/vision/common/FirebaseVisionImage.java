// Stand-in for the Firebase ML Vision face detection SDK, which is not served here: a plain detector that
// boxes whatever differs from the background (the top-left pixel), not a face model.
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

public final class FirebaseVisionImage {
    private final int width, height;
    private final int[] pixels; // ARGB pixels of a bitmap, or luma bytes of an NV21 frame

    private FirebaseVisionImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new FirebaseVisionImage(w, h, pixels);
    }

    /** NV21 only; the first width*height bytes (the luma plane) are read. */
    public static FirebaseVisionImage fromByteArray(byte[] data, FirebaseVisionImageMetadata metadata) {
        int w = metadata.getWidth(), h = metadata.getHeight();
        if (metadata.getFormat() != FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            throw new IllegalArgumentException("Unsupported image format " + metadata.getFormat());
        if (w <= 0 || h <= 0) throw new IllegalArgumentException("Invalid image size " + w + "x" + h);
        if (data == null || (long) data.length < (long) w * h * 3 / 2)
            throw new IllegalArgumentException("NV21 data too short for " + w + "x" + h);
        int[] luma = new int[w * h];
        for (int i = 0; i < luma.length; i++) luma[i] = data[i] & 0xFF;
        return new FirebaseVisionImage(w, h, luma);
    }

    /** {left, top, right, bottom} (right/bottom exclusive) of what differs from the top-left value, or null. */
    public int[] foregroundBounds() {
        if (pixels.length == 0) return null;
        int background = pixels[0];
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (pixels[y * width + x] != background) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    bottom = y;
                }
            }
        }
        return right < 0 ? null : new int[] {left, top, right + 1, bottom + 1};
    }
}
