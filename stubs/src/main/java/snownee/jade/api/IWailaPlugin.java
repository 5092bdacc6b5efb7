// Stand-in for Jade's IWailaPlugin (Jade is not served): a plugin's common and client registration.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}
