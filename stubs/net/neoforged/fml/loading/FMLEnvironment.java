// Stand-in for FML's FMLEnvironment (NeoForge 21.1; host not available here): the side is the one that
// StandInLoader.load(Dist) was asked for (read once, when this class initialises).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = StandInLoader.requestedDist();
}
