// Stand-in for Minecraft 1.21.1's Position (host not available here): only what the mod and the stand-in call.
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
