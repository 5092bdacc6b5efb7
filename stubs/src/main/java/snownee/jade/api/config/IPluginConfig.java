// Stand-in for Jade's IPluginConfig (Jade is not served): Jade's own options, unused by the mods.
package snownee.jade.api.config;

public interface IPluginConfig {
}
