// Stand-in for Minecraft 1.21.1's EditBox (host not available here): only what the mod and stand-in call, with
// the host's editing rules (filter, max length, responder, cursor and selection, editable flag).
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
    private static final ResourceLocation TEXT_FIELD = ResourceLocation.withDefaultNamespace("widget/text_field");
    private static final ResourceLocation TEXT_FIELD_HIGHLIGHTED = ResourceLocation.withDefaultNamespace("widget/text_field_highlighted");
    public static final int DEFAULT_TEXT_COLOR = 0xE0E0E0;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private boolean isEditable = true;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textColorUneditable = 0x707070;
    private String suggestion;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;
    private Component hint;

    public EditBox(Font font, int width, int height, Component message) {
        this(font, 0, 0, width, height, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this(font, x, y, width, height, null, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, EditBox editBox, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        if (editBox != null) setValue(editBox.getValue());
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setFilter(Predicate<String> validator) { this.filter = validator; }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            moveCursorToEnd(false);
            setHighlightPos(cursorPos);
            onValueChange(text);
        }
    }

    public String getValue() { return value; }

    public String getHighlighted() {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        return value.substring(start, end);
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private static String filterText(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) if (isAllowedChatCharacter(c)) builder.append(c);
        return builder.toString();
    }

    public void insertText(String textToWrite) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (start - end);
        if (room > 0) {
            String text = filterText(textToWrite);
            int length = text.length();
            if (room < length) {
                if (Character.isHighSurrogate(text.charAt(room - 1))) room--;
                text = text.substring(0, room);
                length = room;
            }
            String result = new StringBuilder(value).replace(start, end, text).toString();
            if (filter.test(result)) {
                value = result;
                setCursorPosition(start + length);
                setHighlightPos(cursorPos);
                onValueChange(value);
            }
        }
    }

    private void onValueChange(String newText) {
        if (responder != null) responder.accept(newText);
    }

    private void deleteText(int count) {
        deleteChars(count);
    }

    public void deleteChars(int num) {
        if (!value.isEmpty()) {
            if (highlightPos != cursorPos) insertText("");
            else deleteCharsToPos(getCursorPos(num));
        }
    }

    public void deleteCharsToPos(int num) {
        if (!value.isEmpty()) {
            if (highlightPos != cursorPos) {
                insertText("");
            } else {
                int start = Math.min(num, cursorPos);
                int end = Math.max(num, cursorPos);
                if (start != end) {
                    String result = new StringBuilder(value).delete(start, end).toString();
                    if (filter.test(result)) {
                        value = result;
                        moveCursorTo(start, false);
                    }
                }
            }
        }
    }

    private int getCursorPos(int delta) {
        return Math.max(0, Math.min(value.length(), cursorPos + delta));
    }

    public void moveCursor(int delta, boolean select) { moveCursorTo(getCursorPos(delta), select); }

    public void moveCursorTo(int delta, boolean select) {
        setCursorPosition(delta);
        if (!select) setHighlightPos(cursorPos);
        onValueChange(value);
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        scrollTo(cursorPos);
    }

    public void moveCursorToStart(boolean select) { moveCursorTo(0, select); }

    public void moveCursorToEnd(boolean select) { moveCursorTo(value.length(), select); }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> { if (isEditable) deleteText(-1); return true; }
            case GLFW.GLFW_KEY_DELETE -> { if (isEditable) deleteText(1); return true; }
            case GLFW.GLFW_KEY_RIGHT -> { moveCursor(1, shift); return true; }
            case GLFW.GLFW_KEY_LEFT -> { moveCursor(-1, shift); return true; }
            case GLFW.GLFW_KEY_HOME -> { moveCursorToStart(shift); return true; }
            case GLFW.GLFW_KEY_END -> { moveCursorToEnd(shift); return true; }
            case GLFW.GLFW_KEY_A -> {
                if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) { moveCursorToEnd(false); setHighlightPos(0); return true; }
                return false;
            }
            default -> { return false; }
        }
    }

    public boolean canConsumeInput() {
        return isVisible() && isFocused() && isEditable();
    }

    @Override public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) return false;
        if (isAllowedChatCharacter(codePoint)) {
            if (isEditable) insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override public void onClick(double mouseX, double mouseY) {
        int x = (int) Math.floor(mouseX) - getX();
        if (bordered) x -= 4;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        moveCursorTo(font.plainSubstrByWidth(shown, x).length() + displayPos, false);
    }

    @Override public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) return;
        if (isBordered()) {
            guiGraphics.blitSprite(isFocused() ? TEXT_FIELD_HIGHLIGHTED : TEXT_FIELD, getX(), getY(), getWidth(), getHeight());
        }
        int color = isEditable ? textColor : textColorUneditable;
        int cursor = cursorPos - displayPos;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        boolean cursorVisible = cursor >= 0 && cursor <= shown.length();
        int textX = bordered ? getX() + 4 : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        int end = textX;
        if (!shown.isEmpty()) {
            String beforeCursor = cursorVisible ? shown.substring(0, cursor) : shown;
            end = guiGraphics.drawString(font, beforeCursor, textX, textY, color);
            if (cursorVisible && cursor < shown.length()) guiGraphics.drawString(font, shown.substring(cursor), end - 1, textY, color);
        }
        if (hint != null && shown.isEmpty() && !isFocused()) guiGraphics.drawString(font, hint, end, textY, color);
        if (!shown.isEmpty() && suggestion != null) guiGraphics.drawString(font, suggestion, end - 1, textY, 0xFF808080);
        if (isFocused() && cursorVisible) {
            int cursorX = textX + font.width(shown.substring(0, cursor)) - (cursor == 0 ? 0 : 1);
            if (cursorPos < value.length() || value.length() >= maxLength) guiGraphics.fill(cursorX, textY - 1, cursorX + 1, textY + 1 + 9, 0xFFD0D0D0);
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


    public int getCursorPosition() { return cursorPos; }

    public boolean isBordered() { return bordered; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setTextColor(int color) { this.textColor = color; }

    public void setTextColorUneditable(int color) { this.textColorUneditable = color; }

    @Override public void setFocused(boolean focused) {
        if (canLoseFocus || focused) super.setFocused(focused);
    }

    private boolean isEditable() { return isEditable; }

    public void setEditable(boolean enabled) { this.isEditable = enabled; }

    public int getInnerWidth() { return isBordered() ? width - 8 : width; }

    public void setHighlightPos(int position) {
        highlightPos = Math.max(0, Math.min(value.length(), position));
        scrollTo(highlightPos);
    }

    private void scrollTo(int position) {
        if (font == null) return;
        displayPos = Math.min(displayPos, value.length());
        int innerWidth = getInnerWidth();
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth);
        int end = shown.length() + displayPos;
        if (position == displayPos) displayPos -= font.plainSubstrByWidth(value, innerWidth, true).length();
        if (position > end) displayPos += position - end;
        else if (position <= displayPos) displayPos -= displayPos - position;
        displayPos = Math.max(0, Math.min(displayPos, value.length()));
    }

    public void setCanLoseFocus(boolean canLoseFocus) { this.canLoseFocus = canLoseFocus; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean isVisible) { this.visible = isVisible; }

    public void setSuggestion(String suggestion) { this.suggestion = suggestion; }

    public int getScreenX(int charNum) {
        return charNum > value.length() ? getX() : getX() + font.width(value.substring(0, charNum));
    }

    public void setHint(Component hint) { this.hint = hint; }
}
