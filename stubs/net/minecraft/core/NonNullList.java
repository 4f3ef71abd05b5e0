// Stand-in for Minecraft 1.21.1's NonNullList (host not available here): only what the stand-in calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) { this.list = list; this.defaultValue = defaultValue; }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        E[] values = (E[]) new Object[size];
        Arrays.fill(values, Objects.requireNonNull(defaultValue));
        return new NonNullList<>(Arrays.asList(values), defaultValue);
    }

    @Override public E get(int index) { return list.get(index); }
    @Override public E set(int index, E value) { return list.set(index, Objects.requireNonNull(value)); }
    @Override public int size() { return list.size(); }
    /**
     * With a null default, clear throws NullPointerException here, where Minecraft's clears the
     * backing list.
     */
    @Override public void clear() { for (int i = 0; i < size(); i++) set(i, defaultValue); }
}
