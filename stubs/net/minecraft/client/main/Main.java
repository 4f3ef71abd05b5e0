// Stand-in for Minecraft 1.21.1's client main (host not available here): starts the client (which loads the mods
// and posts the client registration events), the integrated server, and joins its world as the local player. Then
// it ticks server and client 20 times a second (--fast: as fast as possible), draws a frame per tick, and reads
// plain player commands from standard input, one per line, run between ticks in order:
//   give <item id> [count]        hold <hotbar slot 0-8>          use <x> <y> <z> [face]      useitem
//   break <x> <y> <z>             sneak on|off                    tp <x> <y> <z> [yaw pitch]  wait <ticks>
//   key <name>                    click <label> [#n]              clickat <x> <y>             slide <0..1> <label>
//   scroll <x> <y> <amount>       type <text>                     drop <file>...              open sound
//   gui <scale>                   screenshot [name]               screen                      chat
//   inv                           block <x> <y> <z>               pos                         echo <text>
//   stats
//   quit
// Replies go to standard output, each line starting with "> "; the log goes to standard error. End of input does
// not stop the game (a run without commands keeps going until the mod or "quit" stops it).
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
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.lwjgl.glfw.GLFW;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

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
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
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
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Minecraft minecraft;
    private final IntegratedServer server;
    private final GameProfile profile;
    private final boolean renderLevel;
    private final Set<BlockPos> changedBeforeJoin = new LinkedHashSet<>();
    private final java.util.function.Consumer<BlockPos> beforeJoinListener = pos -> changedBeforeJoin.add(pos.immutable());
    private final List<InputConstants.Key> heldKeys = new ArrayList<>();
    private int waitTicks;
    private boolean quit;

    private Main(Minecraft minecraft, IntegratedServer server, GameProfile profile, boolean renderLevel) {
        this.minecraft = minecraft;
        this.server = server;
        this.profile = profile;
        this.renderLevel = renderLevel;
    }

    public static void main(String[] args) throws Exception {
        String gameDir = "run", username = "Dev", uuid = null, world = "New World";
        int width = 854, height = 480;
        boolean fast = false, renderLevel = true;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            switch (arg) {
                case "--gameDir" -> gameDir = args[++i];
                case "--username" -> username = args[++i];
                case "--uuid" -> uuid = args[++i];
                case "--width" -> width = Integer.parseInt(args[++i]);
                case "--height" -> height = Integer.parseInt(args[++i]);
                case "--quickPlaySingleplayer", "--world" -> world = args[++i];
                case "--fast" -> fast = true;
                case "--noLevelRender" -> renderLevel = false;
                default -> LOGGER.warn("Ignoring unknown argument {}", arg);
            }
        }
        File directory = new File(gameDir).getAbsoluteFile();
        if (System.getProperty("standin.gameDir") == null) System.setProperty("standin.gameDir", directory.getPath());
        UUID id = uuid != null ? UUID.fromString(uuid) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, username);

        Minecraft minecraft = new Minecraft(directory, width, height);
        Path worldDir = directory.toPath().resolve("saves").resolve(world);
        IntegratedServer server = new IntegratedServer(minecraft, world, worldDir);
        if (!server.startServerStandIn()) throw new IllegalStateException("The integrated server failed to start");
        minecraft.setSingleplayerServer(server);
        Main main = new Main(minecraft, server, profile, renderLevel);
        server.overworld().blockListeners.add(main.beforeJoinListener);
        LOGGER.info("Started integrated server for world \"{}\" in {}", world, worldDir);
        main.join();
        main.run(fast);
    }

    private void join() {
        server.setSingleplayerProfile(profile);
        server.getPlayerList().op(profile);
        ClientPacketListener connection = new ClientPacketListener(minecraft, server, profile);
        ServerLevel serverLevel = server.overworld();
        ClientLevel level = new ClientLevel(connection, Level.OVERWORLD, minecraft);
        serverLevel.blockListeners.remove(beforeJoinListener);
        changedBeforeJoin.forEach(level::queueServerUpdate);
        ServerPlayer serverPlayer = new ServerPlayer(server, serverLevel, profile, ClientInformation.createDefault());
        LocalPlayer player = new LocalPlayer(minecraft, level, connection);
        minecraft.level = level;
        minecraft.particleEngine.setLevel(level);
        minecraft.player = player;
        minecraft.gameMode = new MultiPlayerGameMode(minecraft, connection);
        StandInNetwork.connectClient(profile.getId());
        server.getPlayerList().placeNewPlayer(serverPlayer);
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
        LOGGER.info("{} joined the integrated server at {} (operator: {})", profile.getName(), player.blockPosition(), player.hasPermissions(2));
    }

    private void run(boolean fast) throws InterruptedException {
        LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) commands.add(line);
            } catch (Exception e) {
                LOGGER.warn("Standard input closed", e);
            }
        }, "Client command reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (!quit && minecraft.isRunning() && server.isRunning()) {
            for (InputConstants.Key key : heldKeys) KeyMapping.set(key, false);
            heldKeys.clear();
            if (waitTicks > 0) waitTicks--;
            while (waitTicks == 0 && !quit && !commands.isEmpty()) {
                String line = commands.poll().strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                try {
                    command(line);
                } catch (Exception e) {
                    reply("error in \"" + line + "\": " + e);
                    LOGGER.error("Command failed: {}", line, e);
                }
            }
            if (quit) break;
            server.tickServer(() -> true);
            ServerPlayer serverPlayer = server.getPlayerList().getPlayer(profile.getId());
            if (minecraft.player != null && serverPlayer != null) minecraft.player.syncFromServer(serverPlayer);
            minecraft.tick();
            minecraft.renderFrame(renderLevel);
            if (!fast) {
                next += 50_000_000L;
                long sleep = next - System.nanoTime();
                if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
                else if (sleep < -1_000_000_000L) next = System.nanoTime();
            }
        }
        leave();
        System.exit(0);
    }

    private void leave() {
        LocalPlayer player = minecraft.player;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.gameMode, player));
        minecraft.setScreen(null);
        ClientLevel level = minecraft.level;
        if (level != null) {
            level.disconnect();
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
        StandInNetwork.disconnectClient();
        ServerPlayer serverPlayer = server.getPlayerList().getPlayer(profile.getId());
        if (serverPlayer != null) server.getPlayerList().remove(serverPlayer);
        minecraft.level = null;
        minecraft.player = null;
        minecraft.gameMode = null;
        server.stopServer();
        LOGGER.info("Stopped");
    }

    private static void reply(String text) {
        System.out.println("> " + text);
        System.out.flush();
    }

    private ServerPlayer serverPlayer() {
        ServerPlayer player = server.getPlayerList().getPlayer(profile.getId());
        if (player == null) throw new IllegalStateException("not connected");
        return player;
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static String rest(String line, int words) {
        String rest = line;
        for (int i = 0; i < words; i++) rest = rest.substring(rest.indexOf(' ') + 1);
        return line.split("\\s+").length > words ? rest : "";
    }

    private void command(String line) {
        String[] words = line.split("\\s+");
        String verb = words[0].toLowerCase(Locale.ROOT);
        switch (verb) {
            case "quit", "exit" -> quit = true;
            case "wait" -> waitTicks = Integer.parseInt(words[1]);
            case "echo" -> reply(rest(line, 1));
            case "give" -> give(words);
            case "hold" -> hold(Integer.parseInt(words[1]));
            case "use" -> use(pos(words, 1), words.length > 4 ? Direction.valueOf(words[4].toUpperCase(Locale.ROOT)) : Direction.UP);
            case "useitem" -> use(null, null);
            case "break" -> {
                BlockPos pos = pos(words, 1);
                ServerPlayer player = serverPlayer();
                server.execute(() -> reply("break " + pos.toShortString() + ": " + player.gameMode.destroyBlock(pos)));
                minecraft.level.queueServerUpdate(pos);
            }
            case "sneak" -> {
                boolean on = words[1].equalsIgnoreCase("on") || words[1].equalsIgnoreCase("true");
                minecraft.player.setShiftKeyDown(on);
                serverPlayer().setShiftKeyDown(on);
                reply("sneaking " + on);
            }
            case "tp" -> {
                double x = Double.parseDouble(words[1]), y = Double.parseDouble(words[2]), z = Double.parseDouble(words[3]);
                ServerPlayer player = serverPlayer();
                float yaw = words.length > 5 ? Float.parseFloat(words[4]) : player.getYRot();
                float pitch = words.length > 5 ? Float.parseFloat(words[5]) : player.getXRot();
                server.execute(() -> player.connection.teleport(x, y, z, yaw, pitch));
                minecraft.player.syncFromServer(player);
                reply("at " + minecraft.player.position());
            }
            case "key" -> key(words[1]);
            case "click" -> click(rest(line, 1));
            case "clickat" -> clickAt(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "slide" -> slide(Double.parseDouble(words[1]), rest(line, 2));
            case "scroll" -> {
                Screen screen = requireScreen();
                minecraft.mouseX = Double.parseDouble(words[1]);
                minecraft.mouseY = Double.parseDouble(words[2]);
                reply("scrolled: " + screen.mouseScrolled(minecraft.mouseX, minecraft.mouseY, 0, Double.parseDouble(words[3])));
            }
            case "type" -> {
                Screen screen = requireScreen();
                String text = rest(line, 1);
                int accepted = 0;
                for (char c : text.toCharArray()) if (screen.charTyped(c, 0)) accepted++;
                reply("typed " + accepted + "/" + text.length() + " characters");
            }
            case "drop" -> {
                Screen screen = requireScreen();
                List<Path> paths = new ArrayList<>();
                for (int i = 1; i < words.length; i++) paths.add(Path.of(words[i]).toAbsolutePath());
                screen.onFilesDrop(paths);
                reply("dropped " + paths);
            }
            case "open" -> {
                if (words[1].equalsIgnoreCase("sound")) minecraft.setScreen(new SoundOptionsScreen(minecraft.screen, minecraft.options));
                else throw new IllegalArgumentException("unknown screen " + words[1]);
                reply("opened " + minecraft.screen.getClass().getSimpleName());
            }
            case "gui" -> {
                minecraft.options.guiScale().set(Integer.parseInt(words[1]));
                minecraft.resizeDisplay();
                reply("gui scale " + minecraft.getWindow().getGuiScale() + " -> " + minecraft.getWindow().getGuiScaledWidth() + "x" + minecraft.getWindow().getGuiScaledHeight());
            }
            case "screenshot" -> {
                minecraft.renderFrame(renderLevel);
                String name = words.length > 1 ? words[1] : null;
                if (name != null && !name.endsWith(".png")) name += ".png";
                Screenshot.grab(minecraft.gameDirectory, name, minecraft.getMainRenderTarget(), message -> reply(message.getString()));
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
                for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                    ItemStack stack = inventory.getItem(slot);
                    if (!stack.isEmpty()) reply("slot " + slot + ": " + stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
                }
            }
            case "block" -> {
                BlockPos pos = pos(words, 1);
                reply("client " + pos.toShortString() + ": " + minecraft.level.getBlockState(pos) + blockEntity(minecraft.level.getBlockEntity(pos), minecraft.level));
                ServerLevel level = serverPlayer().serverLevel();
                reply("server " + pos.toShortString() + ": " + level.getBlockState(pos) + blockEntity(level.getBlockEntity(pos), level));
            }
            case "stats" -> {
                reply("particles: " + minecraft.particleEngine.countParticles());
                net.minecraft.client.renderer.RenderType.drawnVertices().forEach((type, count) -> reply("drawn " + type + ": " + count + " vertices"));
                reply("client block entities: " + minecraft.level.blockEntityPositions().size());
            }
            case "pos" -> reply("player at " + minecraft.player.position() + " yaw " + minecraft.player.getYRot() + " pitch " + minecraft.player.getXRot());
            default -> reply("unknown command: " + line);
        }
    }

    private static String blockEntity(BlockEntity blockEntity, Level level) {
        if (blockEntity == null) return "";
        CompoundTag tag = blockEntity.getUpdateTag(level.registryAccess());
        return " " + blockEntity.getClass().getSimpleName() + " " + tag;
    }

    private void give(String[] words) {
        ResourceLocation id = ResourceLocation.parse(words[1]);
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("unknown item " + id);
        Item item = BuiltInRegistries.ITEM.get(id);
        int count = words.length > 2 ? Integer.parseInt(words[2]) : 1;
        ServerPlayer player = serverPlayer();
        server.execute(() -> {
            boolean added = player.getInventory().add(new ItemStack(item, count));
            reply((added ? "gave " : "no room for ") + count + " " + id);
        });
        minecraft.player.syncFromServer(player);
    }

    private void hold(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slot 0-8");
        minecraft.player.getInventory().selected = slot;
        ServerPlayer player = serverPlayer();
        server.execute(() -> player.getInventory().selected = slot);
        reply("holding slot " + slot + ": " + minecraft.player.getMainHandItem());
    }

    /** Minecraft.startUseItem: each hand in turn, the block first (when aiming at one), then the item. */
    private void use(BlockPos pos, Direction face) {
        LocalPlayer player = minecraft.player;
        BlockHitResult hit = null;
        if (pos != null) {
            Vec3 location = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
            hit = new BlockHitResult(location, face, pos, false);
            minecraft.hitResult = hit;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (hit != null) {
                InteractionResult result = minecraft.gameMode.useItemOn(player, hand, hit);
                if (result.consumesAction()) {
                    reply("used " + hand + " on " + pos.toShortString() + " " + face + ": " + result + screenNote());
                    return;
                }
                if (result == InteractionResult.FAIL) {
                    reply("use " + hand + " on " + pos.toShortString() + " failed");
                    return;
                }
            }
            if (!stack.isEmpty()) {
                InteractionResult result = minecraft.gameMode.useItem(player, hand);
                if (result.consumesAction()) {
                    reply("used item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " in " + hand + ": " + result + screenNote());
                    return;
                }
            }
        }
        reply("nothing happened" + screenNote());
    }

    private String screenNote() {
        return minecraft.screen == null ? "" : " (screen " + minecraft.screen.getClass().getSimpleName() + ")";
    }

    private void key(String name) {
        int code = keyCode(name);
        Screen screen = minecraft.screen;
        if (screen != null) {
            boolean handled = screen.keyPressed(code, 0, 0);
            if (minecraft.screen == screen) screen.keyReleased(code, 0, 0);
            reply("key " + name + " to " + screen.getClass().getSimpleName() + ": " + handled + screenNote());
        } else {
            InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(code);
            KeyMapping.set(key, true);
            KeyMapping.click(key);
            heldKeys.add(key);
            reply("pressed " + key.getName());
        }
    }

    private static int keyCode(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.length() == 1 && Character.isLetterOrDigit(n.charAt(0))) return Character.toUpperCase(n.charAt(0));
        return switch (n) {
            case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
            case "enter", "return" -> GLFW.GLFW_KEY_ENTER;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "delete" -> GLFW.GLFW_KEY_DELETE;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "home" -> GLFW.GLFW_KEY_HOME;
            case "end" -> GLFW.GLFW_KEY_END;
            default -> {
                if (n.matches("f[0-9]{1,2}")) yield GLFW.GLFW_KEY_F1 + Integer.parseInt(n.substring(1)) - 1;
                throw new IllegalArgumentException("unknown key " + name);
            }
        };
    }

    private Screen requireScreen() {
        if (minecraft.screen == null) throw new IllegalStateException("no screen is open");
        return minecraft.screen;
    }

    private AbstractWidget find(String label) {
        Screen screen = requireScreen();
        int index = 1;
        int hash = label.lastIndexOf(" #");
        if (hash >= 0 && label.substring(hash + 2).matches("[0-9]+")) {
            index = Integer.parseInt(label.substring(hash + 2));
            label = label.substring(0, hash);
        }
        String wanted = label.strip().toLowerCase(Locale.ROOT);
        List<AbstractWidget> exact = new ArrayList<>(), partial = new ArrayList<>();
        for (GuiEventListener child : screen.children()) {
            if (!(child instanceof AbstractWidget widget) || !widget.visible) continue;
            String text = widget.getMessage().getString().strip().toLowerCase(Locale.ROOT);
            if (text.equals(wanted)) exact.add(widget);
            else if (text.contains(wanted)) partial.add(widget);
        }
        List<AbstractWidget> matches = exact.isEmpty() ? partial : exact;
        if (matches.size() < index) throw new IllegalArgumentException("no widget labelled \"" + label + "\"" + (index > 1 ? " #" + index : "") + " on " + screen.getClass().getSimpleName());
        return matches.get(index - 1);
    }

    private void click(String label) {
        AbstractWidget widget = find(label);
        clickAt(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }

    private void clickAt(double x, double y) {
        Screen screen = requireScreen();
        minecraft.mouseX = x;
        minecraft.mouseY = y;
        boolean handled = screen.mouseClicked(x, y, 0);
        if (minecraft.screen == screen) screen.mouseReleased(x, y, 0);
        reply("click " + (int) x + "," + (int) y + " on " + screen.getClass().getSimpleName() + ": " + handled + screenNote());
    }

    private void slide(double fraction, String label) {
        AbstractWidget widget = find(label);
        double x = widget.getX() + 4 + fraction * (widget.getWidth() - 8);
        clickAt(x, widget.getY() + widget.getHeight() / 2.0);
        reply("slider now \"" + widget.getMessage().getString() + "\"");
    }

    private static String widgetType(Object widget) {
        Class<?> type = widget.getClass();
        while (type.isAnonymousClass()) type = type.getSuperclass();
        return type.getSimpleName();
    }

    private void printScreen() {
        minecraft.renderFrame(renderLevel);
        Screen screen = minecraft.screen;
        if (screen == null) {
            reply("no screen");
        } else {
            reply("screen " + screen.getClass().getName() + " \"" + screen.getTitle().getString() + "\" " + screen.width + "x" + screen.height);
            int i = 0;
            for (GuiEventListener child : screen.children()) {
                StringBuilder line = new StringBuilder("  [" + i++ + "] " + widgetType(child));
                if (child instanceof AbstractWidget widget) {
                    line.append(" \"").append(widget.getMessage().getString()).append("\" at ").append(widget.getX()).append(",").append(widget.getY())
                            .append(" ").append(widget.getWidth()).append("x").append(widget.getHeight());
                    if (!widget.active) line.append(" inactive");
                    if (!widget.visible) line.append(" hidden");
                    if (widget.isFocused()) line.append(" focused");
                    if (widget instanceof EditBox box) line.append(" value=\"").append(box.getValue()).append("\"");
                    if (widget instanceof ExtendedSlider slider) line.append(" value=").append(slider.getValueString());
                    if (widget.getTooltipMessage() != null) line.append(" tooltip=\"").append(widget.getTooltipMessage().getString()).append("\"");
                }
                reply(line.toString());
            }
        }
        for (GuiGraphics.DrawnText text : minecraft.lastFrameTexts()) {
            reply("  text " + text.x() + "," + text.y() + ": " + text.text());
        }
    }
}
