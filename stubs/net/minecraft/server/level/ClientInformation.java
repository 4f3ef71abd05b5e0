// Stand-in for Minecraft 1.21.1's ClientInformation (host not available here): the client options a server keeps per player.
// The host record also carries chat, skin and hand options; the stand-in keeps language and view distance.
package net.minecraft.server.level;

public record ClientInformation(String language, int viewDistance) {
    public static final int MAX_VIEW_DISTANCE = 32;

    public static ClientInformation createDefault() {
        return new ClientInformation("en_us", 2);
    }
}
