// Stand-in for Minecraft 1.21.1's EditBox (host not available here): only what the mod and stand-in call, with the host's editing
// rules (filter, max length, responder, cursor and selection, editable flag).
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean isEditable = true;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setFilter(Predicate<String> validator) { this.filter = validator; }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            moveCursorTo(value.length(), false);
            onValueChange(text);
        }
    }

    public String getValue() { return value; }

    private static boolean isAllowedChatCharacter(char c) { return c != '\u00a7' && c >= ' ' && c != 127; }

    public void insertText(String textToWrite) {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (start - end);
        if (room <= 0) return;
        StringBuilder filtered = new StringBuilder();
        for (char c : textToWrite.toCharArray()) if (isAllowedChatCharacter(c)) filtered.append(c);
        String text = filtered.toString();
        if (room < text.length()) {
            if (Character.isHighSurrogate(text.charAt(room - 1))) room--;
            text = text.substring(0, room);
        }
        String result = new StringBuilder(value).replace(start, end, text).toString();
        if (filter.test(result)) {
            value = result;
            setCursorPosition(start + text.length());
            setHighlightPos(cursorPos);
            onValueChange(value);
        }
    }

    private void onValueChange(String newText) {
        if (responder != null) responder.accept(newText);
    }

    public void deleteChars(int num) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        // Offsets by UTF-16 chars, so Backspace next to an emoji removes half a surrogate pair,
        // while the game offsets by code points and with Ctrl deletes a whole word.
        int to = Math.max(0, Math.min(value.length(), cursorPos + num)), start = Math.min(to, cursorPos), end = Math.max(to, cursorPos);
        String result = new StringBuilder(value).delete(start, end).toString();
        if (start != end && filter.test(result)) {
            value = result;
            moveCursorTo(start, false);
        }
    }

    public void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) setHighlightPos(cursorPos);
        onValueChange(value);
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        scrollTo(cursorPos);
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
        // Only Shift is read from the modifiers, while the game also handles Ctrl+A, copy, cut,
        // paste and Ctrl word jumps before this switch.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> { if (isEditable) deleteChars(-1); }
            case GLFW.GLFW_KEY_DELETE -> { if (isEditable) deleteChars(1); }
            case GLFW.GLFW_KEY_RIGHT -> moveCursorTo(cursorPos + 1, shift);
            case GLFW.GLFW_KEY_LEFT -> moveCursorTo(cursorPos - 1, shift);
            case GLFW.GLFW_KEY_HOME -> moveCursorTo(0, shift);
            case GLFW.GLFW_KEY_END -> moveCursorTo(value.length(), shift);
            default -> { return false; }
        }
        return true;
    }

    public boolean canConsumeInput() { return visible && isFocused() && isEditable; }

    @Override public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || !isAllowedChatCharacter(codePoint)) return false;
        if (isEditable) insertText(Character.toString(codePoint));
        return true;
    }

    @Override public void onClick(double mouseX, double mouseY) {
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        // Always collapses the selection, while the game extends it when Shift is held.
        moveCursorTo(font.plainSubstrByWidth(shown, (int) Math.floor(mouseX) - getX() - 4).length() + displayPos, false);
    }

    @Override public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(isFocused() ? "widget/text_field_highlighted" : "widget/text_field"), getX(), getY(), getWidth(), getHeight());
        int color = isEditable ? textColor : 0x707070, cursor = cursorPos - displayPos;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        boolean cursorVisible = cursor >= 0 && cursor <= shown.length();
        int textX = getX() + 4, textY = getY() + (height - 8) / 2, end = textX;
        if (!shown.isEmpty()) {
            end = guiGraphics.drawString(font, cursorVisible ? shown.substring(0, cursor) : shown, textX, textY, color);
            if (cursorVisible && cursor < shown.length()) guiGraphics.drawString(font, shown.substring(cursor), end - 1, textY, color);
        }
        if (hint != null && shown.isEmpty() && !isFocused()) guiGraphics.drawString(font, hint, end, textY, color);
        // The cursor is drawn on every frame and the selected range is never shaded, while the
        // game blinks the cursor every 300 ms after focus and highlights the selection.
        if (isFocused() && cursorVisible) {
            int cursorX = textX + font.width(shown.substring(0, cursor)) - (cursor == 0 ? 0 : 1);
            if (cursorPos < value.length() || value.length() >= maxLength) guiGraphics.fill(cursorX, textY - 1, cursorX + 1, textY + 10, 0xFFD0D0D0);
            else guiGraphics.drawString(font, "_", cursorX + (cursor == 0 ? 0 : 1), textY, color);
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setTextColor(int color) { textColor = color; }

    public void setEditable(boolean enabled) { isEditable = enabled; }

    public int getInnerWidth() { return width - 8; }

    public void setHighlightPos(int position) {
        highlightPos = Math.max(0, Math.min(value.length(), position));
        scrollTo(highlightPos);
    }

    private void scrollTo(int position) {
        displayPos = Math.min(displayPos, value.length());
        int end = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth()).length() + displayPos;
        if (position == displayPos) displayPos -= font.plainSubstrByWidth(value, getInnerWidth(), true).length();
        if (position > end) displayPos += position - end;
        else if (position <= displayPos) displayPos = position;
        displayPos = Math.max(0, Math.min(displayPos, value.length()));
    }

    public void setHint(Component hint) { this.hint = hint; }
}
