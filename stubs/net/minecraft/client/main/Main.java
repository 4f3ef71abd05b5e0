// Stand-in for Minecraft 1.21.1's client main (host not available here): builds the client (mods loaded, client registration events
// posted), starts the integrated server, joins its world, then ticks server and client 20 times a second (--fast: flat out), draws a
// frame per tick and runs one stdin command per line between ticks; replies start with "> ". Commands: give <item> [n], hold <0-8>,
// use <x y z> [face], useitem, break <x y z>, sneak on|off, tp <x y z> [yaw pitch], key <name>, click <label> [#n], clickat <x y>,
// slide <0..1> <label>, scroll <x y amount>, type <text>, drop <files>, sound, gui <scale>, screenshot [name], screen, chat, inv, clear (/clear),
// block <x y z>, pos, stats, frame (what one frame draws: batches with vertex colours, world text, Veil lights), echo <text>,
// wait <ticks>, relog <name> (leave, then join again as that player, not an operator), quit. End of input does not stop the game: "quit" does, or the mod.
// --quickPlayMultiplayer <world>: instead of the integrated server, a dedicated server for that world runs in this JVM (ticked
// here) and the client joins it as a remote player; each --standInPlayer <name> then joins it as a player with no client.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import foundry.veil.api.client.render.VeilRenderSystem;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.StandInNetwork;

public class Main {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private GameProfile profile;
    private final boolean renderLevel;
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();
    private final Consumer<BlockPos> trackChanges = pos -> changedBlocks.add(pos.immutable());
    private final List<InputConstants.Key> heldKeys = new ArrayList<>();
    private int waitTicks;
    private boolean quit;

    private Main(Minecraft minecraft, MinecraftServer server, GameProfile profile, boolean renderLevel) {
        this.minecraft = minecraft;
        this.server = server;
        this.profile = profile;
        this.renderLevel = renderLevel;
    }

