/*
 * Client screen that lists nearby stage devices grouped into sets, lets the player pick a whole
 * set or one device, edits that selection's settings on tabbed pages, and sends the changes to the
 * server. On its first init it seeds and scans around the opening position. Each init then builds
 * the sets for the current category and search text, settles the selection, and lays out the list
 * rows, the tab buttons and the controls of the current tab. Controls write into a local settings
 * copy through the edit helpers, which record dirty keys. Apply sends a patch built from that
 * copy, the baseline and the dirty keys. Almost every action rebuilds all widgets, and tick also
 * rebuilds when the collection structure hash changes.
 */
package be.telnoren.project_radio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;
import net.neoforged.neoforge.network.PacketDistributor;

public class StageControlScreen extends Screen {
    /**
     * Position the screen was opened for; it is the origin of every scan and the preferred device
     * when picking a selection.
     */
    private final BlockPos initial;
    /**
     * Position of the entry whose data was copied into settings; entry() looks it up and every
     * packet is addressed to it.
     */
    private BlockPos selected;
    /**
     * Working copy of the source entry's data that the controls read and edit; baseline holds the
     * same data as of the last selection or apply.
     */
    private CompoundTag settings = new CompoundTag();
    /**
     * page is a tab id from pages() (0 to 6), not a tab index; offset is the first tree row shown
     * in the list.
     */
    private int page, offset;
    /**
     * Layout values recomputed in init: panel bounds, left list width, right column origin and
     * width, first control row, visible list rows, and the tree size (-1 until a list is built);
     * category indexes the five filter buttons and structure keeps the hash seen at the last init.
     */
    private int x, y, w, h, left, rx, rw, top, rows, count = -1, category, structure;
    /**
     * collectionId is the selected set's id, or "device:" plus the packed position when a single
     * device row was chosen.
     */
    private String query = "", collectionId = "";
    private CompoundTag baseline = new CompoundTag();
    private EditBox collectionSearch;
    /**
     * Keys touched since the last selection or apply; pendingPatch sends them even when their
     * value equals the baseline.
     */
    private final Set<String> dirtyKeys = new HashSet<>();
    /**
     * Entries edited together; an empty list makes the next init pick a selection again.
     */
    private List<StageClient.Entry> selection = List.of();
    /**
     * Ids of sets whose member rows are shown under their header.
     */
    private final Set<String> expanded = new HashSet<>();
    /**
     * scanned makes the seed and scan run only on the first init; initialResolved turns true once
     * the initial position has been found among the entries.
     */
    private boolean scanned, group, initialResolved;
    // A list row: either a collection header (device == null) or one of its members.
    private record Row(StageCollections.Set set, StageClient.Entry device) {}

    /**
     * ARGB colours for normal text, secondary text, and the accent used on buttons, the top stripe
     * and the bass meter.
     */
    private static final int TEXT = 0xFFE7EEF8, MUTED = 0xFF9DAFC6, ACCENT = 0xFF62DDD0;

    public StageControlScreen(BlockPos pos) {
        super(Component.literal("Stage Control")); initial = pos;
    }

    /**
     * Opens on a given tab id; init falls back to tab 0 when the resolved device does not offer
     * that tab.
     */
    StageControlScreen(BlockPos pos, int initialPage) { this(pos); page = initialPage; }

    /**
     * Localized display name for each device kind, used in tooltips and titles and as the fallback
     * when a device has no custom name.
     */
    public static String name(StageDeviceBlock.Kind kind) {
        return switch (kind) {
            case SPOT -> UiLanguage.t("Spotlight", "Spot fixe");
            case MOVING -> UiLanguage.t("Moving head", "Lyre motorisée");
            case WASH -> "Wash LED";
            case LASER -> "Laser";
            case STROBE -> "Strobe";
            case FRESNEL -> "Fresnel";
            case PROFILE -> UiLanguage.t("Profile / gobo", "Découpe / gobo");
            case PAR -> "PAR LED";
            case BATTEN -> UiLanguage.t("LED batten", "Barre LED");
            case BLINDER -> "Blinder";
            case FOG -> UiLanguage.t("Fog machine", "Machine à fumée");
            case LIGHTBAR -> UiLanguage.t("RGB light bar", "Barre lumineuse RGB");
            case DANCE -> UiLanguage.t("Dance floor", "Piste de danse");
            case DJ -> UiLanguage.t("DJ decks", "Platines DJ");
        };
    }

    /**
     * Linear search of the scanned entries for the selected position; returns null when nothing is
     * selected or a rescan no longer lists it.
     */
    private StageClient.Entry entry() {
        return StageClient.entries().stream().filter(entry -> entry.pos().equals(selected)).findFirst().orElse(null);
    }

    /**
     * A blank "deviceName" falls back to the kind's display name.
     */
    private String title(StageClient.Entry entry) {
        String custom = entry.data().getString("deviceName");
        return custom.isBlank() ? name(entry.kind()) : custom;
    }

