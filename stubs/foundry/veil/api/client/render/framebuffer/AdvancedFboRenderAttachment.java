// Stand-in for Veil 4.5.2's AdvancedFboRenderAttachment (Veil is not available here): only what
// the mod calls. No GL renderbuffer is ever made without a GL context.
package foundry.veil.api.client.render.framebuffer;

/**
 * An attachment backed by a renderbuffer.
 */
public class AdvancedFboRenderAttachment implements AdvancedFboAttachment {
    private final int attachmentType;
    private final int attachmentFormat;
    /**
     * The GL renderbuffer name; -1 while no renderbuffer exists.
     */
    private int id = -1;

    public AdvancedFboRenderAttachment(int attachmentType, int attachmentFormat, int width, int height, int samples) {
        this.attachmentType = attachmentType;
        this.attachmentFormat = attachmentFormat;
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
        return this.attachmentFormat;
    }

    @Override
    public void free() {
        this.id = -1;
    }
}
