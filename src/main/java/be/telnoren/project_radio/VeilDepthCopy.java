/*
 * Converts a depth buffer from one framebuffer into another whose depth internal format differs,
 * by drawing one oversized triangle that reads the source depth texture and writes it through
 * gl_FragDepth into the target. convert first rejects cases it cannot or need not handle, then
 * compares both formats through depthFormat and textureFormat. It builds the shader program and
 * vertex array lazily through init and snapshots every GL state it changes. It draws, restores
 * that state in a finally block and logs the conversion once. The static fields are shared by all
 * calls and need a current GL context; clear deletes the GL objects so the next convert rebuilds
 * them.
 */
package be.telnoren.project_radio;

import com.mojang.logging.LogUtils;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;
import foundry.veil.api.client.render.framebuffer.AdvancedFboAttachment;
import foundry.veil.api.client.render.framebuffer.AdvancedFboRenderAttachment;
import foundry.veil.api.client.render.framebuffer.AdvancedFboTextureAttachment;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.opengl.ARBDirectStateAccess;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL13C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL33C;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.system.MemoryStack;

public final class VeilDepthCopy {
    /**
     * Linked depth-copy program; 0 means not built yet, which is the guard init checks and the
     * value clear restores.
     */
    private static int program;
    /**
     * Empty vertex array: the vertex shader derives positions from gl_VertexID, so no attributes
     * are needed, but a core profile still requires a bound VAO to draw.
     */
    private static int vao;
    private static int scaleLocation;
    /**
     * Set after the first successful conversion so the info message is logged once until clear
     * resets it.
     */
    private static boolean reported;

    private VeilDepthCopy() {
    }

    public static int textureFormat(int id) {
        return textureFormat(id, GL11.GL_TEXTURE_2D);
    }

    /**
     * Returns the internal format of mip level 0, or 0 for a non-positive id; the target is only
     * used on the fallback path, because the direct state access query needs no binding.
     */
    public static int textureFormat(int id, int target) {
        if (id <= 0) {
            return 0;
        }
        GLCapabilities capabilities = GL.getCapabilities();
        if (capabilities.OpenGL45 || capabilities.GL_ARB_direct_state_access) {
            return ARBDirectStateAccess.glGetTextureLevelParameteri(id, 0, GL11.GL_TEXTURE_INTERNAL_FORMAT);
        }
        // Without direct state access the texture has to be bound temporarily to query it
        int binding = target == GL30.GL_TEXTURE_2D_ARRAY ? GL30.GL_TEXTURE_BINDING_2D_ARRAY : GL11.GL_TEXTURE_BINDING_2D;
        // The previous binding of that target is read first so the finally block puts it back even
        // if the query throws.
        int previous = GL11.glGetInteger(binding);
        try {
            GL11.glBindTexture(target, id);
            return GL11.glGetTexLevelParameteri(target, 0, GL11.GL_TEXTURE_INTERNAL_FORMAT);
        } finally {
            GL11.glBindTexture(target, previous);
        }
    }

