// Stand-in for Minecraft 1.21.1's OptionInstance (host not available here): only what the mod and stand-in call.
// The host's constructor also takes tooltip, caption and value-set strategies; this one keeps a caption, a value
// range for the slider it creates, the value and the update callback.
package net.minecraft.client;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final Component caption;
    private final Function<T, Component> toString;
    private final T initialValue;
    private final Consumer<T> onValueUpdate;
    T value;

    /** Stand-in constructor: caption, how the value reads, the initial value and what runs when it changes. */
    public OptionInstance(String caption, Function<T, Component> toString, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.literal(caption);
        this.toString = toString;
        this.initialValue = initialValue;
        this.onValueUpdate = onValueUpdate;
        this.value = initialValue;
    }

    public T get() { return value; }

    public void set(T value) {
        T newValue = Objects.requireNonNull(value);
        if (!Objects.equals(this.value, newValue)) {
            this.value = newValue;
            onValueUpdate.accept(newValue);
        }
    }

    public Component caption() { return caption; }

    public T initialValue() { return initialValue; }

    /** A slider for 0..1 Double options (the sound volumes), as the options screens show them. */
    @SuppressWarnings("unchecked")
    public AbstractWidget createButton(Options options, int x, int y, int width) {
        if (!(value instanceof Double)) throw new UnsupportedOperationException("Only 0..1 sliders are stood in for: " + caption.getString());
        OptionInstance<Double> self = (OptionInstance<Double>) this;
        return new AbstractSliderButton(x, y, width, 20, Component.empty(), self.get()) {
            { updateMessage(); }

            @Override protected void updateMessage() {
                setMessage(Component.literal(caption.getString() + ": " + toString.apply((T) Double.valueOf(value)).getString()));
            }

            @Override protected void applyValue() {
                self.set(value);
            }
        };
    }

    @Override public String toString() { return caption.getString(); }
}
