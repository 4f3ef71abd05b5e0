// Stand-in for Minecraft 1.21.1's StringRepresentable (host not available here): only what the mod and the stand-in call.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
