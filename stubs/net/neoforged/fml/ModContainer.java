// Stand-in for FML's ModContainer (NeoForge 21.1; host not available here): one loaded mod.
package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModInfo;

public abstract class ModContainer {
    protected final String modId;
    protected final IModInfo modInfo;

    public ModContainer(IModInfo info) {
        this.modId = info.getModId();
        this.modInfo = info;
    }

    public final String getModId() {
        return modId;
    }

    public IModInfo getModInfo() {
        return modInfo;
    }
}
