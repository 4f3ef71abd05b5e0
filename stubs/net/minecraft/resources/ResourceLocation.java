// Stand-in for Minecraft 1.21.1's ResourceLocation (host not available here): only what the mod and the stand-in call.
package net.minecraft.resources;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace, path;

    private ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        // Bad characters throw IllegalArgumentException in this stub, whereas Minecraft throws its
        // own ResourceLocationException.
        if (!isValidNamespace(namespace) || !isValidPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + namespace + ":" + path);
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) { return fromNamespaceAndPath("minecraft", path); }

    public static ResourceLocation parse(String location) {
        int i = location.indexOf(':');
        return i < 0 ? withDefaultNamespace(location) : fromNamespaceAndPath(i == 0 ? "minecraft" : location.substring(0, i), location.substring(i + 1));
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public ResourceLocation withPath(String path) { return fromNamespaceAndPath(namespace, path); }
    public ResourceLocation withPrefix(String prefix) { return withPath(prefix + path); }
    public String toLanguageKey(String type) { return type + "." + namespace + "." + path.replace('/', '.'); }
    public static boolean isValidNamespace(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }
    public static boolean isValidPath(String s) { return s.chars().allMatch(c -> c == '/' || c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}
