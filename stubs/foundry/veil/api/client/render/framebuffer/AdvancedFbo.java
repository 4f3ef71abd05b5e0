// Stand-in for Veil 4.5.2's AdvancedFbo (Veil is not available here): only what the mod calls.
package foundry.veil.api.client.render.framebuffer;

import org.lwjgl.system.NativeResource;

/**
 * A framebuffer with any number of color attachments and an optional depth attachment.
 */
public interface AdvancedFbo extends NativeResource {

    /**
     * Resolves this framebuffer to the provided advanced framebuffer as the target.
     *
     * @param target    The target framebuffer to copy data into
     * @param mask      The buffers to copy into the provided framebuffer
     * @param filtering The filter to use if this framebuffer and the provided framebuffer are different sizes
     */
    void resolveToAdvancedFbo(AdvancedFbo target, int mask, int filtering);

    /**
     * @return The id of this framebuffer or -1 if it has been deleted
     */
    int getId();

    /**
     * @return The width of this framebuffer
     */
    int getWidth();

    /**
     * @return The height of this framebuffer
     */
    int getHeight();

    /**
     * @return Whether there is a depth attachment added to this framebuffer
     */
    boolean hasDepthAttachment();

    /**
     * @return The depth attachment of this framebuffer
     * @throws IllegalArgumentException If there is no depth attachment in this framebuffer
     */
    AdvancedFboAttachment getDepthAttachment();

    /**
     * @return Whether a depth texture attachment has been added to this framebuffer
     */
    default boolean isDepthTextureAttachment() {
        return this.hasDepthAttachment() && this.getDepthAttachment() instanceof AdvancedFboTextureAttachment;
    }

    /**
     * @return The depth texture attachment
     * @throws IllegalArgumentException If the depth attachment is missing or not a texture
     */
    default AdvancedFboTextureAttachment getDepthTextureAttachment() {
        if (!this.isDepthTextureAttachment())
            throw new IllegalArgumentException("Depth attachment must be a texture attachment to get texture information.");
        return (AdvancedFboTextureAttachment) this.getDepthAttachment();
    }
}
