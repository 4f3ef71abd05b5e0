// Stand-in for Minecraft 1.21.1's TutorialSteps (host not available here).
package net.minecraft.client.tutorial;

public enum TutorialSteps {
    MOVEMENT, FIND_TREE, PUNCH_TREE, OPEN_INVENTORY, CRAFT_PLANKS, NONE
}
