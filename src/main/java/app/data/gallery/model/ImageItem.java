package app.data.gallery.model;

/** One image of a gallery folder; selectCount is how many times it is in the selection. */
public class ImageItem {

    private String path;
    private boolean selected;
    private int selectCount;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void increaseSelectCount() {
        selectCount++;
    }

    public void decreaseSelectCount() {
        selectCount--;
    }
}
