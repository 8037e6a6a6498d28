package com.quametor;

/**
 * One background of the gallery: its drawable and the height it is shown at.
 */
public class WallpaperItem {
    private final int drawableId;
    /**
     * In pixels: the adapter uses it as the image view's layout height.
     */
    private final int height;

    public WallpaperItem(int drawableId, int height) {
        this.drawableId = drawableId;
        this.height = height;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getHeight() {
        return height;
    }
}
