/*
 * Bitmap helpers for picture screens. decodeUri reads an image from a content URI in two passes:
 * first only its size, then its pixels at a power-of-two subsampling, with an optional crop to a
 * centre square. getCircleBitmap masks a bitmap to a circle.
 */
package me.nortato.library.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Decodes the image at uri, subsampled by powers of two while both sides stay at least
     * requiredSize, and cropped to its centre square when square is set.
     */
    public static Bitmap decodeUri(Context context, Uri uri, boolean square, int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only pass fills outWidth and outHeight without allocating any pixels.
        decode(context, uri, bounds);

        int width = bounds.outWidth;
        int height = bounds.outHeight;
        int scale = 1;
        // For example, 4000x3000 with requiredSize 512 is halved twice to 1000x750, giving scale
        // 4; a third halving would give 500, which is below 512.
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        // decode opens a new stream for each pass, and the result is null if the image cannot be
        // decoded.
        Bitmap bitmap = decode(context, uri, options);
        if (!square || bitmap == null) {
            return bitmap;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options)
            throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                // The stream is closed even when decoding throws, and errors from closing are
                // ignored.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The largest centred circle of bitmap, transparent outside it.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap only where the opaque circle was drawn, which leaves the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