    /**
     * A flag given without its value throws ArrayIndexOutOfBoundsException, and in the game
     * --quickPlayMultiplayer takes a server address, not a world name.
     */
    public static void main(String[] args) throws Exception {
        String gameDir = System.getProperty("standin.gameDir", "run"), username = "Dev", world = "New World";
        int width = 854, height = 480;
        boolean fast = false, renderLevel = true, dedicated = false;
        List<String> others = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = args[++i];
                case "--username" -> username = args[++i];
                case "--width" -> width = Integer.parseInt(args[++i]);
                case "--height" -> height = Integer.parseInt(args[++i]);
                case "--quickPlaySingleplayer" -> world = args[++i];
                case "--quickPlayMultiplayer" -> { world = args[++i]; dedicated = true; }
                case "--standInPlayer" -> others.add(args[++i]);
                case "--fast" -> fast = true;
                case "--noLevelRender" -> renderLevel = false;
                default -> LogUtils.getLogger().warn("Ignoring unknown argument {}", args[i]);
            }
        }
        File directory = new File(gameDir).getAbsoluteFile();
        if (System.getProperty("standin.gameDir") == null) System.setProperty("standin.gameDir", directory.getPath());
        GameProfile profile = offlineProfile(username);
        Minecraft minecraft = new Minecraft(directory, width, height);
        Path saves = directory.toPath().resolve("saves").resolve(world);
        MinecraftServer server = dedicated ? new DedicatedServer(world, saves) : new IntegratedServer(minecraft, world, saves);
        if (!server.startServerStandIn()) throw new IllegalStateException("The server failed to start");
        if (server instanceof IntegratedServer integrated) minecraft.setSingleplayerServer(integrated);
        Main main = new Main(minecraft, server, profile, renderLevel);
        server.overworld().blockListeners.add(main.trackChanges);
        LogUtils.getLogger().info("Started {} server for world \"{}\"", dedicated ? "dedicated" : "integrated", world);
        main.join();
        for (String name : others) {
            server.getPlayerList().placeNewPlayer(new ServerPlayer(server, server.overworld(), offlineProfile(name), ClientInformation.createDefault()));
        }
        main.run(fast);
    }

    private void join() {
        if (!server.isDedicatedServer() && server.getSingleplayerProfile() == null) {
            server.setSingleplayerProfile(profile);
            server.getPlayerList().op(profile);
        }
        ClientPacketListener connection = new ClientPacketListener(server, profile);
        ServerLevel serverLevel = server.overworld();
        ClientLevel level = new ClientLevel(connection, Level.OVERWORLD, minecraft);
        changedBlocks.forEach(level::queueServerUpdate);
        ServerPlayer serverPlayer = new ServerPlayer(server, serverLevel, profile, ClientInformation.createDefault());
        LocalPlayer player = new LocalPlayer(minecraft, level, connection);
        minecraft.level = level;
        minecraft.particleEngine.setLevel(level);
        minecraft.player = player;
        minecraft.gameMode = new MultiPlayerGameMode(minecraft, connection);
        StandInNetwork.connectClient(profile.getId());
        server.getPlayerList().placeNewPlayer(serverPlayer);
        // Messages and teleports reach the client through these listeners rather than through
        // packets as in the game; messages are queued with minecraft.execute, while teleports are
        // applied at once.
        serverPlayer.connection.systemMessageListener = (message, overlay) -> minecraft.execute(() -> {
            if (minecraft.player != null) minecraft.player.displayClientMessage(message, overlay);
        });
        serverPlayer.connection.teleportListener = moved -> {
            if (minecraft.player != null) minecraft.player.syncFromServer(moved);
        };
        minecraft.gameMode.setLocalMode(serverPlayer.gameMode.getGameModeForPlayer(), null);
        player.syncFromServer(serverPlayer);
        level.addEntity(player);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(minecraft.gameMode, player));
        LogUtils.getLogger().info("{} joined the {} server at {}", profile.getName(), server.isDedicatedServer() ? "dedicated" : "integrated", player.blockPosition());
    }

    private void run(boolean fast) throws InterruptedException {
        LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(commands::add), "Client command reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        // The server tick, client tick and frame all run on this one thread, while the game keeps
        // the integrated server on its own thread and renders frames apart from ticks.
        while (!quit && minecraft.isRunning() && server.isRunning()) {
            // Keys pressed by the key command with no screen open are released here, so each press
            // lasts exactly one tick.
            heldKeys.forEach(key -> KeyMapping.set(key, false));
            heldKeys.clear();
            if (waitTicks > 0) waitTicks--;
            while (waitTicks == 0 && !quit && !commands.isEmpty()) {
                String line = commands.poll().strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                try {
                    command(line, line.split("\\s+"));
                } catch (Exception e) {
                    reply("error in \"" + line + "\": " + e);
                }
            }
            if (quit) break;
            server.tickServer(() -> true);
            ServerPlayer serverPlayer = serverPlayer();
            if (serverPlayer != null) minecraft.player.syncFromServer(serverPlayer);
            minecraft.tick();
            minecraft.renderFrame(renderLevel);
            // Aims at 50 ms per tick: a run 0.5 s behind gets no sleep until it has caught up, but
            // one more than a second behind (say a 3 s stall) restarts the schedule from now, so
            // the missed ticks are dropped instead of run back to back.
            long sleep = (next += 50_000_000L) - System.nanoTime();
            if (fast || sleep < -1_000_000_000L) next = System.nanoTime();
            else if (sleep > 0) Thread.sleep(sleep / 1_000_000L);
        }
        leave();
        server.stopServer();
        System.exit(0);
    }

    private void leave() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.gameMode, minecraft.player));
        minecraft.setScreen(null);
        minecraft.level.disconnect();
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(minecraft.level));
        StandInNetwork.disconnectClient();
        ServerPlayer serverPlayer = serverPlayer();
        if (serverPlayer != null) server.getPlayerList().remove(serverPlayer);
        minecraft.level = null;
        minecraft.player = null;
        minecraft.gameMode = null;
    }

    private static void reply(String text) {
        System.out.println("> " + text);
        System.out.flush();
    }

    private ServerPlayer serverPlayer() { return server.getPlayerList().getPlayer(profile.getId()); }

    /** The profile the game gives a player without an account: its UUID is derived from the name. */
    private static GameProfile offlineProfile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private static BlockPos pos(String[] w, int from) { return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2])); }

    private static String rest(String line, int words) { return line.split("\\s+", words + 1).length > words ? line.split("\\s+", words + 1)[words] : ""; }

    private Screen screen() {
        if (minecraft.screen == null) throw new IllegalStateException("no screen is open");
        return minecraft.screen;
    }

    private String screenNote() { return minecraft.screen == null ? "" : " (screen " + minecraft.screen.getClass().getSimpleName() + ")"; }

    private void command(String line, String[] w) {
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "quit" -> quit = true;
            case "wait" -> waitTicks = Integer.parseInt(w[1]);
            case "echo" -> reply(rest(line, 1));
            case "relog" -> {
                leave();
                profile = offlineProfile(w[1]);
                join();
            }
            case "give" -> {
                ResourceLocation id = ResourceLocation.parse(w[1]);
                if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("unknown item " + id);
                int count = w.length > 2 ? Integer.parseInt(w[2]) : 1;
                server.execute(() -> reply((serverPlayer().getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(id), count)) ? "gave " : "no room for ") + count + " " + id));
                minecraft.player.syncFromServer(serverPlayer());
            }
            case "clear" -> server.execute(() -> { serverPlayer().getInventory().clearContent(); reply("cleared the inventory"); });
            case "hold" -> {
                int slot = Integer.parseInt(w[1]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slot 0-8");
                minecraft.player.getInventory().selected = slot;
                server.execute(() -> serverPlayer().getInventory().selected = slot);
                reply("holding " + minecraft.player.getMainHandItem());
            }
            case "use" -> use(pos(w, 1), w.length > 4 ? Direction.valueOf(w[4].toUpperCase(Locale.ROOT)) : Direction.UP);
            case "useitem" -> use(null, null);
            case "break" -> {
                BlockPos pos = pos(w, 1);
                server.execute(() -> reply("break " + pos.toShortString() + ": " + serverPlayer().gameMode.destroyBlock(pos)));
            }
            case "sneak" -> {
                boolean on = w[1].equals("on");
                minecraft.player.setShiftKeyDown(on);
                server.execute(() -> serverPlayer().setShiftKeyDown(on));
                reply("sneaking " + on);
            }
            case "tp" -> {
                ServerPlayer player = serverPlayer();
                float yaw = w.length > 5 ? Float.parseFloat(w[4]) : player.getYRot(), pitch = w.length > 5 ? Float.parseFloat(w[5]) : player.getXRot();
                server.execute(() -> player.connection.teleport(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), yaw, pitch));
                minecraft.player.syncFromServer(player);
                reply("at " + minecraft.player.position());
            }
            case "key" -> key(w[1]);
            case "click" -> {
                AbstractWidget widget = find(rest(line, 1));
                clickAt(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
            }
            case "clickat" -> clickAt(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "slide" -> {
                AbstractWidget widget = find(rest(line, 2));
                // Inverts the slider's setValueFromMouse and sends it as one click rather than the
                // game's drag: for a 150-wide slider at x 10, 0.25 gives 10 + 4 + 0.25 * 142 =
                // 49.5, and (49.5 - 14) / 142 = 0.25.
                clickAt(widget.getX() + 4 + Double.parseDouble(w[1]) * (widget.getWidth() - 8), widget.getY() + widget.getHeight() / 2.0);
                reply("slider now \"" + widget.getMessage().getString() + "\"");
            }
            case "scroll" -> reply("scrolled: " + screen().mouseScrolled(minecraft.mouseX = Double.parseDouble(w[1]), minecraft.mouseY = Double.parseDouble(w[2]), 0, Double.parseDouble(w[3])));
            case "type" -> {
                Screen screen = screen();
                String text = rest(line, 1);
                reply("typed " + text.chars().filter(c -> screen.charTyped((char) c, 0)).count() + "/" + text.length() + " characters");
            }
            case "drop" -> {
                List<Path> paths = new ArrayList<>();
                for (int i = 1; i < w.length; i++) paths.add(Path.of(w[i]).toAbsolutePath());
                screen().onFilesDrop(paths);
                reply("dropped " + paths);
            }
            case "sound" -> {
                minecraft.setScreen(new SoundOptionsScreen(minecraft.screen, minecraft.options));
                reply("opened SoundOptionsScreen");
            }
            case "gui" -> {
                // Setting the option resizes the display through its update callback.
                minecraft.options.guiScale().set(Integer.parseInt(w[1]));
                reply("gui scale " + minecraft.getWindow().getGuiScale() + ": " + minecraft.getWindow().getGuiScaledWidth() + "x" + minecraft.getWindow().getGuiScaledHeight());
            }
            case "screenshot" -> {
                minecraft.renderFrame(renderLevel);
                Screenshot.grab(minecraft.gameDirectory, w.length > 1 ? w[1].replaceAll("(\\.png)?$", ".png") : null, minecraft.getMainRenderTarget(), message -> reply(message.getString()));
            }
            case "screen" -> printScreen();
            case "chat" -> {
                Component overlay = minecraft.gui.overlayMessage();
                if (overlay != null) reply("action bar: " + overlay.getString());
                List<Component> messages = minecraft.gui.getChat().messages();
                for (int i = Math.min(messages.size(), 20) - 1; i >= 0; i--) reply("chat: " + messages.get(i).getString());
            }
            case "inv" -> {
                var inventory = minecraft.player.getInventory();
                reply("selected hotbar slot " + inventory.selected);
                for (int slot = 0; slot < inventory.getContainerSize(); slot++)
                    if (!inventory.getItem(slot).isEmpty()) reply("slot " + slot + ": " + inventory.getItem(slot));
            }
            case "block" -> {
                BlockPos pos = pos(w, 1);
                reply("client: " + minecraft.level.getBlockState(pos) + tag(minecraft.level.getBlockEntity(pos), minecraft.level));
                ServerLevel level = serverPlayer().serverLevel();
                reply("server: " + level.getBlockState(pos) + tag(level.getBlockEntity(pos), level));
            }
            case "pos" -> reply("player at " + minecraft.player.position() + " yaw " + minecraft.player.getYRot() + " pitch " + minecraft.player.getXRot());
            case "stats" -> {
                reply("particles: " + minecraft.particleEngine.countParticles() + ", client block entities: " + minecraft.level.blockEntityPositions().size());
                reply("items on the ground: " + serverPlayer().serverLevel().getEntitiesOfClass(ItemEntity.class, serverPlayer().getBoundingBox().inflate(64)).stream().map(ItemEntity::getItem).toList());
                RenderType.drawnVertices().forEach((type, count) -> reply("drawn " + type + ": " + count + " vertices"));
            }
            case "frame" -> {
                minecraft.renderFrame(renderLevel);
                RenderType.frame().forEach((type, colours) -> reply("frame " + type + ": " + colours.values().stream().mapToInt(Integer::intValue).sum() + " vertices, colours "
                        + colours.entrySet().stream().sorted(Map.Entry.<Integer, Integer>comparingByValue().reversed()).limit(12).map(e -> String.format("%06x*%d", e.getKey(), e.getValue())).toList()));
                minecraft.font.drawnInBatch().forEach(text -> reply("frame string: " + text));
                VeilRenderSystem.renderer().getLightRenderer().lights().forEach(light -> reply("frame light: " + light.getClass().getSimpleName()));
            }
            default -> reply("unknown command: " + line);
        }
    }

    private static String tag(BlockEntity blockEntity, Level level) { return blockEntity == null ? "" : " " + blockEntity.getUpdateTag(level.registryAccess()); }

    /** Minecraft.startUseItem: each hand in turn, the block first (when aiming at one), then the item. */
    private void use(BlockPos pos, Direction face) {
        LocalPlayer player = minecraft.player;
        BlockHitResult hit = pos == null ? null : new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5), face, pos, false);
        if (hit != null) minecraft.hitResult = hit;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (hit != null) {
                InteractionResult result = minecraft.gameMode.useItemOn(player, hand, hit);
                if (result.consumesAction() || result == InteractionResult.FAIL) {
                    reply("used " + hand + " on " + pos.toShortString() + " " + face + ": " + result + screenNote());
                    return;
                }
            }
            if (!stack.isEmpty() && minecraft.gameMode.useItem(player, hand).consumesAction()) {
                reply("used " + stack + " in " + hand + screenNote());
                return;
            }
        }
        reply("nothing happened" + screenNote());
    }

    private void key(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        int code = n.length() == 1 ? Character.toUpperCase(n.charAt(0)) : switch (n) {
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "delete" -> GLFW.GLFW_KEY_DELETE;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "home" -> GLFW.GLFW_KEY_HOME;
            case "end" -> GLFW.GLFW_KEY_END;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
        Screen screen = minecraft.screen;
        if (screen != null) {
            // Sends only keyPressed and keyReleased, while the game also sends charTyped for keys
            // that produce text, so a letter key here types nothing into an EditBox (the type
            // command does).
            boolean handled = screen.keyPressed(code, 0, 0);
            if (minecraft.screen == screen) screen.keyReleased(code, 0, 0);
            reply("key " + n + " to " + screen.getClass().getSimpleName() + ": " + handled + screenNote());
        } else {
            // With no screen open, the key goes through KeyMapping.set and click as the game's
            // keyboard handler does, and it is released at the next loop pass.
            InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(code);
            KeyMapping.set(key, true);
            KeyMapping.click(key);
            heldKeys.add(key);
            reply("pressed " + key.getName());
        }
    }

    /** The visible widget labelled so (exact, else containing the text, ignoring case); a trailing " #n" picks the n-th. */
    private AbstractWidget find(String label) {
        int index = 1;
        if (label.matches(".* #\\d+")) {
            index = Integer.parseInt(label.substring(label.lastIndexOf(" #") + 2));
            label = label.substring(0, label.lastIndexOf(" #"));
        }
        String wanted = label.strip().toLowerCase(Locale.ROOT);
        List<AbstractWidget> exact = new ArrayList<>(), partial = new ArrayList<>();
        for (GuiEventListener child : screen().children()) {
            if (!(child instanceof AbstractWidget widget) || !widget.visible) continue;
            String text = widget.getMessage().getString().strip().toLowerCase(Locale.ROOT);
            (text.equals(wanted) ? exact : partial).add(widget);
            if (!text.contains(wanted)) partial.remove(widget);
        }
        List<AbstractWidget> matches = exact.isEmpty() ? partial : exact;
        if (matches.size() < index) throw new IllegalArgumentException("no widget labelled \"" + label + "\" #" + index);
        return matches.get(index - 1);
    }

    private void clickAt(double x, double y) {
        Screen screen = screen();
        // Press and release land on the same point with no movement or drag between them, and x
        // and y are GUI units, while the game's mouse handler scales window pixels by the GUI
        // scale.
        boolean handled = screen.mouseClicked(minecraft.mouseX = x, minecraft.mouseY = y, 0);
        if (minecraft.screen == screen) screen.mouseReleased(x, y, 0);
        reply("click " + (int) x + "," + (int) y + " on " + screen.getClass().getSimpleName() + ": " + handled + screenNote());
    }

    private void printScreen() {
        minecraft.renderFrame(renderLevel);
        Screen screen = minecraft.screen;
        reply(screen == null ? "no screen" : "screen " + screen.getClass().getName() + " \"" + screen.getTitle().getString() + "\" " + screen.width + "x" + screen.height);
        for (GuiEventListener child : screen == null ? List.<GuiEventListener>of() : screen.children()) {
            Class<?> type = child.getClass();
            while (type.isAnonymousClass()) type = type.getSuperclass();
            StringBuilder text = new StringBuilder("  " + type.getSimpleName());
            if (child instanceof AbstractWidget widget) {
                text.append(" \"").append(widget.getMessage().getString()).append("\" at ").append(widget.getX()).append(",").append(widget.getY())
                        .append(" ").append(widget.getWidth()).append("x").append(widget.getHeight()).append(widget.active ? "" : " inactive").append(widget.isFocused() ? " focused" : "");
                if (widget instanceof EditBox box) text.append(" value=\"").append(box.getValue()).append("\"");
                if (widget instanceof ExtendedSlider slider) text.append(" value=").append(slider.getValueString());
                if (widget.getTooltipMessage() != null) text.append(" tooltip=\"").append(widget.getTooltipMessage().getString()).append("\"");
            }
            reply(text.toString());
        }
        for (GuiGraphics.DrawnText text : minecraft.lastFrameTexts()) reply("  text " + text.x() + "," + text.y() + ": " + text.text());
    }
}
