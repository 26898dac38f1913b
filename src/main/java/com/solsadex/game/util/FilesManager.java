package com.solsadex.game.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files and settings as the platform provides them: the game's own files, the bundled assets and
 * key/value settings.
 */
public interface FilesManager {

    /**
     * Names of the assets in a folder; an empty array when it can't be listed.
     */
    String[] dirList(String dir);

    /**
     * A file the game wrote before (e.g. a save), or null when it can't be opened.
     */
    InputStream openInputStream(String path);

    /**
     * A bundled asset, or null when it can't be opened.
     */
    InputStream openAssetsInputStream(String path);

    /**
     * A file of the game's own to write, or null when it can't be opened.
     */
    OutputStream openOutputStream(String path);

    void saveSetting(String key, String value);

    String readSetting(String key, String defaultValue);

    /**
     * The monitor to hold while reading or writing saved files.
     */
    Object getLock();
}
