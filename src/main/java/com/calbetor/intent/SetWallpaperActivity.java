/*
 * Lets the user crop an incoming JPEG or PNG to the screen's aspect ratio and apply it either as
 * the system wallpaper or as the live wallpaper. For the live wallpaper it saves the crop as
 * temp.jpg and starts LiveWallpaperIntent with that name. onCreate asks for storage read
 * permission only when the image cannot be opened without it, and otherwise loads it into the crop
 * view. Unsupported input or a refused permission goes straight to the live-wallpaper picker. Each
 * button sets cropMode before requesting an async crop, and onCropImageComplete reads cropMode to
 * choose where the bitmap goes.
 */
package com.calbetor.intent;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quametor.AppPrefsUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvaro.g3free.R;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.InputStream;

public class SetWallpaperActivity extends AppCompatActivity
        implements CropImageView.OnCropImageCompleteListener {
    private static String[] imageMimeTypes;
    private static Class liveWallpaperClass;
    /**
     * Set by the button handlers before each crop; "LIVE" sends the result to the live wallpaper,
     * and any other value sends it to the system wallpaper.
     */
    String cropMode = "";
    private CropImageView cropImageView;
    private Uri imageUri;
    private Point screenSize;

    static {
        // Only these two types are cropped, matched by suffix in matchesMimeType; any other type
        // opens the live-wallpaper picker instead.
        String[] mimeTypes = {"image/jpeg", "image/png"};
        imageMimeTypes = mimeTypes;
        liveWallpaperClass = LiveWallpaperIntent.class;
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.external_set_wallpaper);
        setTitle("Set Wallpaper");
        this.screenSize = AppPrefsUtils.getScreenSize(this);
        this.cropImageView = findViewById(R.id.set_wallpaper_cropImageView);
        this.cropImageView.setOnCropImageCompleteListener(this);
        CropImageOptions cio = new CropImageOptions();
        cio.scaleType = CropImageView.ScaleType.FIT_CENTER;
        cio.cropShape = CropImageView.CropShape.RECTANGLE;
        // The crop frame starts at the screen's width:height, e.g. 1080:1920, so the cropped image
        // fills the screen without stretching.
        cio.aspectRatioX = this.screenSize.x;
        cio.aspectRatioY = this.screenSize.y;
        cio.autoZoomEnabled = true;
        this.cropImageView.setScaleType(cio.scaleType);
        this.cropImageView.setCropShape(cio.cropShape);
        this.cropImageView.setAspectRatio(cio.aspectRatioX, cio.aspectRatioY);
        this.cropImageView.setAutoZoomEnabled(cio.autoZoomEnabled);
        FirebaseAnalytics.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            this.imageUri = intent.getData();
            if (isSupportedImage(this, this.imageUri)) {
                if (needsStoragePermission(this, this.imageUri)) {
                    // Request code 201 is matched in onRequestPermissionsResult, which then either
                    // loads the image or falls back to the picker.
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 201);
                } else {
                    this.cropImageView.setImageUriAsync(this.imageUri);
                }
            } else {
                launchLiveWallpaper(liveWallpaperClass);
            }
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A crop error shows the same message as a failed setBitmap.
        if (result.getError() != null) {
            AppPrefsUtils.showMessage(this, "Set Wallpaper error!");
        } else {
            Bitmap bitmap = result.getBitmap();
            // Any cropMode other than "LIVE", including the empty default, sets the system
            // wallpaper.
            if (!this.cropMode.equals("LIVE")) {
                setSystemWallpaper(this, bitmap);
            } else if (AppPrefsUtils.saveBitmap(this, bitmap, "temp.jpg")) {
                Intent intent = new Intent(this, liveWallpaperClass);
                intent.putExtra("picName", "temp.jpg");
                // startService delivers "picName" to LiveWallpaperIntent.onStartCommand, which
                // gives it to the renderer before the picker opens.
                startService(intent);
                launchLiveWallpaper(liveWallpaperClass);
            }
        }
    }

    /** Sets the bitmap as the system wallpaper and shows OK or the error; the gallery's crop screen shares it. */
    public static void setSystemWallpaper(Context context, Bitmap bitmap) {
        String msg = "";
        try {
            // A null bitmap skips setBitmap but still reaches the "OK" message.
            if (bitmap != null) {
                WallpaperManager.getInstance(context).setBitmap(bitmap);
            }
            msg = "OK";
        } catch (IOException e) {
            msg = "IO Error!";
            e.printStackTrace();
        } catch (IllegalStateException ie) {
            msg = "Set Wallpaper error! Permission denied!";
            ie.printStackTrace();
        } catch (SecurityException se) {
            msg = "Set Wallpaper error! Permission denied!";
            se.printStackTrace();
        } catch (Exception e2) {
            msg = "Set Wallpaper error!";
            e2.printStackTrace();
        } finally {
            // The finally block shows exactly one message per call, whichever branch set it.
            AppPrefsUtils.showMessage(context, msg);
        }
    }

    /**
     * Clears cropMode so the crop result, delivered later to onCropImageComplete, goes to the
     * system wallpaper.
     */
    public void setWallpaperWithCrop(View view) {
        this.cropMode = "";
        this.cropImageView.getCroppedImageAsync();
    }

    /**
     * Marks the next crop result for the live wallpaper instead.
     */
    public void setLiveWallpaperWithCrop(View view) {
        this.cropMode = "LIVE";
        this.cropImageView.getCroppedImageAsync();
    }

    /**
     * Tries three routes in order: the direct change-live-wallpaper action preselecting cls, then
     * the generic live-wallpaper chooser, then a system chooser over SET_WALLPAPER. The hint text
     * is shown only for the two fallbacks, and the activity finishes in every case.
     */
    private void launchLiveWallpaper(Class<?> cls) {
        String info;
        PackageManager pm = getPackageManager();
        Intent pick = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER").putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, cls));
        Intent chooser = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        String message = null;
        if (pm.resolveActivity(pick, 0) != null) {
            info = null;
        } else if (pm.resolveActivity(chooser, 0) != null) {
            info = "Select LiveWallpaper";
            pick = chooser;
        } else {
            info = "Select LiveWallpaper";
            pick = Intent.createChooser(new Intent("android.intent.action.SET_WALLPAPER"), info);
        }
        try {
            startActivity(pick);
            message = info;
        } catch (ActivityNotFoundException e) {
            // Only a failed generic chooser shows a message; a failed direct action or system
            // chooser keeps message null and finishes silently.
            if ("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER".equals(pick.getAction())) {
                message = "LiveWallpaper not support.";
            }
        }
        if (message != null) {
            AppPrefsUtils.showMessage(this, message);
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.set_wallpaper_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the activity, the aspect item toggles the crop ratio, rotate turns the
        // image 90 degrees, and other items go to the superclass.
        if (id != android.R.id.home) {
            if (id != R.id.set_wallpaper_aspect) {
                if (id != R.id.set_wallpaper_rotate) {
                    return super.onOptionsItemSelected(item);
                }
                this.cropImageView.rotateImage(90);
                return true;
            }
            // Toggle between the screen aspect ratio and a square crop
            if (this.cropImageView.getAspectRatio().first == 1 && this.cropImageView.getAspectRatio().second == 1) {
                // E.g. on a 1080x1920 screen, one tap sets 1:1 and the next tap restores
                // 1080:1920.
                this.cropImageView.setAspectRatio(this.screenSize.x, this.screenSize.y);
            } else {
                this.cropImageView.setAspectRatio(1, 1);
            }
            return true;
        }
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 201) {
            // 0 is PackageManager.PERMISSION_GRANTED; an empty result, as when the request is
            // interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.cropImageView.setImageUriAsync(this.imageUri);
            } else {
                launchLiveWallpaper(liveWallpaperClass);
            }
        }
    }

    private boolean isSupportedImage(Context context, Uri uri) {
        String type;
        // The type comes from the content resolver; a null URI or an unknown type counts as
        // unsupported.
        if (uri == null || (type = getMimeType(context, uri)) == null) {
            return false;
        }
        return matchesMimeType(type, imageMimeTypes);
    }

    private String getMimeType(Context context, Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    private boolean matchesMimeType(String mimeTypeToVerify, String[] mimeTypesToMatch) {
        if (mimeTypeToVerify == null) {
            return false;
        }
        for (String mimeTypeMatch : mimeTypesToMatch) {
            // A suffix match on the lowercased type, so "IMAGE/PNG" passes while "image/gif"
            // fails.
            if (mimeTypeToVerify.toLowerCase().endsWith(mimeTypeMatch)) {
                return true;
            }
        }
        return false;
    }

    private boolean needsStoragePermission(Context context, Uri uri) {
        // Asks only on API 23 or later, only when the permission is not yet granted, and only if
        // the URI really cannot be opened without it.
        return Build.VERSION.SDK_INT >= 23
                && context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0
                && isUnreadable(context, uri);
    }

    private boolean isUnreadable(Context context, Uri uri) {
        try {
            // Opens and at once closes a stream to test readability; any exception, such as a
            // SecurityException, marks the URI unreadable.
            InputStream is = context.getContentResolver().openInputStream(uri);
            if (is != null) {
                is.close();
            }
            return false;
        } catch (Exception ex) {
            return true;
        }
    }
}
