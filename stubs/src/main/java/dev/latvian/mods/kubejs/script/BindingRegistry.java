// Stand-in for KubeJS's BindingRegistry (KubeJS is not served): the global names scripts can reach.
package dev.latvian.mods.kubejs.script;

import java.util.LinkedHashMap;
import java.util.Map;

public class BindingRegistry {
    private final Map<String, Object> bindings = new LinkedHashMap<>();

    public void add(String name, Object value) { bindings.put(name, value); }

    public Map<String, Object> getBindings() { return bindings; }
}