    /**
     * Tab ids the selected device offers: 0 Main, 1 RGB, 2 Aim, 3 Beam or Fog, 4 FX or Program, 5
     * DJ, 6 Scenes. Lamps get every tab except DJ; the kind switch is reached only for kinds that
     * are not lamps. With no entry only Main remains.
     */
    private List<Integer> pages() {
        StageClient.Entry e = entry(); if (e == null) return List.of(0);
        return e.kind().isLamp()
            ? List.of(0, 1, 2, 3, 4, 6)
            : switch (e.kind()) {
            case FOG -> List.of(0, 3, 6);
            case DANCE -> List.of(0, 1, 4, 6);
            default -> List.of(0, 1, 5, 6);
            };
    }

    @Override protected void init() {
        // The panel is capped at 800 by 440 and keeps a 6 px margin on each side, then is centred;
        // a 640-wide window gives w = 628 and x = 6.
        w = Math.min(800, width - 12); h = Math.min(440, height - 12);
        x = (width - w) / 2; y = (height - h) / 2;
        if (!scanned) {
            scanned = true;
            // Seeding first lets the entries list contain the opening block before any scan reply
            // arrives.
            StageClient.seed(initial);
            // True when seeding listed the initial position; otherwise the check below keeps
            // looking for it until a scan reply lists it.
            initialResolved = StageClient.entries().stream().anyMatch(e -> e.pos().equals(initial));
            StageClient.scan(initial);
        }
        // The list column is a third of the panel, clamped to 122..210 px; with w = 628 it is 209,
        // and the right column starts 22 px past it.
        left = Math.max(122, Math.min(210, w / 3)); rx = x + left + 22; rw = w - left - 36;
        // Each list row is 22 px high; h = 440 gives (440 - 139) / 22 = 13 visible rows, and never
        // fewer than 1.
        top = y + 87; rows = Math.max(1, (h - 139) / 22);
        // Sets are rebuilt on every init so the category filter, the search text and the latest
        // scan all apply.
        List<StageCollections.Set> collections = StageCollections.build(StageClient.entries(), category, query);
        // Pick again when the initial block is still unresolved, nothing is selected, or none of
        // the selected positions is still among the scanned entries (for example after a rescan).
        // The first set is taken only for the last two.
        boolean stale = selection.isEmpty() || selection.stream().noneMatch(e -> StageClient.entries().stream().anyMatch(v -> v.pos().equals(e.pos())));
        if (!initialResolved || stale) {
            // Search every set's members for the opening position, so finding it depends on the
            // current filter.
            StageClient.Entry chosen = collections.stream().flatMap(c -> c.members().stream()).filter(e -> e.pos().equals(initial)).findFirst().orElse(null);
            if (chosen != null) {
                initialResolved = true;
                StageCollections.Set set = collections.stream().filter(c -> !c.id().equals("all") && c.members().stream().anyMatch(e -> e.pos().equals(initial))).findFirst().orElse(null);
                // A dance floor tile inside a named set selects that whole set so all tiles are
                // edited together; any other kind, or a tile in no named set, selects just that
                // device under a "device:" id.
                select(set != null && chosen.kind() == StageDeviceBlock.Kind.DANCE ? set.members() : List.of(chosen), set != null && chosen.kind() == StageDeviceBlock.Kind.DANCE ? set.id() : "device:" + chosen.pos().asLong());
            } else if (stale && !collections.isEmpty()) select(collections.getFirst().members(), collections.getFirst().id());
        }
        // Category labels in filter index order; the index is passed to StageCollections.build as
        // the category.
        String[] categories = {UiLanguage.t("All", "Tout"), UiLanguage.t("Lights", "Lumières"), UiLanguage.t("Dance floor", "Piste"), UiLanguage.t("Fog", "Fumée"), "DJ"};
        // The five category buttons share the panel width minus 24 px of margins.
        int cw = (w - 24) / 5;
        for (int i = 0; i < 5; i++) {
            int target = i;
            // Changing category clears the search, the scroll and the selection, so the following
            // init picks a new selection from the filtered sets.
            button(x + 12 + i * cw, y + 32, cw - 3, 18, (category == i ? "• " : "") + categories[i], () -> { category = target; offset = 0; query = ""; selection = List.of(); rebuildWidgets(); });
        }
        EditBox search = new EditBox(font, x + 12, y + 61, left - 6, 18, Component.literal(UiLanguage.t("Find a group or device", "Trouver un groupe")));
        search.setMaxLength(50); search.setValue(query); search.setHint(Component.literal(UiLanguage.t("Search groups…", "Chercher un groupe…")));
        // Typing rebuilds the list through rebuildListOnly so the search box keeps focus and its
        // cursor.
        search.setResponder(value -> { query = value; offset = 0; rebuildListOnly(); }); addRenderableWidget(search); collectionSearch = search;
        // Flat tree of visible rows: a header for every set, followed by its members only when the
        // set is expanded and has more than one member.
        List<Row> tree = new ArrayList<>();
        for (StageCollections.Set set : collections) {
            tree.add(new Row(set, null));
            if (expanded.contains(set.id()) && set.members().size() > 1)
                for (StageClient.Entry e : set.members()) tree.add(new Row(set, e));
        }
        count = tree.size();
        // Stored so tick can notice a structure change and rebuild.
        structure = StageCollections.structureHash();
        // Scrolling can push offset out of range, so it is clamped here; 20 rows with 13 visible
        // allow offsets 0..7.
        offset = Math.max(0, Math.min(offset, Math.max(0, count - rows)));
        for (int i = offset; i < Math.min(count, offset + rows); i++) {
            Row row = tree.get(i); int py = top + (i - offset) * 22;
            if (row.device == null) {
                StageCollections.Set set = row.set; boolean multi = set.members().size() > 1;
                String text = set.name() + " · " + set.members().size();
                // Set.add returns false when the id is already present, in which case the id is
                // removed, so one button both expands and collapses.
                if (multi) button(x + 12, py, 18, 20, expanded.contains(set.id()) ? "\u2212" : "+", () -> { if (!expanded.add(set.id())) expanded.remove(set.id()); rebuildWidgets(); });
                // The choose button moves right past the toggle when present; the name is
                // truncated to leave room for the "> " marker and the " [n]" member count.
                Button choose = button(x + (multi ? 33 : 12), py, left - (multi ? 27 : 6), 20, (collectionId.equals(set.id()) ? "> " : "") + font.plainSubstrByWidth(set.name(), left - (multi ? 66 : 43)) + " [" + set.members().size() + "]", () -> { select(set.members(), set.id()); page = 0; rebuildWidgets(); });
                choose.setTooltip(Tooltip.create(Component.literal(text + UiLanguage.t(" · edits apply to the whole set", " · réglages pour tout l’ensemble"))));
            } else {
                StageClient.Entry e = row.device; String label = title(e);
                // Member rows are indented under their header; the marker shows only when exactly
                // this one device is selected.
                Button b = button(x + 30, py, left - 24, 20, (selection.size() == 1 && e.pos().equals(selected) ? "> " : "") + font.plainSubstrByWidth(label, left - 40), () -> { select(List.of(e), "device:" + e.pos().asLong()); page = 0; rebuildWidgets(); });
                b.setTooltip(Tooltip.create(Component.literal(name(e.kind()) + " · " + e.pos().toShortString())));
            }
        }
        // Tab id kept from another device, or passed to the constructor, falls back to Main when
        // the current device lacks it.
        List<Integer> tabs = pages(); if (entry() != null && !tabs.contains(page)) page = 0;
        // Tabs split the right column evenly; rw = 370 with six tabs gives 61 px per tab.
        int tw = rw / tabs.size();
        for (int i = 0; i < tabs.size(); i++) {
            int target = tabs.get(i); String label = switch (target) {
                case 0 -> UiLanguage.t("Main", "Base");
                case 1 -> "RGB";
                case 2 -> UiLanguage.t("Aim", "Visée");
                // Tab 3 controls fog output on a fog machine and the beam on every other kind.
                case 3 -> entry() != null && entry().kind() == StageDeviceBlock.Kind.FOG ? UiLanguage.t("Fog", "Fumée") : UiLanguage.t("Beam", "Rayon");
                // Tab 4 holds effects on lamps and the pattern program on dance floors.
                case 4 -> entry() != null && entry().kind().isLamp() ? "FX" : UiLanguage.t("Program", "Prog.");
                case 5 -> "DJ";
                default -> UiLanguage.t("Scenes", "Scènes");
            };
            button(rx + i * tw, y + 61, tw - 3, 18, (page == target ? "• " : "") + label, () -> { page = target; rebuildWidgets(); });
        }
        // Page controls read entry(), so they are only built when the selected position is still
        // listed.
        if (entry() != null) controls();
        // Rescanning clears the selection so the next init picks one again once the new results
        // arrive.
        button(x + 12, y + h - 29, 48, 20, UiLanguage.t("Scan", "Scanner"), () -> { StageClient.scan(initial); selection = List.of(); count = -1; rebuildWidgets(); });
        Button assign = button(x + 64, y + h - 29, left - 58, 20, UiLanguage.t("Group…", "Grouper…"),
                () -> minecraft.setScreen(new StageGroupScreen(this, selection.stream().filter(e -> e.data().getBoolean("canControl")).toList())));
        assign.active = !selection.isEmpty();
        Button apply = button(rx, y + h - 29, rw - 52, 20, UiLanguage.t("Apply to ", "Appliquer à ") + selection.size() + UiLanguage.t(" device(s)", " appareil(s)"), () -> {
            // The patch goes to the selected position, with every selected position attached as
            // targets when more than one is selected.
            send(StagePacket.APPLY, pendingPatch());
            // After sending, the current settings become the new baseline, so only later edits
            // form the next patch.
            baseline = settings.copy(); dirtyKeys.clear();
        });
        // Apply stays disabled unless at least one selected member reports "canControl".
        apply.active = selection.stream().anyMatch(e -> e.data().getBoolean("canControl"));
        button(x + w - 57, y + h - 29, 45, 20, UiLanguage.t("Close", "Fermer"), this::onClose);
    }

