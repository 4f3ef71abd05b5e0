// Stand-in for FML's IModBusEvent marker (NeoForge 21.1; host not available here): events posted on a mod bus implement it.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
