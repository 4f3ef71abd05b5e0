// Stand-in for Minecraft 1.21.1's BlockEntityRendererProvider (host not available here): only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        private final Font font;

        // Stand-in constructor: the host's also takes the dispatchers, renderers and model set.
        public Context(Font font) { this.font = font; }

        public Font getFont() { return font; }
    }
}
