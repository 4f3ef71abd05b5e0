// Stand-in for Minecraft 1.21.1's RegistrationInfo (host not available here): the real record carries the
// known pack and DFU lifecycle of an entry; the stand-in only needs the built-in marker.
package net.minecraft.core;

public record RegistrationInfo() {
    public static final RegistrationInfo BUILT_IN = new RegistrationInfo();
}
