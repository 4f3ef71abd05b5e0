// Stand-in for Veil 4.5.2's AdvancedFboAttachment (Veil is not available here): only what the mod calls.
package foundry.veil.api.client.render.framebuffer;

import org.lwjgl.system.NativeResource;

/**
 * An attachment added to an advanced framebuffer.
 */
public interface AdvancedFboAttachment extends NativeResource, Cloneable {

    /**
     * @return The OpenGL attachment point, such as GL_COLOR_ATTACHMENT0 or GL_DEPTH_ATTACHMENT
     */
    int getAttachmentType();

    /**
     * @return The internal format of the attachment's storage
     */
    int getFormat();
}