    private void rebuildListOnly() {
        // Rebuilding discards the old widgets, including the focused search box, so focus and
        // cursor are restored on the new one.
        rebuildWidgets();
        if (collectionSearch != null) { setFocused(collectionSearch); collectionSearch.setCursorPosition(query.length()); }
    }

    private void select(List<StageClient.Entry> members, String id) {
        // Changing the selection drops unapplied edits: dirty keys are cleared and settings are
        // reloaded below.
        selection = List.copyOf(members); collectionId = id; dirtyKeys.clear();
        // Prefer a controllable lamp as the settings source, else the first member.
        StageClient.Entry chosen = members.stream()
            .filter(e -> e.data().getBoolean("canControl"))
            .min(Comparator.comparingInt(e -> e.kind().isLamp() ? 0 : 1))
            .orElse(members.isEmpty() ? null : members.getFirst());
        // With no members the previous selected position and settings stay as they were.
        if (chosen == null) return;
        selected = chosen.pos(); settings = chosen.data().copy(); baseline = settings.copy();
    }

    private Button button(int px, int py, int width, int height, String label, Runnable action) {
        // Width never drops below 20 px; every button uses the accent colour and is registered as
        // a widget so rebuildWidgets clears it.
        return addRenderableWidget(new DjButton(px, py, Math.max(20, width), height, Component.literal(label), b -> action.run()).accent(ACCENT));
    }

