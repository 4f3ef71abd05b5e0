// Stand-in for NeoForge 21.1's Dist (host not available here): only what the mod and the stand-in call.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
