// Stand-in for Android-Image-Cropper's CropImageOptions (the library is not served here): the options
// its callers set, under the obfuscated field names they use.
package com.theartofdev.edmodo.cropper;

public class CropImageOptions {
    /** Crop shape. */
    public CropImageView.b a;
    /** Scale type. */
    public CropImageView.j e;
    /** Auto zoom. */
    public boolean h;
    /** Aspect ratio x and y. */
    public int m;
    public int n;
}
