// Stand-in for Minecraft 1.21.1's Component (host not available here): literal and translatable text with siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    /** This component's own text followed by its siblings' text; translation keys resolve through Language. */
    @Override
    String getString();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
