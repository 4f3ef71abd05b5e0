// Stand-in for Minecraft 1.21.1's EquipmentSlot (host not available here): only what LivingEntity uses.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD,
    BODY
}
