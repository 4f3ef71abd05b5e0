// Stand-in for Veil 4.5.2's AdvancedFboTextureAttachment (Veil is not available here): only what
// the mod calls. The real class extends Minecraft's AbstractTexture and takes a TextureFilter;
// neither is needed here, since no GL texture is ever made without a GL context.
package foundry.veil.api.client.render.framebuffer;

import org.jetbrains.annotations.Nullable;

/**
 * An attachment backed by a 2D texture.
 */
public class AdvancedFboTextureAttachment implements AdvancedFboAttachment {
    private final int attachmentType;
    private final int internalFormat;
    /**
     * The GL texture name; -1 while no texture exists.
     */
    protected int id = -1;

    public AdvancedFboTextureAttachment(int attachmentType, int internalFormat, int format, int width, int height,
                                        int mipmapLevels, @Nullable String name) {
        this.attachmentType = attachmentType;
        this.internalFormat = internalFormat;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public int getAttachmentType() {
        return this.attachmentType;
    }

    @Override
    public int getFormat() {
        return this.internalFormat;
    }

    @Override
    public void free() {
        this.id = -1;
    }
}
