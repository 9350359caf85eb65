/*
 * Maps each kind of app file to its own folder under a common skiapp directory on external
 * storage. Each getter goes through dir, which checks the folder again on every call and creates
 * it, along with any missing parents, when it is absent.
 */
package com.garvinix.skiapp.module.pub.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders under <external storage>/skiapp/, created on demand. getSportsPath ends with
 * a separator; the others do not.
 */
public class FilePathUtil {

    private static File dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "skiapp" + File.separator + name);
        if (!dir.exists()) {
            // mkdirs also creates the skiapp parent folder when it does not exist yet.
            dir.mkdirs();
        }
        return dir;
    }

    /** Ski files from the box, waiting for upload. */
    public static String getSportsPath() {
        // The trailing separator lets callers append a file name directly, as in getSportsPath() +
        // name.
        return dir("sports").getAbsolutePath() + File.separator;
    }

    public static String getLogPath() {
        return dir("log").getAbsolutePath();
    }

    public static String getPicPath() {
        return dir("pic").getAbsolutePath();
    }

    public static File getImageCachePath() {
        // Unlike the other getters, this one returns the File itself rather than its path string.
        return dir("imagecache");
    }

    public static String getCachePath() {
        return dir("cache").getAbsolutePath();
    }

    public static String getCrashLogPath() {
        return dir("crash").getAbsolutePath();
    }

    public static String getDownloadPath() {
        return dir("download").getAbsolutePath();
    }

    public static String getHeadPicPath() {
        return dir("head").getAbsolutePath();
    }

    public static String getVoicePathString() {
        return dir("voice").getAbsolutePath();
    }
}
