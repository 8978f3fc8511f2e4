package com.lanlero.videomaker.Until;

import android.os.Environment;

/**
 * Paths, server endpoints and the keys of the server protocol shared by the screens.
 */
public class AppConstants {

    /** External storage root; the app's folders (mainFolder, my_creation ...) live under it. */
    public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Base URL of the backend; a test or the start may point it at the port the server runs on. */
    public static String SERVER_URL = "http://127.0.0.1:8080";

    public static final String AD_CONFIG_PATH = "/ad_config";
    public static final String USER_CONFIG_PATH = "/user_config";
    public static final String effectsPath = "/effects";
    public static final String verifyPath = "/verify";

    // Keys of the ad / user config requests and responses.
    public static final String KEY_MODE = "mode";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_LINK = "link";
    public static final String KEY_UPDATE_TEXT = "update_text";
    public static final String KEY_SKIP_TEXT = "skip_text";
    public static final String KEY_SKIP_COUNT = "skip_count";
    public static final String KEY_SERVER_MESSAGE = "server_message";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_REFERRAL = "referral";

    // Keys of the effects / verify requests and responses.
    public static final String authKey = "auth";
    public static final String effectIdKey = "effect_id";
    public static final String folderKey = "folder";
    public static final String titleKey = "title";
    public static final String urlKey = "url";
    public static final String idKey = "id";
    public static final String imageKey = "image";

    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    /** One display name per asset frames/frame_N.png, same order; index 0 is "no frame". */
    public static final String[] frameItemNames = {"None", "Pink", "Red", "Gold"};

    /** Names of the themes bundled in assets/themes. */
    public static final String[] defaultThemeNames = {"Love"};
}
