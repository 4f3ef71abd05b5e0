/*
 * Adds a getFormat method to Veil's mutable texture attachment. For depth and depth-stencil
 * attachments it asks VeilDepthCopy.textureFormat for the texture's format and returns 0 for all
 * others. A layer of -1 selects GL_TEXTURE_2D; any other layer selects GL_TEXTURE_2D_ARRAY.
 */
package be.telnoren.project_radio.mixin;

import be.telnoren.project_radio.VeilDepthCopy;

import foundry.veil.api.client.render.framebuffer.AdvancedFboTextureAttachment;

import org.lwjgl.opengl.GL30C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

@Pseudo
@Mixin(targets = "foundry.veil.impl.client.render.framebuffer.AdvancedFboMutableTextureAttachment",
        remap = false)
public abstract class VeilWrappedDepthMixin {
    @Shadow private int layer;
    @Shadow public abstract int getId();

    public int getFormat() {
        AdvancedFboTextureAttachment attachment = (AdvancedFboTextureAttachment) (Object) this;
        // Only depth/stencil attachments report a format here.
        if (attachment.getAttachmentType() < GL30C.GL_DEPTH_ATTACHMENT
                && attachment.getAttachmentType() != GL30C.GL_DEPTH_STENCIL_ATTACHMENT) return 0;
        return VeilDepthCopy.textureFormat(
                getId(), layer == -1 ? GL30C.GL_TEXTURE_2D : GL30C.GL_TEXTURE_2D_ARRAY);
    }
}
