// Stand-in for NeoForge 21.1's ExtendedSlider (host not available here): only what the mod calls. A slider over
// [minValue, maxValue], snapped to stepSize, labelled prefix + value + suffix. setValue does not call applyValue;
// only clicks, drags and, when stepSize <= 0, arrow keys do, as in NeoForge.
package net.neoforged.neoforge.client.gui.widget;

import java.text.DecimalFormat;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class ExtendedSlider extends AbstractSliderButton {
    protected Component prefix;
    protected Component suffix;
    protected double minValue;
    protected double maxValue;
    protected double stepSize;
    protected boolean drawString;
    private final DecimalFormat format;

    public ExtendedSlider(int x, int y, int width, int height, Component prefix, Component suffix, double minValue, double maxValue,
                          double currentValue, double stepSize, int precision, boolean drawString) {
        super(x, y, width, height, Component.empty(), 0D);
        this.prefix = prefix;
        this.suffix = suffix;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepSize = Math.abs(stepSize);
        this.value = snapToNearest((currentValue - minValue) / (maxValue - minValue));
        this.drawString = drawString;
        if (stepSize == 0D) {
            precision = Math.min(precision, 4);
            StringBuilder builder = new StringBuilder("0");
            if (precision > 0) builder.append('.');
            while (precision-- > 0) builder.append('0');
            this.format = new DecimalFormat(builder.toString());
        } else if (Math.abs(this.stepSize - Math.floor(this.stepSize)) < 1.0E-5F) {
            this.format = new DecimalFormat("0");
        } else {
            this.format = new DecimalFormat(Double.toString(this.stepSize).replaceAll("\\d", "0"));
        }
        updateMessage();
    }

    public ExtendedSlider(int x, int y, int width, int height, Component prefix, Component suffix, double minValue, double maxValue,
                          double currentValue, boolean drawString) {
        this(x, y, width, height, prefix, suffix, minValue, maxValue, currentValue, 1D, 0, drawString);
    }

    public double getValue() { return value * (maxValue - minValue) + minValue; }

    public long getValueLong() { return Math.round(getValue()); }

    public int getValueInt() { return (int) getValueLong(); }

    public void setValue(double value) {
        this.value = snapToNearest((value - minValue) / (maxValue - minValue));
        updateMessage();
    }

    public String getValueString() { return format.format(getValue()); }

    @Override public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        super.onDrag(mouseX, mouseY, dragX, dragY);
        setValueFromMouse(mouseX);
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        boolean left = keyCode == GLFW.GLFW_KEY_LEFT;
        if (left || keyCode == GLFW.GLFW_KEY_RIGHT) {
            if (minValue > maxValue) left = !left;
            float step = left ? -1F : 1F;
            if (stepSize <= 0D) setSliderValue(value + step / (width - 8));
            else setValue(getValue() + step * stepSize);
        }
        return false;
    }

    private void setValueFromMouse(double mouseX) {
        setSliderValue((mouseX - (getX() + 4)) / (width - 8));
    }

    private void setSliderValue(double value) {
        double oldValue = this.value;
        this.value = snapToNearest(value);
        if (Math.abs(oldValue - this.value) >= 1.0E-5F) applyValue();
        updateMessage();
    }

    private double snapToNearest(double value) {
        if (stepSize <= 0D) return clamp(value, 0D, 1D);
        value = minValue + clamp(value, 0D, 1D) * (maxValue - minValue);
        value = stepSize * Math.round(value / stepSize);
        if (minValue > maxValue) value = clamp(value, maxValue, minValue);
        else value = clamp(value, minValue, maxValue);
        return (value - minValue) / (maxValue - minValue);
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    @Override protected void updateMessage() {
        // The label is a plain literal built from the prefix and suffix text, so any style on them
        // is lost, whereas NeoForge appends the components themselves and keeps their styles.
        if (drawString) setMessage(Component.literal(prefix.getString() + getValueString() + suffix.getString()));
        else setMessage(Component.empty());
    }

    @Override protected void applyValue() {}
}
