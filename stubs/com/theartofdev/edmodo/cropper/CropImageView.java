// Stand-in for Android-Image-Cropper's CropImageView (the library is not served here): a small working
// replacement with the members its callers use. It shows the image of a Uri (read off the
// main thread, shown on it), keeps a crop rectangle of the set aspect ratio, centred and as large as
// fits, rotates by degrees, and crops for real, handing the Bitmap or the error to the listener.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum ScaleType { FIT_CENTER }

    public enum CropShape { RECTANGLE }

    /** Hears a finished crop. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** A finished crop: the bitmap or the error. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint frame = new Paint();
    private Bitmap bitmap;
    private Exception loadError;
    private int aspectX = 1;
    private int aspectY = 1;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4);
        frame.setColor(Color.WHITE);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }

    /** Only the rectangle is drawn and cut. */
    public void setCropShape(CropShape shape) {
    }

    /** Nothing zooms here. */
    public void setAutoZoomEnabled(boolean enabled) {
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        invalidate();
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return new Pair<>(aspectX, aspectY);
    }

    public void rotateImage(int degrees) {
        if (bitmap != null) {
            Matrix rotation = new Matrix();
            rotation.setRotate(degrees);
            show(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
        }
    }

    public void setImageUriAsync(final Uri uri) {
        new Task() {
            @Override
            Object run() throws IOException {
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    // Decoded at full size with no EXIF rotation, unlike the library, which
                    // samples large images down and applies their EXIF orientation.
                    Bitmap decoded = BitmapFactory.decodeStream(in);
                    if (decoded == null) {
                        throw new IOException("Not an image: " + uri);
                    }
                    return decoded;
                }
            }

            @Override
            void done(Object result) {
                if (result instanceof Bitmap) {
                    show((Bitmap) result);
                } else {
                    loadError = (Exception) result;
                }
            }
        }.execute();
    }

    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final Exception error = loadError;
        final Rect crop = source == null ? null : cropRect();
        new Task() {
            @Override
            Object run() throws Exception {
                if (source == null) {
                    throw error != null ? error : new IllegalStateException("No image to crop");
                }
                return Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
            }

            @Override
            void done(Object result) {
                if (listener != null) {
                    listener.onCropImageComplete(CropImageView.this, result instanceof Bitmap
                            ? new CropResult((Bitmap) result, null) : new CropResult(null, (Exception) result));
                }
            }
        }.execute();
    }

    private void show(Bitmap shown) {
        bitmap = shown;
        loadError = null;
        setImageBitmap(shown);
    }

    /** The crop in the image's pixels: the aspect ratio's, centred and as large as fits. */
    private Rect cropRect() {
        // The rectangle stays fixed, and no touch moves or resizes it, unlike the library's
        // draggable crop window.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = (int) ((long) w * aspectY / aspectX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * aspectX / aspectY);
        }
        return new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF(cropRect());
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, frame);
        }
    }

    /** Work off the main thread, its result (or exception) handed back on it. */
    private abstract static class Task extends AsyncTask<Void, Void, Object> {
        abstract Object run() throws Exception;

        abstract void done(Object result);

        @Override
        protected Object doInBackground(Void... none) {
            try {
                return run();
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            done(result);
        }
    }
}
