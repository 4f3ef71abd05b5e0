/*
 * Keeps one DJ session per stage block entity, each with up to two decks whose playback waits on a
 * PlaybackBarrier until the linked radio's audience is ready. play and fadeTo load a deck from the
 * stage's deck fields and bind the radio to the stage. The tick handler runs its main work every
 * second game tick: it refreshes barriers, drops finished decks, applies a queued fade once the
 * target deck has started, and rebroadcasts the full state built by data(). broadcast also sends
 * an empty tag to players who have left the audience. stop removes the session, sends that empty
 * tag to the last audience and ends the radio's DJ binding.
 */
package be.telnoren.project_radio;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server-side DJ sessions: two decks per stage, mixed onto the linked radio and synced to its audience. */
@EventBusSubscriber(modid = "project_radio")
public final class DjSessions {
    /**
     * Keyed by object identity rather than equals(), so a session belongs to one exact block
     * entity instance.
     */
    private static final Map<StageBlockEntity, Session> sessions = new IdentityHashMap<>();

    /**
     * One loaded track; until described is true the barrier is never started, and duration stays 0
     * until the library lookup fills it.
     */
    private static final class Deck {
        final String source;
        final String name;
        final PlaybackBarrier barrier;
        long duration;
        boolean described;

        Deck(String source, String name, long now) {
            this.source = source;
            this.name = name;
            this.barrier = new PlaybackBarrier(now);
            // Sources without a library id count as described straight away, so they never wait
            // for a lookup and keep duration 0, which means tick never ends them by elapsed time.
            described = MusicStore.idFromSource(source).isEmpty();
        }
    }

    /**
     * pendingFade is -1 or a deck slot (0 or 1) waiting to be faded to over fadeTicks ticks;
     * audience holds the UUIDs that received the last broadcast, so leavers can be told.
     */
    private static final class Session {
        final StageBlockEntity stage;
        final RadioBlockEntity radio;
        final Deck[] decks = new Deck[2];
        final Set<UUID> audience = new HashSet<>();
        DjMix mix;
        int pendingFade = -1;
        int fadeTicks;

        Session(StageBlockEntity stage, RadioBlockEntity radio, long now) {
            this.stage = stage;
            this.radio = radio;
            // A mix with from equal to to and duration 0 returns the stage's stored crossfade at
            // every tick.
            mix = new DjMix(stage.crossfade, stage.crossfade, now, 0);
        }
    }

    private DjSessions() {
    }

    public static boolean play(StageBlockEntity stage, boolean deckA) {
        RadioBlockEntity radio = StageNetwork.linkedRadio(stage);
        String source = deckA ? stage.deckA : stage.deckB;
        String name = deckA ? stage.nameA : stage.nameB;
        // Fails without changing any state when there is no linked radio, the radio is locked, the
        // chosen deck is blank or the level is client-side.
        if (radio == null || radio.isLocked() || source.isBlank() || !(stage.getLevel() instanceof ServerLevel level)) return false;

        Session session = sessions.get(stage);
        // On a missing session or a change of linked radio, the old session is stopped, any other
        // stage's session on the new radio is released and the radio's server playback is stopped,
        // so this session is the only one left on that radio.
        if (session == null || session.radio != radio) {
            stop(stage);
            release(radio);
            ServerPlayback.stop(radio);
            session = new Session(stage, radio, level.getGameTime());
            sessions.put(stage, session);
        }
        // A final copy of session, needed because the describe callback below captures it.
        Session current = session;
        int slot = deckA ? 0 : 1;
        // With the other deck empty, the mix jumps fully to this deck.
        if (current.decks[1 - slot] == null) {
            // The slot number doubles as the crossfade position where that deck is at full gain: 0
            // gives cos 0 = 1 for deck A, 1 gives sin(π/2) = 1 for deck B.
            current.mix = new DjMix(slot, slot, level.getGameTime(), 0);
            stage.crossfade = slot;
            stage.changed();
        }
        // A new Deck with a fresh barrier replaces whatever was in the slot, so reloading the same
        // source restarts it.
        Deck deck = new Deck(source, name, level.getGameTime());
        current.decks[slot] = deck;
        // The barrier waits for every player currently in the radio's audience.
        deck.barrier.require(ServerPlayback.audience(radio).stream().map(p -> p.getUUID()).toList());
        radio.bindDj(stage.getBlockPos(), source, name, stage.channel);
        if (!deck.described) {
            ServerMusicLibrary.describe(level.getServer(), source, track -> {
                // The lookup finishes later; its result is dropped if this session was replaced or
                // the slot was reloaded in the meantime.
                if (sessions.get(stage) != current || current.decks[slot] != deck) return;
                // A null track empties the slot and tells listeners.
                if (track == null) {
                    current.decks[slot] = null;
                    broadcast(current);
                    return;
                }
                deck.duration = track.durationMs();
                deck.described = true;
                broadcast(current);
            });
        }
        broadcast(current);
        return true;
    }

