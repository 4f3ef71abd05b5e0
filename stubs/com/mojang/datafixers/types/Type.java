// Stand-in for Mojang DataFixerUpper's Type (host not available here): only the type name, which
// BlockEntityType.Builder.build(Type<?>) takes (the mod passes null).
package com.mojang.datafixers.types;

public interface Type<A> {
}
