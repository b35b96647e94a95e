package com.solvebex.youcheck.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.solvebex.youcheck.App;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws the signed-in user's QR code.
 */
public class QrCodeUtil {

    private static final int QR_CODE_SIZE = 500;

    /**
     * Encodes the current user's alpha-numeric code, the one shown in the profile's four boxes, as
     * a black on white QR code bitmap.
     */
    public static Bitmap TextToImageEncode() throws WriterException {
        BitMatrix bitMatrix = new MultiFormatWriter().encode(App.getInstance().getUserModel().getAlpha_numeric_number(),
                BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
