/*
 * Gives the banner picture urls from the cached structure, null when no structure is cached. It
 * keeps a downloaded copy of a picture in files/share, named after the url's last path segment.
 * The download runs on its own thread and is skipped when that file already exists.
 */
package com.evvevia.industries24h.utils24h;

import android.content.Context;
import android.net.Uri;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.smartisutilities.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The banner pictures used when sharing the app, saved in the app's storage.
 */
public class Share24hUtils {

    public static String getBannerPicture(Context context) {
        Structure structure = MainApplication.getService().getData().getStructure();
        return structure != null ? structure.getBannerPictureUrl() : null;
    }

    public static String getBannerPictureFacebook(Context context) {
        Structure structure = MainApplication.getService().getData().getStructure();
        return structure != null ? structure.getBannerPictureFacebookUrl() : null;
    }

    /** The saved copy of the picture at url. */
    private static File getShareImage(Context context, String url) {
        // For example, a url ending in /img/banner.png is saved as share/banner.png, so urls with
        // the same last segment share one file.
        return new File(new File(context.getFilesDir(), "share"), Uri.parse(url).getLastPathSegment());
    }

    /** Downloads the picture in the background, unless it is saved already. */
    public static void checkAndSaveShareImage(Context context, String url) {
        if (url == null || url.isEmpty()) return;
        File file = getShareImage(context, url);
        if (file.exists()) return;
        new Thread(() -> {
            try {
                byte[] picture = MainApplication.getService().download(url);
                // Creates the share directory on the first save; the bytes are written only after
                // the whole download has returned.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(picture);
                }
            } catch (Exception e) {
                LogUtils.log("Share24hUtils", "Share image not saved: " + url + " " + e);
            }
        }).start();
    }
}
