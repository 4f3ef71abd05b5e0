/*
 * Runs ahead of Veil's DSA framebuffer resolve and lets VeilDepthCopy.convert take over the depth
 * part. If convert returns false, Veil's resolve runs unchanged. If it returns true, the other
 * requested buffers are blitted here and Veil's resolve is cancelled. @Pseudo with require = 0
 * lets the hook apply only where the target classes exist.
 */
package be.telnoren.project_radio.mixin;

import be.telnoren.project_radio.VeilDepthCopy;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

import org.lwjgl.opengl.ARBDirectStateAccess;
import org.lwjgl.opengl.GL11C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "foundry.veil.impl.client.render.wrapper.DSAVanillaAdvancedFboWrapper",
        "foundry.veil.impl.client.render.framebuffer.DSAAdvancedFboImpl"
}, remap = false)
public abstract class VeilDepthBlitMixin {
    @Inject(method = "resolveToAdvancedFbo",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void radio$copyCompatibleDepth(
            AdvancedFbo target, int mask, int filtering, CallbackInfo callback) {
        AdvancedFbo source = (AdvancedFbo) (Object) this;
        // A false result leaves the whole mask, depth included, to Veil's own resolve.
        if (!VeilDepthCopy.convert(source, target, mask)) {
            return;
        }

        // Depth has already been copied; blit whatever buffers are left.
        int remaining = mask & ~GL11C.GL_DEPTH_BUFFER_BIT;
        if (remaining != 0) {
            // Source and target extents may differ, so the blit scales using the caller's
            // filtering.
            ARBDirectStateAccess.glBlitNamedFramebuffer(
                    source.getId(), target.getId(),
                    0, 0, source.getWidth(), source.getHeight(),
                    0, 0, target.getWidth(), target.getHeight(),
                    remaining, filtering);
        }
        // Without cancelling, Veil's resolve would run with the full mask and blit depth again.
        callback.cancel();
    }
}
