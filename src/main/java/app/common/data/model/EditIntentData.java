package app.common.data.model;

import java.io.Serializable;

/**
 * What one screen hands the next under the intent extra "mIntentData".
 * editorType: 0 single-image editor, 1 slideshow editor, 2 video editor, 3 photo editing.
 */
public class EditIntentData implements Serializable {

    private String path;
    private boolean fromHome;
    private boolean cropMode;
    private int editorType;

    public EditIntentData() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isFromHome() {
        return fromHome;
    }

    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }

    public boolean isCropMode() {
        return cropMode;
    }

    public void setCropMode(boolean cropMode) {
        this.cropMode = cropMode;
    }

    public int getEditorType() {
        return editorType;
    }

    public void setEditorType(int editorType) {
        this.editorType = editorType;
    }
}
