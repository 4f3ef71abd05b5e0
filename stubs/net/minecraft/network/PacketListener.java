// Stand-in for Minecraft 1.21.1's PacketListener (host not available here): base of packet handlers.
package net.minecraft.network;

public interface PacketListener {
}
