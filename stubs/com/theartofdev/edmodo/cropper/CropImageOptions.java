// Stand-in for Android-Image-Cropper's CropImageOptions (the library is not served here): the options
// its callers set.
package com.theartofdev.edmodo.cropper;

public class CropImageOptions {
    public CropImageView.CropShape cropShape;
    public CropImageView.ScaleType scaleType;
    public boolean autoZoomEnabled;
    public int aspectRatioX;
    public int aspectRatioY;
}
