// Stand-in for Minecraft 1.21.1's OptionInstance (host not available here): only what the mod and stand-in call. Its constructor
// is simpler than the host's (caption, value text, initial value, update callback).
package net.minecraft.client;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final String caption;
    private final Function<T, String> toString;
    private final Consumer<T> onValueUpdate;
    T value;

    public OptionInstance(String caption, Function<T, String> toString, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = caption;
        this.toString = toString;
        this.onValueUpdate = onValueUpdate;
        this.value = initialValue;
    }

    public T get() { return value; }

    public void set(T value) {
        if (!Objects.equals(this.value, Objects.requireNonNull(value))) {
            this.value = value;
            onValueUpdate.accept(value);
        }
    }

    /** A slider for the 0..1 Double options (the sound volumes). */
    @SuppressWarnings("unchecked")
    public AbstractWidget createButton(Options options, int x, int y, int width) {
        OptionInstance<Double> self = (OptionInstance<Double>) this;
        return new AbstractSliderButton(x, y, width, 20, Component.empty(), self.get()) {
            { updateMessage(); }

            @Override protected void updateMessage() { setMessage(Component.literal(caption + ": " + toString.apply((T) Double.valueOf(value)))); }

            @Override protected void applyValue() { self.set(value); }
        };
    }
}
