package com.app.hongbaoyibai.entity;

/**
 * One image of the photo picker: its file path and whether the user picked it.
 */
public class ImageItem {
    String imagePath;
    /**
     * New items start unpicked.
     */
    boolean isSelected = false;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
