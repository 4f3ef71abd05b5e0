// Stand-in for Minecraft 1.21.1's GameTestAssertException (host not available here).
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
