// Stand-in for NeoForge SPI's IModInfo (NeoForge 21.1; host not available here): one [[mods]] entry of a neoforge.mods.toml.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();
}
