// Stand-in for the LayaAir engine's way back to its host; the stand-in engine only keeps it.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
