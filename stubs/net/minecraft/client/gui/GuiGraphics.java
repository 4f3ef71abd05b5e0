// Stand-in for Minecraft 1.21.1's GuiGraphics (host not available here): only what the mod and stand-in call. With no GL context
// it paints into the main render target's java.awt image (GUI coordinates times the GUI scale): fills, gradients, text, tooltips
// and placeholder sprites; it keeps each string drawn so a run can read what a screen shows.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final int[] LEGACY_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    /** Stand-in only: one string drawn, at GUI coordinates. */
    public record DrawnText(int x, int y, String text) {}

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Graphics2D graphics;
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
        graphics = minecraft.getMainRenderTarget().colorImage().createGraphics();
        graphics.scale(minecraft.getWindow().getGuiScale(), minecraft.getWindow().getGuiScale());
        graphics.setComposite(AlphaComposite.SrcOver);
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public PoseStack pose() { return pose; }
    public void flush() { bufferSource.endBatch(); }

    /** Stand-in only: the strings drawn through this object, in order. */
    public List<DrawnText> texts() { return texts; }

    private float[] toGui(float x, float y) {
        Vector3f v = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        return new float[] {v.x, v.y};
    }

    private static Color awt(int argb) { return new Color(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24); }

    private void paint(int x1, int y1, int x2, int y2, Paint paint) {
        float[] a = toGui(Math.min(x1, x2), Math.min(y1, y2)), b = toGui(Math.max(x1, x2), Math.max(y1, y2));
        graphics.setPaint(paint);
        graphics.fill(new Rectangle2D.Float(a[0], a[1], b[0] - a[0], b[1] - a[1]));
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        if ((color >>> 24) != 0) paint(minX, minY, maxX, maxY, awt(color));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        paint(x1, y1, x2, y2, new GradientPaint(0, toGui(0, y1)[1], awt(colorFrom), 0, toGui(0, y2)[1], awt(colorTo)));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        float[] a = toGui(minX, minY), b = toGui(maxX, maxY);
        int[] r = {(int) a[0], (int) a[1], (int) b[0], (int) b[1]}, p = scissors.peek();
        if (p != null) r = new int[] {Math.max(r[0], p[0]), Math.max(r[1], p[1]), Math.min(r[2], p[2]), Math.min(r[3], p[3])};
        scissors.push(r);
        graphics.setClip(r[0], r[1], Math.max(0, r[2] - r[0]), Math.max(0, r[3] - r[1]));
    }

    public void disableScissor() {
        scissors.pop();
        int[] r = scissors.peek();
        if (r == null) graphics.setClip(null);
        else graphics.setClip(r[0], r[1], Math.max(0, r[2] - r[0]), Math.max(0, r[3] - r[1]));
    }

    public boolean containsPointInScissor(int x, int y) {
        int[] r = scissors.peek();
        return r == null || x >= r[0] && x < r[2] && y >= r[1] && y < r[3];
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        color = Font.adjustColor(color);
        float[] p = toGui(x, y);
        texts.add(new DrawnText(Math.round(p[0]), Math.round(p[1]), text));
        if (dropShadow) paintText(font, text, p[0] + 1, p[1] + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000, true);
        return (int) (x + paintText(font, text, p[0], p[1], color, false) - p[0]) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) { return drawString(font, text.getString(), x, y, color, dropShadow); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    private float paintText(Font font, String text, float x, float y, int color, boolean shadow) {
        graphics.setFont(font.awtFont());
        int current = color;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                int code = Character.digit(text.charAt(i + 1), 16);
                if (code >= 0) current = (shadow ? (LEGACY_COLORS[code] & 0xFCFCFC) >> 2 : LEGACY_COLORS[code]) | color & 0xFF000000;
                else if (Character.toLowerCase(text.charAt(i + 1)) == 'r') current = color;
                i += 2;
                continue;
            }
            if (c != ' ') {
                // Each glyph is fitted into its cell (advance minus the 1-pixel gap), as the host's bitmap glyphs are.
                String glyph = new String(Character.toChars(c));
                float cell = font.advance(c) - 1, width = font.glyphWidth(glyph), squeeze = width > cell ? cell / width : 1;
                java.awt.geom.AffineTransform saved = graphics.getTransform();
                graphics.translate(x + Math.max(0, (cell - width) / 2), y + 7);
                graphics.scale(squeeze, 1);
                graphics.setPaint(awt(current));
                graphics.drawString(glyph, 0, 0);
                graphics.setTransform(saved);
            }
            x += font.advance(c);
            i += Character.charCount(c);
        }
        return x;
    }

    /** Draws a GUI sprite; sprites without a texture file get a flat placeholder in their role. */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        // The image is stretched whole over the rectangle here, while Minecraft takes the sprite
        // from its GUI atlas and stretches, tiles or nine-slices it as the sprite's metadata asks.
        AbstractTexture texture = minecraft.getTextureManager().getTexture(sprite.withPath("textures/gui/sprites/" + sprite.getPath() + ".png"));
        if (texture instanceof SimpleTexture simple && !simple.isMissing()) {
            float[] a = toGui(x, y), b = toGui(x + width, y + height);
            BufferedImage image = texture.image();
            graphics.drawImage(image, Math.round(a[0]), Math.round(a[1]), Math.round(b[0]), Math.round(b[1]), 0, 0, image.getWidth(), image.getHeight(), null);
            return;
        }
        // Minecraft draws its missing-texture pattern here instead of a flat placeholder.
        String role = sprite.getPath();
        boolean highlighted = role.endsWith("_highlighted"), field = role.startsWith("widget/text_field"), disabled = role.endsWith("_disabled");
        fill(x, y, x + width, y + height, highlighted ? 0xFFFFFFFF : field ? 0xFFA0A0A0 : 0xFF000000);
        fill(x + 1, y + 1, x + width - 1, y + height - 1, field ? 0xFF000000 : role.startsWith("widget/slider_handle") ? 0xFFC6C6C6
                : role.startsWith("widget/slider") ? 0xFF3B3B3B : disabled ? 0xFF2C2C2C : 0xFF6F6F6F);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        List<String> lines = new ArrayList<>();
        // This stub splits the text at newlines and wraps it at 200 pixels, while Minecraft shows
        // this overload's text as one line with no wrapping.
        for (String line : text.getString().split("\n")) {
            while (font.width(line) > 200) {
                String cut = font.plainSubstrByWidth(line, 200);
                int space = cut.lastIndexOf(' ');
                cut = space > 0 ? cut.substring(0, space) : cut;
                lines.add(cut);
                line = line.substring(cut.length()).stripLeading();
            }
            lines.add(line);
        }
        int width = lines.stream().mapToInt(font::width).max().orElse(0), height = lines.size() == 1 ? 8 : lines.size() * 10;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + width + 4 > guiWidth()) x = Math.max(4, mouseX - 16 - width);
        y = Math.max(4, Math.min(y, guiHeight() - height - 4));
        fill(x - 3, y - 4, x + width + 3, y + height + 4, 0xF0100010);
        fill(x - 4, y - 3, x + width + 4, y + height + 3, 0xF0100010);
        renderOutline(x - 3, y - 3, width + 6, height + 6, 0x505000FF);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), x, y + (i == 0 ? 0 : 2 + i * 10), 0xFFFFFFFF, true);
    }

    /** Stand-in only: releases the java.awt graphics once the frame is done. */
    public void close() { graphics.dispose(); }
}
