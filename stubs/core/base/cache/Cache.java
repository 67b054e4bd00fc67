// Stand-in for the maker's base SDK cache (core.base.cache), which no registry serves: one cache
// entry, read back as a given class while its time to live lasts.
package core.base.cache;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Cache {

    private final File file;

    Cache(File file) {
        this.file = file;
    }

    public <T> T read(Class<T> cls) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject entry = new JsonParser().parse(text).getAsJsonObject();
            if (entry.get("expires").getAsLong() < System.currentTimeMillis()) {
                return null;
            }
            return CacheStore.GSON.fromJson(entry.get("value"), cls);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
