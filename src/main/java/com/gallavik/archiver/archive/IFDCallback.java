/*
 * Opens content URIs that arrive as path-like names and keeps each open descriptor until close is
 * called with its number. open returns the raw fd, or -1 when the name lacks the "/content:/"
 * prefix or the resolver fails. close finds the descriptor by that number and closes it, ignoring
 * numbers it does not hold.
 */
package com.gallavik.archiver.archive;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.HashMap;

public class IFDCallback {
    private final HashMap<String, ParcelFileDescriptor> hashMap = new HashMap<>();

    private final Context context;

    public IFDCallback(Context context) {
        this.context = context;
    }

    public void close(int fd) {
        ParcelFileDescriptor p = this.hashMap.remove(String.valueOf(fd));
        if (p != null) {
            try {
                p.close();
            } catch (IOException ignore) {
            }
        }
    }

    public int open(String name) {
        if (!name.startsWith("/content:/"))
            return -1;

        ParcelFileDescriptor p = null;
        try {
            name = name.replace("/content:/", "content://");
            ContentResolver contentResolver = this.context.getContentResolver();
            p = contentResolver.openFileDescriptor(Uri.parse(name), "r");
        } catch (IOException | SecurityException ignore) {
        }

        if (p == null)
            return -1;

        this.hashMap.put(String.valueOf(p.getFd()), p);
        return p.getFd();
    }
}
