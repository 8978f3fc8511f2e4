package com.lanlero.videomaker.Heart_Act;

import com.lanlero.videomaker.StickerView.StickerView;

/**
 * Holder of the photo-editing editor's sticker layer only: nothing opens such a screen and no caller
 * sets editorType 3, so this is a plain class (not an activity, not in the manifest) with just the
 * field Heart_TextEditAct's type-3 branch writes to.
 */
public class Heart_PhotoEditingAct {

    public static StickerView stickerView;
}
