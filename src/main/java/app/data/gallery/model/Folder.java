/*
 * Plain holder pairing a folder's name with its list of images; the list is stored and returned as
 * the same object, not copied.
 */
package app.data.gallery.model;

import java.util.ArrayList;

/** A gallery folder (MediaStore bucket) and its images. */
public class Folder {

    private String name;
    private ArrayList<ImageItem> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }
}
