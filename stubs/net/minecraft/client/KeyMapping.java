// Stand-in for Minecraft 1.21.1's KeyMapping (host not available here): only what the mod and stand-in call. Mappings are known by
// key from construction on; click() queues a press, set() holds the key down.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public static void click(InputConstants.Key key) { MAP.getOrDefault(key, List.of()).forEach(mapping -> mapping.clickCount++); }

    public static void set(InputConstants.Key key, boolean held) { MAP.getOrDefault(key, List.of()).forEach(mapping -> mapping.setDown(held)); }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.clickCount = 0;
            mapping.setDown(false);
        }
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        // Mappings are kept in a list, so two with the same name both stay; Minecraft keys them by
        // name, and the later one replaces the earlier.
        ALL.add(this);
        MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    public boolean isDown() { return isDown; }
    public String getCategory() { return category; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }
    public void setDown(boolean value) { isDown = value; }
}
