/*
 * Stores strings as UTF-8 files, one per key, in an ACache folder under the app's private files
 * directory; get builds the folder and an instance, put writes a file and getAsString reads it
 * back.
 */
package com.example.qiaofangbao.tool;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Strings kept one file per key in the app's files, so they survive a restart of the process.
 */
public class ACache {
    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getFilesDir(), "ACache");
        // The result is ignored; it is false when the folder already exists, the usual case after
        // the first call.
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        try {
            // The key is the file name and opening the stream truncates, so each put replaces the
            // earlier value whole.
            FileOutputStream out = new FileOutputStream(new File(cacheDir, key));
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing was put under the key.
     */
    public String getAsString(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            // A read error looks to the caller like a missing key.
            e.printStackTrace();
            return null;
        }
    }
}
