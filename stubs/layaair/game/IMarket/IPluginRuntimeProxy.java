package layaair.game.IMarket;

/** Stand-in for the LayaAir engine's runtime proxy type: the shell calls none of its members. */
public interface IPluginRuntimeProxy {
}