    /**
     * Draws static text every frame as a renderable only, so it takes no input and no focus.
     */
    private void label(String text, int px, int py, int color) { addRenderableOnly((g, mx, my, dt) -> g.drawString(font, text, px, py, color, false)); }

    private void send(int action, CompoundTag data) {
        // Nothing is sent until a selection has set selected; the false flag is the same for every
        // call here.
        if (selected != null) PacketDistributor.sendToServer(new StagePacket(action, selected, false, withTargets(data)));
    }

    /**
     * Each edit helper writes the local copy and marks the key dirty; nothing reaches the server
     * until a patch is sent.
     */
    private void editInt(String key, int value) { settings.putInt(key, value); dirtyKeys.add(key); }
    private void editFloat(String key, float value) { settings.putFloat(key, value); dirtyKeys.add(key); }
    private void editBoolean(String key, boolean value) { settings.putBoolean(key, value); dirtyKeys.add(key); }
    private void editString(String key, String value) { settings.putString(key, value); dirtyKeys.add(key); }
    private void editArray(String key, int[] value) { settings.putIntArray(key, value); dirtyKeys.add(key); }

    private CompoundTag pendingPatch() {
        // Starts from the differences between the baseline and the current settings as computed by
        // StageGrouping.changes.
        CompoundTag patch = StageGrouping.changes(baseline, settings);
        // Every dirty key present in settings is copied in as well, so a value set back to what it
        // was is still sent and pushed to every target.
        for (String key : dirtyKeys) if (settings.contains(key)) patch.put(key, settings.get(key).copy());
        return patch;
    }

    /**
     * True when at least two devices are selected, the key is not dirty, and some member's tag
     * differs from the first member's; a missing tag counts as different from a present one, so
     * modes 2, 2 and missing read as mixed.
     */
    private boolean mixed(String key) {
        if (dirtyKeys.contains(key) || selection.size() < 2) return false;
        Tag first = selection.getFirst().data().get(key);
        return selection.stream().anyMatch(e -> !Objects.equals(first, e.data().get(key)));
    }

    private CompoundTag withTargets(CompoundTag data) {
        // Works on a copy so the caller's tag is never changed by adding targets.
        CompoundTag tag = data.copy();
        // Positions are packed with BlockPos.asLong so the receiver can address each selected
        // device; a single selection carries no targets.
        if (selection.size() > 1) tag.putLongArray("targets", selection.stream().mapToLong(e -> e.pos().asLong()).toArray());
        return tag;
    }

    private void integer(String key, String label, int px, int py, int width, int digits) {
        label(label, px, py + 5, MUTED);
        // The box starts 7 px past the label text and is at least 28 px wide.
        int labelWidth = font.width(label) + 7;
        EditBox box = new EditBox(font, px + labelWidth, py, Math.max(28, width - labelWidth), 18, Component.literal(label));
        // Only up to the given number of digits is accepted, so 4 digits cap a value at 9999 and
        // parseInt cannot overflow.
        box.setMaxLength(digits); box.setFilter(value -> value.matches("[0-9]{0," + digits + "}"));
        // Clearing the box writes nothing, so the stored value stays until new digits are typed.
        box.setValue(Integer.toString(settings.getInt(key))); box.setResponder(value -> { if (!value.isEmpty()) editInt(key, Integer.parseInt(value)); });
        addRenderableWidget(box);
    }

    private void slider(String key, String label, int py, double min, double max, String hint) {
        // Slider spans the right column with a 0.01 step shown to two decimals, starting from the
        // stored float (0 when the key is missing).
        ExtendedSlider slider = addRenderableWidget(new ExtendedSlider(rx, py, rw, 20, Component.literal(label + ": "), Component.empty(), min, max, settings.getFloat(key), .01, 2, true) {
            // Fires on every movement, so dragging marks the key dirty even when it ends on the
            // starting value.
            @Override protected void applyValue() { editFloat(key, (float) getValue()); }
        });
        slider.setTooltip(Tooltip.create(Component.literal(hint)));
    }

    /**
     * Mode label taken from the stored "mode" clamped to 0..3, so any out-of-range value shows the
     * first or last label.
     */
    private String mode() { return new String[]{UiLanguage.t("Steady", "Fixe"), UiLanguage.t("Auto color", "Couleur auto"), UiLanguage.t("Music reactive", "Sur la musique"), UiLanguage.t("Strobe", "Stroboscope")}[Math.max(0, Math.min(3, settings.getInt("mode")))]; }

