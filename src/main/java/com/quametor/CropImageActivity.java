package com.quametor;

import android.content.ContentResolver;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.calbetor.intent.SetWallpaperActivity;
import com.ixvaro.g3free.R;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * The crop screen for the gallery's chosen background (drawable "a" + the extra itemID): the cropper
 * shows it at the screen's aspect ratio, and the button sets the crop as the system wallpaper, with the
 * messages of SetWallpaperActivity, which sets it.
 */
public class CropImageActivity extends androidx.appcompat.app.AppCompatActivity implements CropImageView.OnCropImageCompleteListener {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        Point screen = AppPrefsUtils.getScreenSize(this);
        // getIdentifier gives 0 when no such drawable exists. A missing extra gives "a0".
        int drawableId = getResources().getIdentifier("a" + getIntent().getIntExtra("itemID", 0), "drawable", getPackageName());
        cropImageView = findViewById(R.id.crop_image_view);
        cropImageView.setOnCropImageCompleteListener(this);
        // The crop frame keeps the screen's ratio, for example 1080 x 1920 gives 9:16.
        cropImageView.setAspectRatio(screen.x, screen.y);
        // A resource URI lets the cropper load the drawable asynchronously, like any other image
        // URI.
        cropImageView.setImageUriAsync(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + drawableId));
    }

    public void setWallpaper(View v) {
        // The result arrives in onCropImageComplete.
        cropImageView.getCroppedImageAsync();
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // On error only a message is shown and the wallpaper is left unchanged.
        if (result.getError() != null) {
            AppPrefsUtils.showMessage(this, "Set Wallpaper error!");
        } else {
            SetWallpaperActivity.setSystemWallpaper(this, result.getBitmap());
        }
    }
}
