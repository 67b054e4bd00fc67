// Stand-in for the maker's base SDK cache (core.base.cache), which no registry serves: stores values
// as JSON files with an expiry time, keyed by URL and extras.
package core.base.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheStore {

    static final Gson GSON = new Gson();

    private static File dir;

    public static synchronized void init(Context context) {
        File cacheDir = new File(context.getCacheDir(), "cachestore");
        cacheDir.mkdirs();
        dir = cacheDir;
    }

    public static synchronized void save(String group, long ttlMillis, Object value, String url, String... extras) {
        if (dir == null) {
            return;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("group", group);
        entry.addProperty("expires", System.currentTimeMillis() + ttlMillis);
        entry.add("value", GSON.toJsonTree(value));
        try (FileOutputStream out = new FileOutputStream(fileFor(dir, url, extras))) {
            out.write(GSON.toJson(entry).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the value is simply not cached
        }
    }

    public static synchronized Cache get(String url, String... extras) {
        return new Cache(dir == null ? null : fileFor(dir, url, extras));
    }

    /** The key is url + "?" + extras joined by "&", so (url, "") and (url) meet. */
    private static File fileFor(File dir, String url, String... extras) {
        String key = url + "?" + String.join("&", extras);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : hash) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
