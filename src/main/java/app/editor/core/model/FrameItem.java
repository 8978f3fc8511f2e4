package app.editor.core.model;

/** Display name of one frame overlay (one per asset in assets/frames). */
public class FrameItem {

    private final String name;

    public FrameItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
