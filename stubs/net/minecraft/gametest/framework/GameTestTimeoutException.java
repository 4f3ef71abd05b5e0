// Stand-in for Minecraft 1.21.1's GameTestTimeoutException (host not available here).
package net.minecraft.gametest.framework;

public class GameTestTimeoutException extends RuntimeException {
    public GameTestTimeoutException(String message) {
        super(message);
    }
}
