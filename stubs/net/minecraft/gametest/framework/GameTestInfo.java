// Stand-in for Minecraft 1.21.1's GameTestInfo (host not available here): one running game test and its area.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class GameTestInfo {
    private final TestFunction testFunction;
    private final ServerLevel level;
    private final BlockPos structureBlockPos;
    private final Vec3i structureSize;
    private final Map<Runnable, Long> runAtTickTimeMap = new LinkedHashMap<>();
    private long startTick;
    private long tickCount;
    private boolean started;
    private boolean done;
    @Nullable
    private Throwable error;
    private long startTime;
    private long runTime;

    /** Stand-in constructor (the host's also takes the rotation and retry options): the test runs in the prepared area at structureBlockPos. */
    public GameTestInfo(TestFunction testFunction, ServerLevel level, BlockPos structureBlockPos, Vec3i structureSize) {
        this.testFunction = testFunction;
        this.level = level;
        this.structureBlockPos = structureBlockPos;
        this.structureSize = structureSize;
    }

    /** The test function runs on the first tick at or after setupTicks from now. */
    public void startExecution(int delay) {
        this.startTick = level.getGameTime() + testFunction.setupTicks() + delay;
    }

    public void tick() {
        if (done) return;
        tickCount = level.getGameTime() - startTick;
        if (tickCount < 0) return;
        if (!started) startTest();
        Iterator<Map.Entry<Runnable, Long>> iterator = runAtTickTimeMap.entrySet().iterator();
        List<Runnable> due = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<Runnable, Long> entry = iterator.next();
            if (entry.getValue() <= tickCount) {
                due.add(entry.getKey());
                iterator.remove();
            }
        }
        // Once a runnable ends the test, the rest due on this tick are skipped here; Minecraft's
        // runs every due runnable.
        for (Runnable runnable : due) {
            if (done) return;
            try {
                runnable.run();
            } catch (Throwable e) {
                fail(e);
            }
        }
        if (!done && tickCount > testFunction.maxTicks()) {
            fail(new GameTestTimeoutException("Didn't succeed or fail within " + testFunction.maxTicks() + " ticks"));
        }
    }

    private void startTest() {
        started = true;
        startTime = System.currentTimeMillis();
        try {
            testFunction.run(new GameTestHelper(this));
        } catch (Throwable e) {
            fail(e);
        }
    }

    public void setRunAtTickTime(long tickTime, Runnable runnable) { runAtTickTimeMap.put(runnable, tickTime); }

    public long getTick() { return tickCount; }

    public void succeed() {
        if (error != null) return;
        finish();
        AABB bounds = getStructureBounds();
        for (Entity entity : level.getEntitiesOfClass(Entity.class, bounds.inflate(1.0), entity -> !(entity instanceof Player)))
            entity.remove(Entity.RemovalReason.DISCARDED);
    }

    public void fail(Throwable error) {
        if (done) return;
        this.error = error;
        if (!started) startTime = System.currentTimeMillis();
        finish();
    }

    private void finish() {
        if (!done) {
            done = true;
            runTime = System.currentTimeMillis() - startTime;
        }
    }

    public boolean isDone() { return done; }

    public boolean hasSucceeded() { return done && error == null; }

    @Nullable
    public Throwable getError() { return error; }

    public String getTestName() { return testFunction.testName(); }

    public TestFunction getTestFunction() { return testFunction; }

    public boolean isRequired() { return testFunction.required(); }

    public long getRunTime() { return runTime; }

    public ServerLevel getLevel() { return level; }

    public BlockPos getStructureBlockPos() { return structureBlockPos; }

    /**
     * An unrotated box from the structure block position spanning structureSize; Minecraft's takes
     * the box from the structure block entity, rotation included.
     */
    public AABB getStructureBounds() {
        return new AABB(structureBlockPos.getX(), structureBlockPos.getY(), structureBlockPos.getZ(),
                structureBlockPos.getX() + structureSize.getX(), structureBlockPos.getY() + structureSize.getY(), structureBlockPos.getZ() + structureSize.getZ());
    }

    @Override
    public String toString() { return testFunction.testName(); }
}
