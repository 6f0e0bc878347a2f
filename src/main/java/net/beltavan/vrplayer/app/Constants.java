/*
 * Holds the preferences file name and the key and values for the file list's view mode.
 */
package net.beltavan.vrplayer.app;

public class Constants {

    public static final String PREF_VRPLAYER = "pref_vrplayer";


    public static final String KEY_FILE_VIEW_MODE = "key_file_view_mode";

    public static final int VALUE_VIEW_MODE_FOLDERS = 0;
    public static final int VALUE_VIEW_MODE_FILES = 1;

}
