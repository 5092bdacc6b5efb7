/*
 * Publishes the binding singleton to KubeJS scripts under the global name ArchitectsTime, so
 * scripts can call its public methods directly.
 */
package com.meldelor.architectstime.compat.kubejs;

import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

public final class ArchitectsTimeKubePlugin implements KubeJSPlugin {
    @Override
    public void registerBindings(BindingRegistry bindings) {
        bindings.add("ArchitectsTime", ArchitectsTimeKubeBinding.INSTANCE);
    }
}