    /**
     * Builds the widgets for the current tab id, stacked from top in rows about 24 px apart.
     */
    private void controls() {
        switch (page) {
        case 0 -> {
            EditBox name = new EditBox(font, rx, top, rw, 18, Component.literal(UiLanguage.t("Device name", "Nom de l’appareil"))); name.setMaxLength(32);
            // The "all" set shows an empty, read-only name; a multi-device selection edits
            // "groupName" and a single device edits "deviceName".
            name.setValue(collectionId.equals("all") ? "" : settings.getString(selection.size() > 1 ? "groupName" : "deviceName"));
            name.setEditable(!collectionId.equals("all"));
            name.setHint(Component.literal(selection.size() > 1 ? UiLanguage.t("Name this set…", "Nommer cet ensemble…") : UiLanguage.t("Name this device…", "Nommer cet appareil…")));
            name.setResponder(value -> editString(selection.size() > 1 ? "groupName" : "deviceName", value)); addRenderableWidget(name);
            slider("intensity", UiLanguage.t("Intensity", "Intensité"), top + 24, 0, 1, UiLanguage.t("Brightness from 0 to 1. Apply to save.", "Luminosité de 0 à 1. Appliquer pour enregistrer."));
            button(rx, top + 48, 54, 20, settings.getBoolean("enabled") ? "ON" : "OFF", () -> { editBoolean("enabled", !settings.getBoolean("enabled")); rebuildWidgets(); });
            // Cycles MANUAL to MUSIC to STROBE and back to MANUAL; any other stored mode goes to
            // MANUAL.
            button(rx + 59, top + 48, rw - 59, 20, mixed("mode") ? UiLanguage.t("Mixed modes", "Modes différents") : mode(), () -> { editInt("mode", settings.getInt("mode") == StageMath.MANUAL ? StageMath.MUSIC : (settings.getInt("mode") == StageMath.MUSIC ? StageMath.STROBE : StageMath.MANUAL)); rebuildWidgets(); });
            boolean nearby = settings.getBoolean("audioAuto");
            // Toggles automatic audio linking to the nearest radio; the manual channel box is
            // shown only when it is off.
            button(rx, top + 76, rw / 2 - 3, 20, nearby ? UiLanguage.t("Nearby radio", "Radio proche") : UiLanguage.t("Manual audio CH", "Canal son manuel"), () -> { editBoolean("audioAuto", !nearby); rebuildWidgets(); });
            if (!nearby) integer("channel", "CH", rx + rw / 2 + 2, top + 77, rw / 2 - 2, 4);
            else label(UiLanguage.t("Auto-link sound", "Liaison audio auto"), rx + rw / 2 + 7, top + 82, MUTED);
        }
        case 1 -> {
            int colorMode = settings.getInt("colorMode"); String[] colorNames = {UiLanguage.t("Fixed color", "Couleur fixe"), UiLanguage.t("Rainbow", "Arc-en-ciel"), UiLanguage.t("Random per beat", "Aléatoire au rythme")};
            // Colour mode cycles 0, 1, 2 and back to 0; the label index is clamped for
            // out-of-range values.
            button(rx, top, rw, 20, colorNames[Math.max(0, Math.min(2, colorMode))], () -> { editInt("colorMode", (colorMode + 1) % 3); rebuildWidgets(); });
            label("RGB #", rx, top + 31, MUTED); EditBox hex = new EditBox(font, rx + 40, top + 25, rw - 40, 18, Component.literal("RGB")); hex.setMaxLength(6);
            // Shows the low 24 bits as six uppercase hex digits, e.g. 0xFF3048 as "FF3048"; six
            // hex digits at most keep parseInt within int range.
            hex.setFilter(value -> value.matches("[0-9a-fA-F]{0,6}")); hex.setValue(String.format(Locale.ROOT, "%06X", settings.getInt("color") & 0xFFFFFF));
            hex.setResponder(value -> { if (!value.isEmpty()) editInt("color", Integer.parseInt(value, 16)); }); addRenderableWidget(hex);
            int[] colors = {0xFF3048, 0xFF9E32, 0xFFE980, 0x62E59A, 0x64DDF5, 0x6978FF, 0xD078FF, 0xFFF1DB};
            String[] names = {UiLanguage.t("Red", "Rouge"), UiLanguage.t("Amber", "Ambre"), UiLanguage.t("Warm", "Chaud"), UiLanguage.t("Green", "Vert"), "Cyan", UiLanguage.t("Blue", "Bleu"), "Violet", UiLanguage.t("White", "Blanc")};
            int cw = rw / 4;
            // Eight presets in two rows of four; picking one also switches the colour mode back to
            // fixed (0).
            for (int i = 0; i < colors.length; i++) { int color = colors[i]; button(rx + i % 4 * cw, top + 50 + i / 4 * 24, cw - 3, 20, names[i], () -> { editInt("color", color); editInt("colorMode", 0); rebuildWidgets(); }); }
        }
        case 2 -> {
            // Toggling automatic motion rebuilds so the sliders below switch between motion ranges
            // and manual aim.
            boolean auto = settings.getBoolean("motion"); button(rx, top, Math.min(85, rw / 2), 20, UiLanguage.t("Auto: ", "Auto : ") + (auto ? "ON" : "OFF"), () -> { editBoolean("motion", !auto); rebuildWidgets(); });
            String[] patterns = {UiLanguage.t("Sweep", "Balayage"), UiLanguage.t("Orbit", "Orbite"), UiLanguage.t("Figure 8", "En huit"), UiLanguage.t("Random", "Aléatoire")};
            int mode = Math.max(0, Math.min(3, settings.getInt("motionPattern")));
            // Motion pattern cycles 0..3, and choosing one also turns automatic motion on.
            button(rx + Math.min(85, rw / 2) + 4, top, rw - Math.min(85, rw / 2) - 4, 20, auto ? patterns[mode] : UiLanguage.t("Manual aim", "Visée manuelle"), () -> { editInt("motionPattern", (mode + 1) % 4); editBoolean("motion", true); rebuildWidgets(); });
            if (auto) {
                // Automatic motion exposes speed and pan and tilt ranges; otherwise manual yaw and
                // pitch are shown, plus roll for light bars.
                slider("speed", UiLanguage.t("Speed", "Vitesse"), top + 24, .1, 4, UiLanguage.t("Each fixture has its own phase; all players see the same show.", "Chaque lampe a sa propre phase ; tous voient le même show."));
                slider("panRange", UiLanguage.t("Pan width °", "Amplitude X °"), top + 48, 0, 180, UiLanguage.t("Horizontal movement around the manual aim.", "Amplitude horizontale autour de la visée manuelle."));
                slider("tiltRange", UiLanguage.t("Tilt width °", "Amplitude Y °"), top + 72, 0, 80, UiLanguage.t("Vertical movement around the manual aim.", "Amplitude verticale autour de la visée manuelle."));
            }
            else { slider("yaw", UiLanguage.t("Pan °", "Rotation °"), top + 24, -180, 360, UiLanguage.t("Horizontal direction in world space.", "Direction horizontale dans le monde.")); slider("pitch", UiLanguage.t("Tilt °", "Inclinaison °"), top + 48, -90, 90, UiLanguage.t("90 points down; 0 is horizontal.", "90 pointe vers le sol ; 0 est horizontal.")); if (entry().kind() == StageDeviceBlock.Kind.LIGHTBAR) slider("roll", UiLanguage.t("Bar rotation °", "Rotation barre °"), top + 72, -180, 180, UiLanguage.t("Rotate the strip around its light axis.", "Tourner la barre autour de son axe lumineux.")); else label(UiLanguage.t("Enable Auto for independent motion.", "Activer Auto pour animer cette lampe."), rx, top + 80, MUTED); }
        }
        case 3 -> {
            // Light bars show roll, spread and reach here, fog machines show smoke sliders, and
            // every other kind gets beam angle, sharpness, haze and reach.
            if (entry().kind() == StageDeviceBlock.Kind.LIGHTBAR) { slider("roll", UiLanguage.t("Bar rotation °", "Rotation barre °"), top, -180, 180, UiLanguage.t("Rotate the strip around its emitting axis.", "Tourner la barre autour de son axe lumineux.")); slider("angle", UiLanguage.t("Spread °", "Diffusion °"), top + 24, .4, 70, UiLanguage.t("The area light's actual angular spread.", "Ouverture réelle de l’éclairage de surface.")); slider("range", UiLanguage.t("Reach (blocks)", "Portée (blocs)"), top + 48, 4, 24, UiLanguage.t("Maximum lighting distance.", "Distance maximale d’éclairage.")); label(UiLanguage.t("Tilt / Auto in Aim; colors in RGB.", "Inclinaison / Auto dans Visée ; couleurs dans RGB."), rx, top + 80, MUTED); }
            else if (entry().kind() == StageDeviceBlock.Kind.FOG) { slider("smokeDensity", UiLanguage.t("Density", "Densité"), top, 0, 1, UiLanguage.t("Amount of visible smoke. Clouds fade naturally.", "Quantité de fumée visible. Les nuages se dissipent.")); slider("smokeSpread", UiLanguage.t("Jet strength", "Force du jet"), top + 24, .2, 3, UiLanguage.t("How far the smoke nozzle pushes clouds.", "Force de projection des nuages.")); slider("smokeLift", UiLanguage.t("Rise", "Montée"), top + 48, 0, 1, UiLanguage.t("Low rolling fog or rising smoke.", "Brume basse ou fumée montante.")); label(UiLanguage.t("Use ON / OFF in Main.", "Marche / arrêt dans Base."), rx, top + 81, MUTED); }
            else {
                // Beam angle runs from 0.4 to 70 degrees and reach from 4 to 24 blocks, the same
                // ranges used for light bars.
                slider("angle", UiLanguage.t("Beam angle °", "Ouverture °"), top, .4, 70, UiLanguage.t("Narrow beam or wide wash.", "Faisceau fin ou éclairage large."));
                slider("focus", UiLanguage.t("Edge sharpness", "Netteté du bord"), top + 24, 0, 1, UiLanguage.t("0 gives soft edges; 1 gives a tight edge.", "0 : bords doux ; 1 : bords nets."));
                slider("haze", UiLanguage.t("Visible shaft", "Faisceau visible"), top + 48, 0, 1, UiLanguage.t("Visibility in the air, independent of surface light.", "Visibilité dans l’air, indépendante de la lumière au sol."));
                slider("range", UiLanguage.t("Reach (blocks)", "Portée (blocs)"), top + 72, 4, 24, UiLanguage.t("Maximum distance before the beam fades.", "Distance maximale du faisceau."));
            }
        }
        case 4 -> {
            // Lamps in strobe mode get flash rate, width and haze; light bars get radio range;
            // other lamps get gobo, BPM and radio range.
            if (entry().kind().isLamp()) {
                // Strobe sliders appear only while the stored mode is STROBE, which the Main tab
                // sets.
                if (settings.getInt("mode") == StageMath.STROBE) { slider("strobeRate", UiLanguage.t("Flash rate (Hz)", "Fréquence (Hz)"), top, .5, 20, UiLanguage.t("Flashes per second, shared by the whole group.", "Flashs par seconde, synchronisés dans le groupe.")); slider("strobeDuty", UiLanguage.t("Flash width", "Durée du flash"), top + 24, .04, .8, UiLanguage.t("Short flashes or a longer bright pulse.", "Flashs courts ou impulsions lumineuses plus longues.")); slider("haze", UiLanguage.t("Visible shaft", "Faisceau visible"), top + 48, 0, 1, UiLanguage.t("Light scattering in the air.", "Diffusion de la lumière dans l’air.")); label(UiLanguage.t("Choose Music in Main for bass sync.", "Mode musique dans Base pour les basses."), rx, top + 80, MUTED); }
                else if (entry().kind() == StageDeviceBlock.Kind.LIGHTBAR) { slider("audioRange", UiLanguage.t("Radio range", "Portée radio"), top, 4, 48, UiLanguage.t("Follow the closest playing radio.", "Suit la chaîne en lecture la plus proche.")); label(UiLanguage.t("Music in Main; Rainbow in RGB.", "Musique dans Base ; Arc-en-ciel dans RGB."), rx, top + 36, MUTED); }
                else { String[] gobos = {UiLanguage.t("Soft", "Doux"), UiLanguage.t("Rings", "Anneaux"), UiLanguage.t("Split", "Fendu"), UiLanguage.t("Star", "Étoile")}; button(rx, top, rw, 20, UiLanguage.t("Pattern: ", "Motif : ") + gobos[Math.max(0, Math.min(3, settings.getInt("gobo")))], () -> { editInt("gobo", (settings.getInt("gobo") + 1) % 4); rebuildWidgets(); }); integer("bpm", "BPM", rx, top + 28, 110, 3); slider("audioRange", UiLanguage.t("Radio range", "Portée radio"), top + 52, 4, 48, UiLanguage.t("Automatic audio follows the closest playing Hi-Fi.", "Suit la chaîne en lecture la plus proche.")); label(UiLanguage.t("Choose Music in Main for bass sync.", "Mode musique dans Base pour les basses."), rx, top + 76, MUTED); }
            } else {
                // One-click dance floor preset: random colour per beat, music mode, nearby audio
                // and the solid pattern, sent at once as a patch instead of waiting for Apply.
                button(rx, top, rw, 20, UiLanguage.t("RANDOM + MUSIC · all tiles", "ALÉATOIRE + MUSIQUE · toutes les dalles"), () -> { editInt("colorMode", 2); editInt("mode", StageMath.MUSIC); editBoolean("audioAuto", true); editInt("pattern", StageMath.SOLID); send(StagePacket.APPLY, pendingPatch()); baseline = settings.copy(); rebuildWidgets(); });
                String[] patterns = {UiLanguage.t("Solid", "Uni"), UiLanguage.t("Checker", "Damier"), UiLanguage.t("Wave", "Vague"), UiLanguage.t("Rainbow", "Arc-en-ciel"), UiLanguage.t("Chase", "Chenillard"), UiLanguage.t("8-step sequence", "Séquence de 8 pas")};
                // Dance pattern cycles 0..5, with the label index clamped.
                button(rx, top + 25, rw, 20, patterns[Math.max(0, Math.min(5, settings.getInt("pattern")))], () -> { editInt("pattern", (settings.getInt("pattern") + 1) % 6); rebuildWidgets(); });
                integer("bpm", "BPM", rx, top + 51, 90, 3);
                for (int i = 0; i < 8; i++) {
                    // Each step button stores the current RGB colour into that slot of an
                    // eight-entry sequence, rebuilding the array as eight zeros when its length
                    // differs, and switches the pattern to SEQUENCE.
                    int step = i; int cw = rw / 8; Button b = button(rx + i * cw, top + 77, cw - 2, 19, Integer.toString(i + 1), () -> { int[] seq = settings.getIntArray("sequence"); if (seq.length != 8) seq = new int[8]; seq[step] = settings.getInt("color") & 0xFFFFFF; editArray("sequence", seq); editInt("pattern", StageMath.SEQUENCE); rebuildWidgets(); });
                    b.setTooltip(Tooltip.create(Component.literal(UiLanguage.t("Save current RGB color in this sequence step.", "Placer la couleur RGB dans ce pas."))));
                }
            }
        }
        // Opens the deck screen for the selected position with this screen as the parent.
        case 5 -> { button(rx, top, rw, 22, UiLanguage.t("Open DJ decks & music library", "Ouvrir platines DJ et bibliothèque"), () -> minecraft.setScreen(new DjDeckScreen(this, selected))); label(UiLanguage.t("Import folders, then load Deck A or B.", "Importer un dossier, puis charger A ou B."), rx, top + 33, MUTED); }
        // Four scene slots, each with a save button and a recall button.
        case 6 -> {
            for (int i = 0; i < 4; i++) {
                int slot = i;
                // Slots are 0..3 but labelled 1..4. Save sends SAVE_SCENE and recall sends
                // LOAD_SCENE, carrying only the slot number.
                button(rx, top + i * 25, rw / 2 - 3, 20, UiLanguage.t("Save ", "Sauver ") + (i + 1), () -> { CompoundTag tag = new CompoundTag(); tag.putInt("slot", slot); send(StagePacket.SAVE_SCENE, tag); });
                button(rx + rw / 2 + 2, top + i * 25, rw / 2 - 2, 20, UiLanguage.t("Recall ", "Rappeler ") + (i + 1), () -> { CompoundTag tag = new CompoundTag(); tag.putInt("slot", slot); send(StagePacket.LOAD_SCENE, tag); });
            }
        }
        default -> {}
        }
    }

