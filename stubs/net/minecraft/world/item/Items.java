// Stand-in for Minecraft 1.21.1's Items (host not available here): only AIR, which empty stacks report.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item(new Item.Properties());
}
