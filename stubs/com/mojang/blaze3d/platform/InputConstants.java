// Stand-in for Mojang's blaze3d InputConstants (host not available here): only what the mod and stand-in call.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> map = new HashMap<>();

        Type(String defaultPrefix) { this.defaultPrefix = defaultPrefix; }

        public Key getOrCreate(int keyCode) {
            return map.computeIfAbsent(keyCode, code -> new Key(defaultPrefix + "." + keyName(code), this, code));
        }

        private String keyName(int code) {
            if (this == KEYSYM && (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z || code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9))
                return String.valueOf((char) Character.toLowerCase(code));
            return switch (code) {
                case GLFW.GLFW_KEY_ESCAPE -> "escape";
                case GLFW.GLFW_KEY_ENTER -> "enter";
                case GLFW.GLFW_KEY_BACKSPACE -> "backspace";
                // Codes other than letters, digits, escape, enter and backspace are named by their
                // number in this stub (key.keyboard.340), whereas Minecraft uses key names such as
                // key.keyboard.left.shift.
                default -> Integer.toString(code);
            };
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) { this.name = name; this.type = type; this.value = value; }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }
        @Override public String toString() { return name; }
    }
}