    /** Queues a fade to the given deck; the tick handler applies it once that deck's barrier start tick is reached. */
    public static boolean fadeTo(StageBlockEntity stage, boolean deckA, int duration) {
        Session session = sessions.get(stage);
        int slot = deckA ? 0 : 1;
        // Loads the deck first if the slot is empty or holds a source other than the stage's
        // current deck field; if that play fails, the fade fails too.
        if (session == null || session.decks[slot] == null || !session.decks[slot].source.equals(deckA ? stage.deckA : stage.deckB)) {
            if (!play(stage, deckA)) return false;
            session = sessions.get(stage);
        }
        session.pendingFade = slot;
        // Clamped to 0..200 ticks, the same range DjMix keeps.
        session.fadeTicks = Math.max(0, Math.min(200, duration));
        broadcast(session);
        return true;
    }

    /**
     * A manual move cancels any queued fade and pins the mix at the new position with no easing;
     * for example 1.4 becomes 1.
     */
    public static void crossfade(StageBlockEntity stage, float value) {
        value = StageMath.clamp(value, 0f, 1f);
        stage.crossfade = value;
        stage.changed();
        Session session = sessions.get(stage);
        if (session != null) {
            session.pendingFade = -1;
            session.mix = new DjMix(value, value, stage.getLevel().getGameTime(), 0);
            broadcast(session);
        }
    }

    public static void ready(ServerPlayer player, StageBlockEntity stage, CompoundTag tag) {
        Session session = sessions.get(stage);
        int slot = tag.getInt("deck");
        // Ignores tags for an unknown stage, a slot outside 0..1 or a missing session id.
        if (session == null || slot < 0 || slot > 1 || !tag.hasUUID("session")) return;
        Deck deck = session.decks[slot];
        // Only acknowledgements carrying the deck's current barrier session and coming from a
        // player still in the radio's audience count, so replies for a replaced track are dropped.
        if (deck != null && deck.barrier.session.equals(tag.getUUID("session")) && ServerPlayback.audience(session.radio).contains(player))
            deck.barrier.ready(player.getUUID());
    }

    public static boolean playing(StageBlockEntity stage, boolean deckA) {
        Session session = sessions.get(stage);
        return session != null && session.decks[deckA ? 0 : 1] != null;
    }

    public static void stopDeck(StageBlockEntity stage, boolean deckA) {
        Session session = sessions.get(stage);
        if (session == null) return;
        session.decks[deckA ? 0 : 1] = null;
        // Emptying the last deck ends the whole session.
        if (session.decks[0] == null && session.decks[1] == null) stop(stage);
        else broadcast(session);
    }

    public static void release(RadioBlockEntity radio) {
        // Iterates a copy because stop removes entries from the map.
        for (Session session : new ArrayList<>(sessions.values())) if (session.radio == radio) stop(session.stage);
    }

    public static void stop(StageBlockEntity stage) {
        // Removing first means later calls for this stage find no session.
        Session session = sessions.remove(stage);
        if (session == null) return;
        sendStopped(session);
        session.radio.endDj();
    }

    public static CompoundTag status(StageBlockEntity stage) {
        Session session = sessions.get(stage);
        // An empty tag stands for no session, the same payload listeners get when a session stops.
        return session == null ? new CompoundTag() : data(session);
    }

