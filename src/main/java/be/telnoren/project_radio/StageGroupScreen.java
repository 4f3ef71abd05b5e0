/*
 * Presents a screen that assigns a fixed selection of entries to one shared group number from 0 to
 * 15 and an optional name. The group and name start from the first member; each group button
 * switches the group, loads a name already used in that group and rebuilds the widgets so the "> "
 * marker moves. Apply sends a single ASSIGN_GROUP packet listing every member position and returns
 * to the parent screen.
 */
package be.telnoren.project_radio;

import static be.telnoren.project_radio.UiLanguage.t;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class StageGroupScreen extends Screen {
    private final Screen parent;
    private final List<StageClient.Entry> members;
    /**
     * Group 0 is shown as "None"; name mirrors the edit box through its responder, so a rebuild
     * re-creates the field with the current text.
     */
    private int group, x, y, w, h; private String name = ""; private EditBox field;

    public StageGroupScreen(Screen parent, List<StageClient.Entry> members) {
        super(Component.literal("Stage Groups"));
        this.parent = parent;
        // Copied so later changes to the caller's list cannot alter what gets sent.
        this.members = List.copyOf(members);
        if (!members.isEmpty()) {
            group = members.getFirst().data().getInt("group");
            name = members.getFirst().data().getString("groupName");
        }
    }

    private Button button(int px, int py, int width, String text, Runnable action) {
        return addRenderableWidget(Button.builder(Component.literal(text), b -> action.run())
                .bounds(px, py, width, 18).build());
    }

    @Override
    protected void init() {
        // Caps the panel at 510×320, keeps a 6-pixel margin on smaller windows and centres it.
        w = Math.min(510, width - 12); h = Math.min(320, height - 12);
        x = (width - w) / 2; y = (height - h) / 2;
        field = new EditBox(font, x + 12, y + 44, w - 24, 18, Component.literal(t("Group name", "Nom du groupe")));
        field.setMaxLength(32); field.setValue(name); field.setHint(Component.literal(t("Name this group…", "Nommer ce groupe…")));
        field.setResponder(value -> name = value); addRenderableWidget(field);
        // Sixteen buttons in four columns and four rows spaced 24 pixels apart; with w = 510, cw =
        // 120 and each button is 117 wide.
        int cw = (w - 28) / 4;
        for (int group = 0; group < 16; group++) {
            int id = group;
            // Counts every known entry in that group, not just the selection, and recounts on each
            // init.
            long count = StageClient.entries().stream().filter(e -> e.data().getInt("group") == id).count();
            button(x + 12 + group % 4 * cw, y + 75 + group / 4 * 24, cw - 3,
                    (group == this.group ? "> " : "") + (group == 0 ? t("None", "Aucun") : t("Group ", "Groupe ") + group) + " · " + count, () -> {
                // Picking a group replaces the typed name with the first non-blank name found in
                // that group, or an empty string, then rebuildWidgets runs init again.
                this.group = id; name = StageClient.entries().stream().filter(e -> e.data().getInt("group") == id)
                        .map(e -> e.data().getString("groupName")).filter(value -> !value.isBlank()).findFirst().orElse(""); rebuildWidgets();
            });
        }
        button(x + 12, y + h - 28, 70, t("Back", "Retour"), this::onClose);
        var apply = button(x + 88, y + h - 28, w - 100, t("Move ", "Déplacer ") + members.size() + t(" device(s)", " appareil(s)"), () -> {
            // Besides this guard, the button is also disabled when nothing is selected.
            if (members.isEmpty()) return;
            var tag = new CompoundTag(); tag.putInt("group", group); tag.putString("groupName", name);
            tag.putLongArray("targets", members.stream().mapToLong(e -> e.pos().asLong()).toArray());
            // ASSIGN_GROUP carries all target positions in the tag, and the first member's position
            // is the packet's own position.
            PacketDistributor.sendToServer(new StagePacket(StagePacket.ASSIGN_GROUP, members.getFirst().pos(), false, tag));
            // Returns immediately without waiting for the server to apply the change.
            minecraft.setScreen(parent);
        });
        apply.active = !members.isEmpty();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Left empty so render can draw its own overlay instead.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the dimming overlay and the panel first, so super.render paints the widgets on
        // top.
        graphics.fill(0, 0, width, height, 0xC008101A);
        graphics.fill(x, y, x + w, y + h, 0xFF121E2D);
        graphics.drawString(font, t("GROUP YOUR INSTALLATION", "REGROUPER L’INSTALLATION"), x + 12, y + 12, 0xFF66DECB, false);
        graphics.drawString(font, members.size() + t(" selected devices. Assign one shared group.", " appareils sélectionnés. Choisir un groupe commun."),
                x + 12, y + 29, 0xFFABBBD0, false);
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
