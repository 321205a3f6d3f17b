/*
 * Holds the plugin's modules in a map keyed by a string identifier, registers one
 * JoinAndExitModule at construction, and reloads them on request.
 */
package st.hythiumstudios.hc.managers.modules;

import java.util.HashMap;
import java.util.Map;

import st.hythiumstudios.hc.Core;
import st.hythiumstudios.hc.modules.JoinAndExitModule;

public class ModuleManager {

    private final Core plugin;
    private final Map<String, AbstractModule> modules;

    public ModuleManager(Core plugin) {
        this.plugin = plugin;
        this.modules = new HashMap<>();
        initializeModules();
    }

    private void initializeModules() {
        // Registrar el módulo de Join And Exit
        JoinAndExitModule joinAndExitModule = new JoinAndExitModule(plugin);
        modules.put("join_and_exit", joinAndExitModule);
    }


    /**
     * With a HashMap the reload order among modules is not defined, so no module's reload may rely
     * on another's having run first.
     */
    public void reloadModules() {
        for (AbstractModule module : modules.values()) {
            module.reload();
        }
    }

    public Map<String, AbstractModule> getModules() {
        // Returns the live map rather than a copy, so entries a caller adds or removes take part
        // in later reloadModules calls.
        return modules;
    }

}
