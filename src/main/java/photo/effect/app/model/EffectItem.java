/*
 * Data holder for one theme entry: five String fields with getters and setters and no checks, so
 * each field stays null until it is set. EffectAdapter reads the title and image for display.
 */
package photo.effect.app.model;

/** One downloadable theme offered by the server: title, zip url, id, preview image url, folder name. */
public class EffectItem {

    private String title;
    private String url;
    private String id;
    private String image;
    private String folder;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
