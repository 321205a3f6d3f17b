package st.hythiumstudios.hc;

import java.util.List;

import st.hythiumstudios.hc.api.HythiumPlaceholder;
import st.hythiumstudios.hc.commands.HCCommand;
import st.hythiumstudios.hc.commands.LangCommand;
import st.hythiumstudios.hc.events.InvEvents;
import st.hythiumstudios.hc.managers.ConfigManager;
import st.hythiumstudios.hc.managers.DataManager;
import st.hythiumstudios.hc.managers.commands.LangManager;
import st.hythiumstudios.hc.managers.modules.ModuleManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Clase principal del plugin. Crea los managers en orden, porque cada uno lee el anterior:
 * ConfigManager, DataManager, LangManager y ModuleManager.
 */
public class Core extends JavaPlugin {
    private ConfigManager configManager;
    private DataManager dataManager;
    private LangManager langManager;
    private ModuleManager moduleManager;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        dataManager = new DataManager(this);
        // LangManager is handed dataManager, so DataManager must be built before it.
        langManager = new LangManager(this, dataManager);
        moduleManager = new ModuleManager(this);

        HCCommand hcCommand = new HCCommand(this);
        // getCommand gives null for a name missing from plugin.yml, and the chained call then
        // throws and stops the enable.
        getCommand("hythiumcore").setExecutor(hcCommand);
        getCommand("hythiumcore").setTabCompleter(hcCommand);
        LangCommand langCommand = new LangCommand(this);
        getCommand("lang").setExecutor(langCommand);
        getCommand("lang").setTabCompleter(langCommand);

        // InvEvents lee el ejecutor del comando "hc", así que se registra después de los comandos.
        getServer().getPluginManager().registerEvents(new InvEvents(this), this);
        new HythiumPlaceholder(this).register();

        dataManager.onServerStart();
        getLogger().info("HythiumCore " + getPVersion() + " activado.");
    }

    @Override
    public void onDisable() {
        // dataManager is still null when onEnable failed before creating it, and this check keeps
        // that shutdown from throwing.
        if (dataManager != null) {
            dataManager.getDBManager().closeConnection();
        }
        getLogger().info("HythiumCore desactivado.");
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public LangManager getLangManager() {
        return langManager;
    }

    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    /**
     * Versión del plugin, la de plugin.yml.
     * @return La versión.
     */
    public String getPVersion() {
        // Read from plugin.yml. The info command prints it, 1.0.0-b1 in the tests.
        return getDescription().getVersion();
    }

    /**
     * Autores del plugin, los de plugin.yml.
     * @return La lista de autores.
     */
    public List<String> getPAuthor() {
        // Gives an empty list when plugin.yml names no authors.
        return getDescription().getAuthors();
    }

    /**
     * Versión del servidor en el que corre el plugin.
     * @return La versión del servidor.
     */
    public String getServerVersion() {
        return getServer().getVersion();
    }
}
