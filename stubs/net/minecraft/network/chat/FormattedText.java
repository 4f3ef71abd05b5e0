// Stand-in for Minecraft 1.21.1's FormattedText (host not available here): text with a plain-string form.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