    /**
     * Texture attachments are queried through textureFormat with the default 2D target, and
     * renderbuffers through a bind, query and rebind sequence; any other attachment kind reports
     * its own stored format.
     */
    private static int depthFormat(AdvancedFbo fbo) {
        AdvancedFboAttachment attachment = fbo.getDepthAttachment();
        if (attachment instanceof AdvancedFboTextureAttachment texture) {
            return textureFormat(texture.getId());
        }
        if (attachment instanceof AdvancedFboRenderAttachment render) {
            int previous = GL11.glGetInteger(GL30.GL_RENDERBUFFER_BINDING);
            try {
                GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, render.getId());
                return GL30.glGetRenderbufferParameteri(
                        GL30.GL_RENDERBUFFER,
                        GL30.GL_RENDERBUFFER_INTERNAL_FORMAT
                );
            } finally {
                GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, previous);
            }
        }
        return attachment.getFormat();
    }

    /**
     * Returns false without touching GL when the clear mask has no depth bit, the source depth is
     * not a texture, the target has no depth, or both formats match; returns true only after the
     * copy was drawn.
     */
    public static boolean convert(AdvancedFbo source, AdvancedFbo target, int clearMask) {
        if ((clearMask & GL11.GL_DEPTH_BUFFER_BIT) == 0
                || !source.isDepthTextureAttachment()
                || !target.hasDepthAttachment()) {
            return false;
        }

        int sourceDepthFormat = depthFormat(source);
        int targetDepthFormat = depthFormat(target);
        if (sourceDepthFormat == targetDepthFormat) {
            return false;
        }
        // init runs before any state is saved, so a compile or link failure throws with nothing to
        // restore.
        init();

        // Everything the draw changes is captured here and restored in the finally block below.
        int previousProgram = GL20C.glGetInteger(GL20C.GL_CURRENT_PROGRAM);
        int previousVao = GL20C.glGetInteger(GL30C.GL_VERTEX_ARRAY_BINDING);
        int previousDrawFbo = GL20C.glGetInteger(GL30C.GL_DRAW_FRAMEBUFFER_BINDING);
        int previousActive = GL20C.glGetInteger(GL13C.GL_ACTIVE_TEXTURE);
        int previousDepthFunc = GL20C.glGetInteger(GL11C.GL_DEPTH_FUNC);
        boolean depthEnabled = GL20C.glIsEnabled(GL11C.GL_DEPTH_TEST);
        boolean stencilEnabled = GL20C.glIsEnabled(GL11C.GL_STENCIL_TEST);
        boolean scissorEnabled = GL20C.glIsEnabled(GL11C.GL_SCISSOR_TEST);
        boolean cullEnabled = GL20C.glIsEnabled(GL11C.GL_CULL_FACE);
        boolean depthMask = GL20C.glGetBoolean(GL11C.GL_DEPTH_WRITEMASK);

        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer viewport = stack.mallocInt(4);
            GL20C.glGetIntegerv(GL11C.GL_VIEWPORT, viewport);
            // The colour mask is kept per draw buffer, four RGBA bytes each, so eight draw buffers
            // need 32 bytes.
            int drawBuffers = GL20C.glGetInteger(GL30C.GL_MAX_DRAW_BUFFERS);
            ByteBuffer colorMask = stack.malloc(drawBuffers * 4);
            for (int i = 0; i < drawBuffers; i++) {
                // Each query writes through its own duplicate positioned at i * 4, so the shared
                // buffer's position never moves and the later reads by absolute index stay valid.
                ByteBuffer state = colorMask.duplicate();
                state.position(i * 4);
                GL30C.glGetBooleani_v(GL11C.GL_COLOR_WRITEMASK, i, state);
            }
            // Unit 0 is selected before reading the texture and sampler bindings because those
            // queries report the active unit; the SourceDepth uniform is never set and keeps its
            // default of 0, which matches this unit.
            GL20C.glActiveTexture(GL13C.GL_TEXTURE0);
            int previousTexture = GL20C.glGetInteger(GL11C.GL_TEXTURE_BINDING_2D);
            int previousSampler = GL20C.glGetInteger(GL33C.GL_SAMPLER_BINDING);
            try {
                GL30C.glBindFramebuffer(GL30C.GL_DRAW_FRAMEBUFFER, target.getId());
                GL11C.glViewport(0, 0, target.getWidth(), target.getHeight());
                // Depth writes only happen with the depth test enabled, so it is turned on with
                // GL_ALWAYS and a writable mask, letting every fragment overwrite the target
                // depth.
                GL11C.glEnable(GL11C.GL_DEPTH_TEST);
                GL11C.glDepthFunc(GL11C.GL_ALWAYS);
                GL11C.glDepthMask(true);
                GL11C.glDisable(GL11C.GL_STENCIL_TEST);
                GL11C.glDisable(GL11C.GL_SCISSOR_TEST);
                GL11C.glDisable(GL11C.GL_CULL_FACE);
                // With colour writes off and the stencil test disabled, only depth is written; the
                // log message relies on colour and stencil staying untouched.
                GL11C.glColorMask(false, false, false, false);
                GL20C.glBindTexture(GL11C.GL_TEXTURE_2D, source.getDepthTextureAttachment().getId());
                GL33C.glBindSampler(0, 0);
                GL20C.glUseProgram(program);
                // The scale maps target pixels onto source texels: a 1920x1080 source into a
                // 960x540 target gives (2, 2), so fragment (10.5, 4.5) reads texel (21, 9), and
                // the shader clamps the result to the texture size.
                GL33C.glUniform2f(
                        scaleLocation,
                        (float) source.getWidth() / target.getWidth(),
                        (float) source.getHeight() / target.getHeight()
                );
                GL30C.glBindVertexArray(vao);
                // Vertex ids 0, 1 and 2 give clip positions (-1,-1), (3,-1) and (-1,3), a triangle
                // that covers the whole viewport.
                GL11C.glDrawArrays(GL11C.GL_TRIANGLES, 0, 3);
            } finally {
                // The texture and sampler are restored while unit 0 is still active, and only then
                // is the previous active unit set back, so those restores land on the unit they
                // were read from.
                GL30C.glBindVertexArray(previousVao);
                GL20C.glUseProgram(previousProgram);
                GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, previousTexture);
                GL33C.glBindSampler(0, previousSampler);
                GL20C.glActiveTexture(previousActive);
                GL30C.glBindFramebuffer(GL30C.GL_DRAW_FRAMEBUFFER, previousDrawFbo);
                GL11C.glViewport(
                        viewport.get(0),
                        viewport.get(1),
                        viewport.get(2),
                        viewport.get(3)
                );
                // glColorMask above changed every draw buffer, so each buffer's saved mask is
                // restored separately.
                for (int i = 0; i < drawBuffers; i++) {
                    GL30C.glColorMaski(
                            i,
                            colorMask.get(i * 4) != 0,
                            colorMask.get(i * 4 + 1) != 0,
                            colorMask.get(i * 4 + 2) != 0,
                            colorMask.get(i * 4 + 3) != 0
                    );
                }
                GL11C.glDepthMask(depthMask);
                GL11C.glDepthFunc(previousDepthFunc);
                enable(GL11C.GL_DEPTH_TEST, depthEnabled);
                enable(GL11C.GL_STENCIL_TEST, stencilEnabled);
                enable(GL11C.GL_SCISSOR_TEST, scissorEnabled);
                enable(GL11C.GL_CULL_FACE, cullEnabled);
            }
        }

        if (!reported) {
            reported = true;
            LogUtils.getLogger().info(
                    "Project Radio: depth format conversion active ({} -> {}), stencil and color preserved",
                    sourceDepthFormat,
                    targetDepthFormat
            );
        }
        return true;
    }

    private static void enable(int capability, boolean value) {
        if (value) {
            GL11C.glEnable(capability);
        } else {
            GL11C.glDisable(capability);
        }
    }

    /**
     * Builds the program and VAO only once; the shaders are deleted in the finally block whether
     * or not linking worked, and on failure program stays 0 so the next convert tries again.
     */
    private static void init() {
        if (program != 0) {
            return;
        }
        String vertexSource = """
                #version 330 core
                void main() {
                    vec2 p=vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
                    gl_Position=vec4(p*2.0-1.0,0.0,1.0);
                }
                """;
        String fragmentSource = """
                #version 330 core
                uniform sampler2D SourceDepth;
                uniform vec2 SourceScale;
                void main() {
                    ivec2 size=textureSize(SourceDepth,0);
                    ivec2 pixel=clamp(ivec2(gl_FragCoord.xy*SourceScale),ivec2(0),size-1);
                    gl_FragDepth=texelFetch(SourceDepth,pixel,0).r;
                }
                """;
        int vertex = 0;
        int fragment = 0;
        int linked = 0;
        try {
            vertex = compile(GL20C.GL_VERTEX_SHADER, vertexSource);
            fragment = compile(GL20C.GL_FRAGMENT_SHADER, fragmentSource);
            linked = GL20C.glCreateProgram();
            GL20C.glAttachShader(linked, vertex);
            GL20C.glAttachShader(linked, fragment);
            GL20C.glLinkProgram(linked);
            if (GL20C.glGetProgrami(linked, GL20C.GL_LINK_STATUS) == GL11C.GL_FALSE) {
                throw new IllegalStateException("Depth copy link: " + GL20C.glGetProgramInfoLog(linked));
            }
            scaleLocation = GL20C.glGetUniformLocation(linked, "SourceScale");
            vao = GL30C.glGenVertexArrays();
            // program is assigned only after a successful link, and linked is zeroed so the
            // finally block does not delete the program now in use.
            program = linked;
            linked = 0;
        } finally {
            if (linked != 0) {
                GL20C.glDeleteProgram(linked);
            }
            if (vertex != 0) {
                GL20C.glDeleteShader(vertex);
            }
            if (fragment != 0) {
                GL20C.glDeleteShader(fragment);
            }
        }
    }

    /**
     * On a compile error the shader is deleted before throwing; if the fragment shader fails,
     * init's finally block still deletes the vertex shader already compiled.
     */
    private static int compile(int type, String source) {
        int shader = GL20C.glCreateShader(type);
        GL20C.glShaderSource(shader, source);
        GL20C.glCompileShader(shader);
        if (GL20C.glGetShaderi(shader, GL20C.GL_COMPILE_STATUS) == GL11C.GL_FALSE) {
            String log = GL20C.glGetShaderInfoLog(shader);
            GL20C.glDeleteShader(shader);
            throw new IllegalStateException("Depth copy compile: " + log);
        }
        return shader;
    }

    /**
     * Deletes the GL objects and resets all state, so the next convert recompiles and logs again.
     */
    public static void clear() {
        if (program != 0) {
            GL20C.glDeleteProgram(program);
        }
        if (vao != 0) {
            GL30C.glDeleteVertexArrays(vao);
        }
        program = 0;
        vao = 0;
        reported = false;
    }
}
