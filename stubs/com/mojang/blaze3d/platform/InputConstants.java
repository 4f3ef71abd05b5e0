// Stand-in for Mojang's blaze3d InputConstants (host not available here): only what the mod and stand-in call.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_RETURN = GLFW.GLFW_KEY_ENTER;
    public static final int KEY_BACKSPACE = GLFW.GLFW_KEY_BACKSPACE;
    public static final int KEY_DELETE = GLFW.GLFW_KEY_DELETE;
    public static final int KEY_LEFT = GLFW.GLFW_KEY_LEFT;
    public static final int KEY_RIGHT = GLFW.GLFW_KEY_RIGHT;
    public static final int KEY_HOME = GLFW.GLFW_KEY_HOME;
    public static final int KEY_END = GLFW.GLFW_KEY_END;
    public static final int KEY_SPACE = GLFW.GLFW_KEY_SPACE;
    public static final int KEY_TAB = GLFW.GLFW_KEY_TAB;
    private static final Map<String, Key> NAME_MAP = new HashMap<>();
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    /** Looks a key up by its translation name, e.g. "key.keyboard.r"; unknown names throw, as in the host. */
    public static Key getKey(String name) {
        Key key = NAME_MAP.get(name);
        if (key == null) throw new IllegalArgumentException("Unknown key name: " + name);
        return key;
    }

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> map = new HashMap<>();

        Type(String defaultPrefix) { this.defaultPrefix = defaultPrefix; }

        public Key getOrCreate(int keyCode) {
            Key key = map.get(keyCode);
            if (key == null) {
                key = new Key(defaultPrefix + "." + keyName(this, keyCode), this, keyCode);
                map.put(keyCode, key);
                NAME_MAP.put(key.getName(), key);
            }
            return key;
        }

        private static String keyName(Type type, int code) {
            if (code == -1) return "unknown";
            if (type == MOUSE) return code == 0 ? "left" : code == 1 ? "right" : code == 2 ? "middle" : Integer.toString(code + 1);
            if (type == KEYSYM) {
                if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z) return String.valueOf((char) Character.toLowerCase(code));
                if (code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9) return String.valueOf((char) code);
                return switch (code) {
                    case GLFW.GLFW_KEY_SPACE -> "space";
                    case GLFW.GLFW_KEY_ENTER -> "enter";
                    case GLFW.GLFW_KEY_ESCAPE -> "escape";
                    case GLFW.GLFW_KEY_TAB -> "tab";
                    case GLFW.GLFW_KEY_BACKSPACE -> "backspace";
                    case GLFW.GLFW_KEY_DELETE -> "delete";
                    case GLFW.GLFW_KEY_LEFT -> "left";
                    case GLFW.GLFW_KEY_RIGHT -> "right";
                    case GLFW.GLFW_KEY_UP -> "up";
                    case GLFW.GLFW_KEY_DOWN -> "down";
                    case GLFW.GLFW_KEY_HOME -> "home";
                    case GLFW.GLFW_KEY_END -> "end";
                    case GLFW.GLFW_KEY_LEFT_SHIFT -> "left.shift";
                    default -> code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25 ? "f" + (code - GLFW.GLFW_KEY_F1 + 1) : Integer.toString(code);
                };
            }
            return Integer.toString(code);
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name; this.type = type; this.value = value;
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }

        @Override public boolean equals(Object o) {
            return this == o || o instanceof Key k && value == k.value && type == k.type;
        }
        @Override public int hashCode() { return type.hashCode() * 31 + value; }
        @Override public String toString() { return name; }
    }
}
