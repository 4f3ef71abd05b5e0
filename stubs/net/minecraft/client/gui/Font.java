// Stand-in for Minecraft 1.21.1's Font (host not available here): only what the mod and stand-in call. Glyphs come from a
// java.awt font sized to the host's 8-pixel line; legacy formatting codes take no room, as in the host.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.HashMap;
import java.util.Map;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;

public class Font {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, true);
    private static final ResourceLocation DEFAULT_GLYPHS = ResourceLocation.withDefaultNamespace("default/0");
    public final int lineHeight = 9;
    private final java.awt.Font awtFont;
    private final Map<Integer, Float> advances = new HashMap<>();
    private final java.util.List<String> drawnInBatch = new java.util.ArrayList<>();

    public Font() {
        this.awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1).deriveFont(8.5F);
    }

    public java.awt.Font awtFont() { return awtFont; }

    /** Stand-in only: the java.awt width of one glyph. */
    public float glyphWidth(String glyph) { return (float) awtFont.getStringBounds(glyph, CONTEXT).getWidth(); }

    /** Stand-in only: the pen advance of a character: the host's default glyph widths for ASCII, else the java.awt width. */
    public float advance(int codePoint) {
        return advances.computeIfAbsent(codePoint, c -> {
            if (c < 128) return "!',.:;i|".indexOf(c) >= 0 ? 2F : "`l".indexOf(c) >= 0 ? 3F : " \"I[]t".indexOf(c) >= 0 ? 4F
                    : "()*<>fk{}".indexOf(c) >= 0 ? 5F : c == '@' || c == '~' ? 7F : 6F;
            return Math.max(1, Math.round(glyphWidth(new String(Character.toChars(c))))) + 1.0F;
        });
    }

    public int width(String text) { return text == null ? 0 : (int) Math.ceil(stringWidth(text)); }

    public int width(FormattedText text) { return width(text.getString()); }

    private float stringWidth(String text) {
        float width = 0;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            // Every code, bold (§l) included, is skipped here without changing the width, while in
            // Minecraft bold glyphs advance one pixel further.
            if (c == '\u00a7' && i + 1 < text.length()) { i += 2; continue; }
            width += advance(c);
            i += Character.charCount(c);
        }
        return width;
    }

    public String plainSubstrByWidth(String text, int maxWidth) { return plainSubstrByWidth(text, maxWidth, false); }

    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        if (tail) {
            float width = 0;
            int start = text.length();
            while (start > 0) {
                int c = text.codePointBefore(start);
                float next = width + advance(c);
                if (next > maxWidth) break;
                width = next;
                start -= Character.charCount(c);
            }
            return text.substring(start);
        }
        float width = 0;
        int end = 0;
        while (end < text.length()) {
            int c = text.codePointAt(end);
            if (c == '\u00a7' && end + 1 < text.length()) { end += 2; continue; }
            float next = width + advance(c);
            if (next > maxWidth) break;
            width = next;
            end += Character.charCount(c);
        }
        return text.substring(0, end);
    }

    /**
     * The display mode and background color are ignored in this stub, while in Minecraft a
     * background color that is not zero draws a box behind the text and the mode picks the render
     * type, such as see-through.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource bufferSource,
                           DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        color = adjustColor(color);
        drawnInBatch.add(text);
        if (dropShadow) emit(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000, pose, bufferSource, packedLightCoords);
        float end = emit(text, x, y, color, pose, bufferSource, packedLightCoords);
        return (int) end + (dropShadow ? 1 : 0);
    }

    private float emit(String text, float x, float y, int color, Matrix4f pose, MultiBufferSource bufferSource, int light) {
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.text(DEFAULT_GLYPHS));
        float r = (color >> 16 & 255) / 255F, g = (color >> 8 & 255) / 255F, b = (color & 255) / 255F, a = (color >>> 24) / 255F;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) { i += 2; continue; }
            float advance = advance(c);
            if (c != ' ') {
                float u = (c & 15) / 16F, v = (c >> 4 & 15) / 16F;
                consumer.addVertex(pose, x, y, 0).setColor(r, g, b, a).setUv(u, v).setLight(light);
                consumer.addVertex(pose, x, y + 8, 0).setColor(r, g, b, a).setUv(u, v + 1 / 16F).setLight(light);
                consumer.addVertex(pose, x + advance - 1, y + 8, 0).setColor(r, g, b, a).setUv(u + 1 / 16F, v + 1 / 16F).setLight(light);
                consumer.addVertex(pose, x + advance - 1, y, 0).setColor(r, g, b, a).setUv(u + 1 / 16F, v).setLight(light);
            }
            x += advance;
            i += Character.charCount(c);
        }
        return x;
    }

    /** Stand-in only: the strings drawn into buffers (world text) this frame; Minecraft.renderFrame empties it. */
    public java.util.List<String> drawnInBatch() { return drawnInBatch; }

    static int adjustColor(int color) {
        return (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
