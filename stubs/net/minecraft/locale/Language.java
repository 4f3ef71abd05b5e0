// Stand-in for Minecraft 1.21.1's Language (host not available here): the en_us table loaded from
// assets/<namespace>/lang/en_us.json on the class path for minecraft and every loaded mod (as the game and
// NeoForge do on both sides).
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;

public abstract class Language {
    public static final String DEFAULT = "en_us";
    private static volatile Language instance;

    public static Language getInstance() {
        Language language = instance;
        if (language == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                language = instance;
            }
        }
        return language;
    }

    private static Language loadDefault() {
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add("minecraft");
        for (IModInfo info : ModList.get().getMods()) namespaces.add(info.getModId());
        Map<String, String> table = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        for (String namespace : namespaces) {
            try {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/" + DEFAULT + ".json");
                for (URL url : Collections.list(files)) {
                    try (InputStream in = url.openStream()) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        // Values are stored exactly as written; the game's loader also rewrites %d
                        // and %f style placeholders, positional forms included, to %s.
                        for (Map.Entry<String, JsonElement> entry : json.entrySet()) table.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            } catch (Exception e) {
                // A file that cannot be read or parsed stops loading with an exception here; the
                // game logs the error and carries on.
                throw new IllegalStateException("Cannot read language file of " + namespace, e);
            }
        }
        Map<String, String> storage = Map.copyOf(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String defaultValue) {
                return storage.getOrDefault(key, defaultValue);
            }

            @Override
            public boolean has(String id) {
                return storage.containsKey(id);
            }
        };
    }

    public String getOrDefault(String id) {
        return getOrDefault(id, id);
    }

    public abstract String getOrDefault(String key, String defaultValue);

    public abstract boolean has(String id);
}
