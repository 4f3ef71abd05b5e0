// Stand-in for Minecraft 1.21.1's GuiGraphics (host not available here): only what the mod and stand-in call.
// With no GL context it paints into the main render target's java.awt image (window pixels, GUI coordinates
// scaled by the window's GUI scale): fills, gradients, outlines, text with the java.awt font, tooltips and
// placeholder textures. Every string drawn is also kept, so a run can read what a screen shows.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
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
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final int[] LEGACY_COLORS = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    /** Stand-in only: one string drawn this frame, at GUI coordinates. */
    public record DrawnText(int x, int y, String text, int color) {}

    private final Minecraft minecraft;
    private final PoseStack pose;
    private final MultiBufferSource.BufferSource bufferSource;
    private final Graphics2D graphics;
    private final double scale;
    private final int guiWidth;
    private final int guiHeight;
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();
    private final float[] color = {1, 1, 1, 1};

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.pose = new PoseStack();
        this.bufferSource = bufferSource;
        BufferedImage image = minecraft.getMainRenderTarget().colorImage();
        this.graphics = image.createGraphics();
        this.scale = minecraft.getWindow().getGuiScale();
        this.guiWidth = minecraft.getWindow().getGuiScaledWidth();
        this.guiHeight = minecraft.getWindow().getGuiScaledHeight();
        graphics.scale(scale, scale);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        graphics.setComposite(AlphaComposite.SrcOver);
    }

    public int guiWidth() { return guiWidth; }
    public int guiHeight() { return guiHeight; }
    public PoseStack pose() { return pose; }
    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    /** Stand-in only: the strings drawn through this object, in order. */
    public List<DrawnText> texts() { return texts; }

    public void flush() { bufferSource.endBatch(); }

    public void setColor(float red, float green, float blue, float alpha) {
        color[0] = red; color[1] = green; color[2] = blue; color[3] = alpha;
    }

    private float[] toGui(float x, float y) {
        Vector3f v = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        return new float[] {v.x, v.y};
    }

    private static Color awt(int argb) {
        return new Color(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fill(minX, minY, maxX, maxY, 0, color);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int z, int color) {
        if (minX > maxX) { int t = minX; minX = maxX; maxX = t; }
        if (minY > maxY) { int t = minY; minY = maxY; maxY = t; }
        if ((color >>> 24) == 0) return;
        float[] a = toGui(minX, minY), b = toGui(maxX, maxY);
        graphics.setPaint(awt(color));
        graphics.fill(new java.awt.geom.Rectangle2D.Float(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1])));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fillGradient(x1, y1, x2, y2, 0, colorFrom, colorTo);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int z, int colorFrom, int colorTo) {
        float[] a = toGui(x1, y1), b = toGui(x2, y2);
        graphics.setPaint(new GradientPaint(0, a[1], awt(colorFrom), 0, b[1], awt(colorTo)));
        graphics.fill(new java.awt.geom.Rectangle2D.Float(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1])));
    }

    public void hLine(int minX, int maxX, int y, int color) {
        if (maxX < minX) { int t = minX; minX = maxX; maxX = t; }
        fill(minX, y, maxX + 1, y + 1, color);
    }

    public void vLine(int x, int minY, int maxY, int color) {
        if (maxY < minY) { int t = minY; minY = maxY; maxY = t; }
        fill(x, minY + 1, x + 1, maxY, color);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        float[] a = toGui(minX, minY), b = toGui(maxX, maxY);
        int[] rect = {(int) a[0], (int) a[1], (int) b[0], (int) b[1]};
        if (!scissors.isEmpty()) {
            int[] p = scissors.peek();
            rect = new int[] {Math.max(rect[0], p[0]), Math.max(rect[1], p[1]), Math.min(rect[2], p[2]), Math.min(rect[3], p[3])};
        }
        scissors.push(rect);
        applyScissor();
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
        applyScissor();
    }

    private void applyScissor() {
        if (scissors.isEmpty()) { graphics.setClip(null); return; }
        int[] r = scissors.peek();
        graphics.setClip(r[0], r[1], Math.max(0, r[2] - r[0]), Math.max(0, r[3] - r[1]));
    }

    public boolean containsPointInScissor(int x, int y) {
        if (scissors.isEmpty()) return true;
        int[] r = scissors.peek();
        return x >= r[0] && x < r[2] && y >= r[1] && y < r[3];
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
        if (text == null) return 0;
        color = Font.adjustColor(color);
        float[] p = toGui(x, y);
        texts.add(new DrawnText(Math.round(p[0]), Math.round(p[1]), text, color));
        if (dropShadow) paintText(font, text, p[0] + 1, p[1] + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000, true);
        float end = paintText(font, text, p[0], p[1], color, false);
        return (int) (x + (end - p[0])) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawString(font, s, x - font.width(s) / 2, y, color);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        for (String line : wrap(font, text.getString(), lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    private static List<String> wrap(Font font, String text, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            while (font.width(rest) > width) {
                String cut = font.plainSubstrByWidth(rest, width);
                int space = cut.lastIndexOf(' ');
                if (space > 0) cut = cut.substring(0, space);
                if (cut.isEmpty()) cut = rest.substring(0, 1);
                lines.add(cut);
                rest = rest.substring(cut.length()).stripLeading();
            }
            lines.add(rest);
        }
        return lines;
    }

    /** Paints glyph by glyph with the font's advances, following legacy colour codes; returns the end x. */
    private float paintText(Font font, String text, float x, float y, int color, boolean shadow) {
        graphics.setFont(font.awtFont());
        int current = color;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                int code = Character.digit(text.charAt(i + 1), 16);
                if (code >= 0) {
                    int rgb = LEGACY_COLORS[code];
                    if (shadow) rgb = (rgb & 0xFCFCFC) >> 2;
                    current = rgb | color & 0xFF000000;
                } else if (Character.toLowerCase(text.charAt(i + 1)) == 'r') {
                    current = color;
                }
                i += 2;
                continue;
            }
            if (c != ' ') {
                graphics.setPaint(awt(current));
                graphics.drawString(new String(Character.toChars(c)), x, y + 7);
            }
            x += font.advance(c);
            i += Character.charCount(c);
        }
        return x;
    }

    /** Draws a sprite of the GUI atlas; sprites without a texture file get a flat placeholder in the sprite's role. */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(sprite.getNamespace(), "textures/gui/sprites/" + sprite.getPath() + ".png");
        if (!drawTexture(file, x, y, width, height, 0, 0, -1, -1)) placeholder(sprite.getPath(), x, y, width, height);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        if (!drawTexture(atlasLocation, x, y, uWidth, vHeight, uOffset, vOffset, uWidth, vHeight)) placeholder("", x, y, uWidth, vHeight);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int width, int height, float uOffset, float vOffset, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        if (!drawTexture(atlasLocation, x, y, width, height, (int) uOffset, (int) vOffset, uWidth, vHeight)) placeholder("", x, y, width, height);
    }

    private boolean drawTexture(ResourceLocation location, int x, int y, int width, int height, int u, int v, int uWidth, int vHeight) {
        AbstractTexture texture = minecraft.getTextureManager().getTexture(location);
        BufferedImage image = texture.image();
        if (image == null || texture instanceof net.minecraft.client.renderer.texture.SimpleTexture simple && simple.isMissing()) return false;
        float[] a = toGui(x, y), b = toGui(x + width, y + height);
        int sw = uWidth < 0 ? image.getWidth() : uWidth, sh = vHeight < 0 ? image.getHeight() : vHeight;
        graphics.drawImage(image, Math.round(a[0]), Math.round(a[1]), Math.round(b[0]), Math.round(b[1]), u, v, u + sw, v + sh, null);
        return true;
    }

    private void placeholder(String role, int x, int y, int width, int height) {
        boolean highlighted = role.endsWith("_highlighted");
        if (role.startsWith("widget/text_field")) {
            fill(x, y, x + width, y + height, highlighted ? 0xFFFFFFFF : 0xFFA0A0A0);
            fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        } else if (role.startsWith("widget/slider_handle")) {
            fill(x, y, x + width, y + height, highlighted ? 0xFFFFFFFF : 0xFF000000);
            fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFFC6C6C6);
        } else if (role.startsWith("widget/slider")) {
            fill(x, y, x + width, y + height, highlighted ? 0xFFFFFFFF : 0xFF000000);
            fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF3B3B3B);
        } else if (role.startsWith("widget/button")) {
            boolean disabled = role.endsWith("_disabled");
            fill(x, y, x + width, y + height, highlighted ? 0xFFFFFFFF : 0xFF000000);
            fill(x + 1, y + 1, x + width - 1, y + height - 1, disabled ? 0xFF2C2C2C : 0xFF6F6F6F);
            if (!disabled) fill(x + 1, y + 1, x + width - 1, y + 2, 0xFFA8A8A8);
        } else {
            fill(x, y, x + width, y + height, 0xFF7F7F7F);
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> tooltips, int mouseX, int mouseY) {
        if (tooltips.isEmpty()) return;
        List<String> lines = new ArrayList<>();
        for (Component c : tooltips) lines.addAll(wrap(font, c.getString(), Math.max(170, guiWidth / 2)));
        int width = 0;
        for (String line : lines) width = Math.max(width, font.width(line));
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10 - 2;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + width + 4 > guiWidth) x = Math.max(4, mouseX - 16 - width);
        if (y + height + 4 > guiHeight) y = guiHeight - height - 4;
        if (y < 4) y = 4;
        pose.pushPose();
        pose.translate(0, 0, 400);
        fill(x - 3, y - 4, x + width + 3, y - 3, 0xF0100010);
        fill(x - 3, y + height + 3, x + width + 3, y + height + 4, 0xF0100010);
        fill(x - 3, y - 3, x + width + 3, y + height + 3, 0xF0100010);
        fill(x - 4, y - 3, x - 3, y + height + 3, 0xF0100010);
        fill(x + width + 3, y - 3, x + width + 4, y + height + 3, 0xF0100010);
        fillGradient(x - 3, y - 2, x - 2, y + height + 2, 0x505000FF, 0x5028007F);
        fillGradient(x + width + 2, y - 2, x + width + 3, y + height + 2, 0x505000FF, 0x5028007F);
        fill(x - 3, y - 3, x + width + 3, y - 2, 0x505000FF);
        fill(x - 3, y + height + 2, x + width + 3, y + height + 3, 0x5028007F);
        int ly = y;
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, ly, 0xFFFFFFFF, true);
            ly += i == 0 ? 12 : 10;
        }
        pose.popPose();
    }

    /** Stand-in only: releases the java.awt graphics once the frame is done. */
    public void close() {
        graphics.dispose();
    }
}
