// Stand-in for Minecraft 1.21.1's TutorialSteps (host not available here).
package net.minecraft.client.tutorial;

public enum TutorialSteps {
    MOVEMENT("movement"),
    FIND_TREE("find_tree"),
    PUNCH_TREE("punch_tree"),
    OPEN_INVENTORY("open_inventory"),
    CRAFT_PLANKS("craft_planks"),
    NONE("none");

    private final String name;

    TutorialSteps(String name) { this.name = name; }

    public String getName() { return name; }

    public static TutorialSteps getByName(String name) {
        for (TutorialSteps step : values()) if (step.name.equals(name)) return step;
        return NONE;
    }
}
