// Stand-in for Minecraft 1.21.1's Component (host not available here): literal and translatable text.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
