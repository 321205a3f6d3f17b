/*
 * Loads config.yml from the plugin data folder, copying the bundled default there if the file is
 * absent. From it, derives two validated settings: the storage type, limited to "yml" or
 * "database" and kept in step with database.enabled, and the command usage mode, limited to
 * "classic" or "ui". Corrections to the storage keys are written back to disk, while an invalid
 * mode falls back only in memory. reloadConfig rereads the file and reruns the same checks, and
 * the getters return the results of the last run.
 */
package st.hythiumstudios.hc.managers;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import st.hythiumstudios.hc.Core;

public class ConfigManager {
    private final Core plugin;
    private File configFile;
    private FileConfiguration config;
    private String systemStorage;
    private String commandUsageMode;

    public ConfigManager(Core plugin) {
        this.plugin = plugin;
        // Order matters: loadConfigValues reads the config field that setupConfig fills.
        setupConfig();
        loadConfigValues(); // Cargar los valores de system_storage y command_usage_mode
    }

    private void setupConfig() {
        configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            // With replace set to false, an existing file is never overwritten; the copy happens
            // only when the file is absent.
            plugin.saveResource("config.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    private void loadConfigValues() {
        // Verificar si system_storage no está definido o es inválido
        if (!config.isSet("system_storage") || config.getString("system_storage") == null || config.getString("system_storage").trim().isEmpty()) {
            config.set("system_storage", "yml");
            saveConfig();
            plugin.getLogger().warning("No se encontró un tipo de almacenamiento en el config.yml. Estableciendo el predeterminado 'yml'.");
        }
        // Lowercasing makes the check case-insensitive, so "YML" or "Database" are accepted and
        // kept in lowercase.
        systemStorage = config.getString("system_storage", "yml").toLowerCase();
        if (!systemStorage.equals("yml") && !systemStorage.equals("database")) {
            plugin.getLogger().warning("Valor inválido para system_storage en config.yml: " + systemStorage + ". Usando 'yml' por defecto.");
            config.set("system_storage", "yml");
            saveConfig();
            systemStorage = "yml";
        }

        // Validar consistencia entre system_storage y database.enabled
        boolean dbEnabled = config.getBoolean("database.enabled", false);
        if (systemStorage.equals("yml") && dbEnabled) {
            plugin.getLogger().warning("system_storage está configurado como 'yml', pero database.enabled es true. Desactivando database.enabled.");
            config.set("database.enabled", false);
            saveConfig();
        }
        // Database storage needs database.enabled to be true. When it is false, storage falls back
        // to "yml" and the database is not switched on.
        if (systemStorage.equals("database") && !dbEnabled) {
            plugin.getLogger().warning("system_storage está configurado como 'database', pero database.enabled es false. Cambiando system_storage a 'yml'.");
            config.set("system_storage", "yml");
            saveConfig();
            systemStorage = "yml";
        }

        // Validar command_usage_mode
        String mode = config.getString("command_usage_mode", "classic").toLowerCase();
        // Unlike the storage checks, this fallback is not saved, so the invalid value stays in the
        // file and the warning repeats on every load or reload.
        if (!mode.equals("classic") && !mode.equals("ui")) {
            plugin.getLogger().warning("Valor inválido para command_usage_mode en config.yml: " + mode + ". Usando 'classic' por defecto.");
            commandUsageMode = "classic";
        } else {
            commandUsageMode = mode;
        }
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        loadConfigValues(); // Recargar los valores al recargar el archivo
    }

    public void saveConfig() {
        try {
            // A failed save is only logged; callers get no signal that the file was not written.
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().severe("No se pudo guardar el config.yml: " + e.getMessage());
        }
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public String getSystemStorage() {
        return systemStorage;
    }

    public String getCommandUsageMode() {
        return commandUsageMode;
    }
}
