// Stand-in for Mojang's LogUtils (host not available here): only what the mod calls, backed by slf4j.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    public static Logger getLogger() { return LoggerFactory.getLogger(WALKER.getCallerClass()); }
}
