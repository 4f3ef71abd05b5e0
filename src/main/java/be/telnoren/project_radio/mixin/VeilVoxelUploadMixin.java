/*
 * Wraps Veil's voxel shadow grid texture allocation and buffer upload with a save, reset and
 * restore of GL unpack state. A HEAD hook records the pixel-store parameters, the unpack-buffer
 * binding and the 3D texture binding, then resets the parameters and unbinds the unpack buffer.
 * The matching RETURN hook puts every saved value back. The static fields hold a single snapshot,
 * so each push must be followed by its pop before the next push.
 */
package be.telnoren.project_radio.mixin;

import com.mojang.logging.LogUtils;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL12C;
import org.lwjgl.opengl.GL15C;
import org.lwjgl.opengl.GL21C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "foundry.veil.impl.client.render.light.VoxelShadowGrid", remap = false)
public abstract class VeilVoxelUploadMixin {
    @Shadow private static int textureId;

    /**
     * One shared slot per value, so a nested push would overwrite the outer snapshot.
     */
    @Unique private static int radio$rowLength;
    @Unique private static int radio$skipRows;
    @Unique private static int radio$skipPixels;
    @Unique private static int radio$imageHeight;
    @Unique private static int radio$skipImages;
    @Unique private static int radio$alignment;
    @Unique private static int radio$pbo;
    @Unique private static int radio$texture;
    /**
     * Set at ensureTexture's HEAD so that its RETURN hook pops only if a push happened.
     */
    @Unique private static boolean radio$allocating;

    @Unique
    private static void radio$pushUnpack() {
        radio$rowLength = GL12C.glGetInteger(GL12C.GL_UNPACK_ROW_LENGTH);
        radio$skipRows = GL12C.glGetInteger(GL12C.GL_UNPACK_SKIP_ROWS);
        radio$skipPixels = GL12C.glGetInteger(GL12C.GL_UNPACK_SKIP_PIXELS);
        radio$imageHeight = GL12C.glGetInteger(GL12C.GL_UNPACK_IMAGE_HEIGHT);
        radio$skipImages = GL12C.glGetInteger(GL12C.GL_UNPACK_SKIP_IMAGES);
        radio$alignment = GL12C.glGetInteger(GL12C.GL_UNPACK_ALIGNMENT);
        radio$pbo = GL12C.glGetInteger(GL21C.GL_PIXEL_UNPACK_BUFFER_BINDING);
        // The 3D texture binding is only saved here, so pop undoes whatever binding Veil's call
        // leaves.
        radio$texture = GL12C.glGetInteger(GL12C.GL_TEXTURE_BINDING_3D);

        // Alignment 1 packs rows tightly, e.g. a row of 3 one-byte texels is read as 3 bytes, not
        // padded to 4.
        GL12C.glPixelStorei(GL12C.GL_UNPACK_ALIGNMENT, 1);
        // Zero row length and image height make GL take the sizes from the upload call itself.
        GL12C.glPixelStorei(GL12C.GL_UNPACK_ROW_LENGTH, 0);
        GL12C.glPixelStorei(GL12C.GL_UNPACK_SKIP_ROWS, 0);
        GL12C.glPixelStorei(GL12C.GL_UNPACK_SKIP_PIXELS, 0);
        GL12C.glPixelStorei(GL12C.GL_UNPACK_IMAGE_HEIGHT, 0);
        GL12C.glPixelStorei(GL12C.GL_UNPACK_SKIP_IMAGES, 0);
        // With no unpack buffer bound, GL reads uploaded data from client memory rather than
        // treating it as an offset into a buffer.
        GL15C.glBindBuffer(GL21C.GL_PIXEL_UNPACK_BUFFER, 0);
    }

    @Unique
    private static void radio$popUnpack() {
        GL12C.glPixelStorei(GL12C.GL_UNPACK_ALIGNMENT, radio$alignment);
        GL12C.glPixelStorei(GL12C.GL_UNPACK_ROW_LENGTH, radio$rowLength);
        GL12C.glPixelStorei(GL12C.GL_UNPACK_SKIP_ROWS, radio$skipRows);
        GL12C.glPixelStorei(GL12C.GL_UNPACK_SKIP_PIXELS, radio$skipPixels);
        GL12C.glPixelStorei(GL12C.GL_UNPACK_IMAGE_HEIGHT, radio$imageHeight);
        GL12C.glPixelStorei(GL12C.GL_UNPACK_SKIP_IMAGES, radio$skipImages);
        // The texture is rebound before the unpack buffer is restored; the two bindings are
        // independent.
        GL12C.glBindTexture(GL12C.GL_TEXTURE_3D, radio$texture);
        GL15C.glBindBuffer(GL21C.GL_PIXEL_UNPACK_BUFFER, radio$pbo);
    }

    @Inject(method = "ensureTexture", at = @At("HEAD"), remap = false, require = 0)
    private static void radio$beginAllocation(CallbackInfo callback) {
        // Isolation applies only when textureId is 0 on entry; later calls run untouched.
        radio$allocating = textureId == 0;
        if (radio$allocating) {
            radio$pushUnpack();
            LogUtils.getLogger().info(
                    "Project Radio: isolated Veil voxel allocation, prior unpack row={} image={} skipRows={} skipPixels={} skipImages={} PBO={}",
                    radio$rowLength, radio$imageHeight, radio$skipRows, radio$skipPixels,
                    radio$skipImages, radio$pbo);
        }
    }

    @Inject(method = "ensureTexture", at = @At("RETURN"), remap = false, require = 0)
    private static void radio$endAllocation(CallbackInfo callback) {
        if (radio$allocating) {
            radio$popUnpack();
            // Cleared so the next ensureTexture call decides afresh.
            radio$allocating = false;
        }
    }

    @Inject(method = "uploadBuffer", at = @At("HEAD"), remap = false, require = 0)
    private static void radio$begin(ByteBuffer buffer, CallbackInfo callback) {
        // Unlike allocation, every upload is isolated, each with its own push and pop.
        radio$pushUnpack();
    }

    @Inject(method = "uploadBuffer", at = @At("RETURN"), remap = false, require = 0)
    private static void radio$end(ByteBuffer buffer, CallbackInfo callback) {
        radio$popUnpack();
    }
}
