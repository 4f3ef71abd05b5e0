// Stand-in for NeoForge 21.1's GameTestHolder (host not available here): marks a class whose @GameTest methods register.
package net.neoforged.neoforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GameTestHolder {
    /** The namespace of the holder's templates. */
    String value() default "minecraft";
}