    /**
     * A structure hash change, for example after a scan reply, rebuilds the list and controls.
     */
    @Override public void tick() {
        if (StageCollections.structureHash() != structure) rebuildWidgets();
    }

    @Override public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Scrolling only over the list column moves one row per notch, up when sy is positive;
        // init clamps the result.
        if (mx < rx && my > y + 48 && my < y + h - 35) { offset += sy > 0 ? -1 : 1; rebuildWidgets(); return true; }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    /**
     * Empty on purpose: render draws its own dimmed backdrop first.
     */
    @Override public void renderBackground(GuiGraphics g, int mx, int my, float dt) {}
    @Override public boolean isPauseScreen() { return false; }

    /**
     * Draws the backdrop, panel, list and control areas, title and status lines before the
     * widgets, so widgets appear on top.
     */
    @Override public void render(GuiGraphics g, int mx, int my, float dt) {
        g.fill(0, 0, width, height, 0xBD080D17);
        g.fill(x, y, x + w, y + h, 0xFF111B2B); g.fill(x, y, x + w, y + 2, ACCENT);
        g.fill(x + 8, y + 57, x + left + 10, y + h - 35, 0xFF0A1320);
        g.fill(rx - 7, y + 83, x + w - 9, y + h - 54, 0xFF172438);
        g.drawString(font, "PROJECT RADIO / " + UiLanguage.t("STAGE GROUPS", "GROUPES SCÈNE"), x + 13, y + 12, TEXT, false);
        g.drawString(font, UiLanguage.button(), x + w - 40, y + 12, ACCENT, false);
        // Multi-selection shows a device count; otherwise the kind and position of the selected
        // device, or a prompt when none is resolved.
        String title = selection.size() > 1 ? selection.size() + UiLanguage.t(" devices selected together", " appareils sélectionnés ensemble") : entry() == null ? UiLanguage.t("Select a group or device", "Choisir un groupe ou appareil") : name(entry().kind()) + " · " + selected.toShortString();
        g.drawString(font, font.plainSubstrByWidth(title, rw), rx, y + 52, MUTED, false);
        // A message from StageClient replaces the default hint when present.
        String message = StageClient.message.isEmpty() ? UiLanguage.t("Select a set. + reveals individual devices.", "Choisir un ensemble. + affiche ses appareils.") : StageClient.message;
        g.drawString(font, font.plainSubstrByWidth(message, w - 24), x + 12, y + h - 45, MUTED, false);
        if (entry() == null) g.drawString(font, UiLanguage.t("No devices nearby.", "Aucun appareil à proximité."), rx, top + 15, TEXT, false);
        // Music meter shows only on tab 4 in music mode when the client has a stage block entity
        // at the selected position.
        if (entry() != null && settings.getInt("mode") == StageMath.MUSIC && page == 4 && minecraft.level.getBlockEntity(selected) instanceof StageBlockEntity device) {
            RadioBlockEntity radio = device.nearbyRadio();
            String source = radio == null ? UiLanguage.t("Waiting for nearby radio", "Attente d’une radio proche") : radio.getStationName();
            g.drawString(font, font.plainSubstrByWidth(source, rw), rx, top + 81, MUTED, false);
            g.fill(rx, top + 93, rx + rw, top + 96, 0xFF314459);
            // Bar length is rw times the bass level; a level of 0.5 with rw = 370 fills 185 px.
            g.fill(rx, top + 93, rx + (int) (rw * device.audioBass(dt)), top + 96, ACCENT);
        }
        super.render(g, mx, my, dt);
    }

    @Override public boolean mouseClicked(double mx, double my, int button) {
        // A left click in the top-right 50 px of the title band toggles the UI language and
        // rebuilds every label.
        if (button == 0 && mx > x + w - 50 && my < y + 30 && my > y) { UiLanguage.toggle(); rebuildWidgets(); return true; }
        return super.mouseClicked(mx, my, button);
    }

}
