package com.solsadex.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.solsadex.android.engine.io.FilesManagerImpl;

import java.util.Collection;
import java.util.Locale;

public class GeneralUtils {

    /**
     * Applies the saved "language" setting to the context's resources, as the activities do
     * before super.onCreate. An empty setting keeps the device's locale.
     */
    @SuppressWarnings("deprecation")
    public static void loadLanguage(Context context) {
        FilesManagerImpl filesManager = new FilesManagerImpl(context);
        String language = filesManager.readSetting("language", "");
        filesManager.release();

        if (!"".equals(language)) {
            Configuration configuration = new Configuration();
            configuration.locale = new Locale(language);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * True on BlackBerry's Android runtime, which runs on QNX and is made by RIM/BlackBerry.
     */
    public static boolean isBlackBerry() {
        return "qnx".equalsIgnoreCase(System.getProperty("os.name"))
                || "RIM".equalsIgnoreCase(Build.MANUFACTURER)
                || "BlackBerry".equalsIgnoreCase(Build.MANUFACTURER)
                || "BlackBerry".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * The items in order, with the separator between them ("a:b:c").
     */
    public static String join(Collection<String> items, String separator) {
        return TextUtils.join(separator, items);
    }
}