    private static CompoundTag data(Session session) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("djPlaying", true);
        tag.putLong("radioPos", session.radio.getBlockPos().asLong());
        tag.putInt("channel", session.stage.channel);
        tag.putFloat("volume", session.radio.getVolume());
        tag.putFloat("mixFrom", session.mix.from());
        tag.putFloat("mixTo", session.mix.to());
        tag.putLong("mixStart", session.mix.start());
        tag.putInt("mixDuration", session.mix.duration());
        // The eased position at the current game time, sent alongside the raw fade parameters
        // above.
        tag.putFloat("crossfade", session.mix.value(session.stage.getLevel().getGameTime()));
        tag.putInt("pendingFade", session.pendingFade);
        // Each slot goes under audioA or audioB; an empty slot is sent as an empty compound with
        // no "playing" key.
        for (int i = 0; i < 2; i++) {
            Deck deck = session.decks[i];
            CompoundTag data = new CompoundTag();
            if (deck != null) {
                data.putString("source", deck.source);
                data.putString("name", deck.name);
                data.putUUID("session", deck.barrier.session);
                // tick treats a negative startTick as not yet started.
                data.putLong("startTick", deck.barrier.startTick());
                data.putLong("durationMs", deck.duration);
                data.putInt("ready", deck.barrier.readyCount());
                data.putInt("listeners", deck.barrier.requiredCount());
                data.putBoolean("playing", true);
            }
            tag.put(i == 0 ? "audioA" : "audioB", data);
        }
        return tag;
    }

    private static void broadcast(Session session) {
        if (!(session.stage.getLevel() instanceof ServerLevel level)) return;
        // Sends the full state to the current audience, an empty tag to earlier recipients no
        // longer in it, then stores the new set.
        List<ServerPlayer> players = ServerPlayback.audience(session.radio);
        HashSet<UUID> current = new HashSet<>();
        StagePacket packet = new StagePacket(StagePacket.DJ_AUDIO, session.stage.getBlockPos(), false, data(session));
        for (ServerPlayer player : players) {
            current.add(player.getUUID());
            PacketDistributor.sendToPlayer(player, packet);
        }
        for (UUID id : session.audience) {
            if (!current.contains(id)) {
                // Players who have gone offline are skipped.
                ServerPlayer old = level.getServer().getPlayerList().getPlayer(id);
                if (old != null) PacketDistributor.sendToPlayer(old, new StagePacket(StagePacket.DJ_AUDIO, session.stage.getBlockPos(), false, new CompoundTag()));
            }
        }
        session.audience.clear();
        session.audience.addAll(current);
    }

    private static void sendStopped(Session session) {
        if (!(session.stage.getLevel() instanceof ServerLevel level)) return;
        for (UUID id : session.audience) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            if (player != null) PacketDistributor.sendToPlayer(player, new StagePacket(StagePacket.DJ_AUDIO, session.stage.getBlockPos(), false, new CompoundTag()));
        }
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        for (Session session : new ArrayList<>(sessions.values())) {
            // The session ends if either block entity is removed, the radio is locked, the radio
            // is tuned away from the stage's channel or the level is not server-side.
            if (session.stage.isRemoved() || session.radio.isRemoved() || session.radio.isLocked()
                    || session.radio.getFrequency() != session.stage.channel || !(session.stage.getLevel() instanceof ServerLevel level)) {
                stop(session.stage);
                continue;
            }
            long now = level.getGameTime();
            // Everything below runs on even game ticks only.
            if (now % 2 != 0) continue;
            List<UUID> audience = ServerPlayback.audience(session.radio).stream().map(p -> p.getUUID()).toList();
            for (int i = 0; i < 2; i++) {
                Deck deck = session.decks[i];
                if (deck == null) continue;
                // Refreshing the required set each pass takes joining and leaving listeners into
                // account.
                deck.barrier.require(audience);
                if (deck.described) deck.barrier.start(now);
                // A deck is cleared once the time since its start reaches its length; for example
                // a 180000 ms track is dropped when offsetMs reaches 180000.
                if (deck.duration > 0 && deck.barrier.startTick() >= 0 && PlaybackBarrier.offsetMs(now, deck.barrier.startTick()) >= deck.duration)
                    session.decks[i] = null;
            }
            if (session.decks[0] == null && session.decks[1] == null) {
                stop(session.stage);
                continue;
            }
            if (session.pendingFade >= 0) {
                Deck pending = session.decks[session.pendingFade];
                if (pending == null) session.pendingFade = -1;
                else if (pending.barrier.startTick() >= 0 && now >= pending.barrier.startTick()) {
                    float target = session.pendingFade;
                    // The new fade begins at the current eased value, so interrupting a fade
                    // continues from where it is; at 0.3 with fadeTicks 40, it eases to 1 over 40
                    // ticks.
                    session.mix = new DjMix(session.mix.value(now), target, now, session.fadeTicks);
                    // The stored stage value jumps to the target at once while the mix is still
                    // easing.
                    session.stage.crossfade = target;
                    session.stage.changed();
                    session.pendingFade = -1;
                }
            }
            broadcast(session);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Drops all sessions without notifying listeners or ending radio bindings.
        sessions.clear();
    }
}
