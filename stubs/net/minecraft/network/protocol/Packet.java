// Stand-in for Minecraft 1.21.1's Packet (host not available here): only what the mod and the stand-in call.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    void handle(T handler);
}
