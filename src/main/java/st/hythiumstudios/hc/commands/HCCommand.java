/*
 * Handles the /hythiumcore command and its tab completion, switching behaviour on the command
 * usage mode read from config on every call. In "classic" mode, a single argument routes to the
 * reload, info or migrate handlers. In "ui" mode, the bare command opens the main menu, which is
 * built once in the constructor and receives this command instance. Player senders get prefixed,
 * localized messages through the language manager, while console senders get fixed strings. The
 * handlers are public, so code outside this class can also invoke them.
 */
package st.hythiumstudios.hc.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import st.hythiumstudios.hc.Core;
import st.hythiumstudios.hc.menus.HCMenu;
import st.hythiumstudios.hc.utils.MUtil;

public class HCCommand implements CommandExecutor, TabCompleter {

    private final Core plugin;
    /**
     * Created once per command instance and reused for every menu opening.
     */
    private final HCMenu hcMenu;

    /**
     * Constructor de la clase HCCommand.
     * @param plugin Instancia del plugin Core.
     */
    public HCCommand(Core plugin) {
        this.plugin = plugin;
        this.hcMenu = new HCMenu(plugin, this);
    }

    /**
     * Obtiene el menú principal asociado a este comando.
     * @return Instancia de HCMenu.
     */
    public HCMenu getHCMenu() {
        return hcMenu;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Verificar si el jugador tiene el permiso necesario
        if (!sender.hasPermission("hythiumcore.command.hc")) {
            if (sender instanceof Player) {
                sender.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage((Player) sender, "prefix") + " " + plugin.getLangManager().getMessage((Player) sender, "no_perm")));
            } else {
                sender.sendMessage(MUtil.getMColor("&cNo tienes permiso para usar este comando."));
            }
            return true;
        }

        String commandUsageMode = plugin.getConfigManager().getCommandUsageMode();
        // Builds the text put in place of {command}, for example "hythiumcore <info | migrate |
        // reload>" in classic mode and just "hythiumcore" in any other mode.
        String usageCommandIncorrectUsage = commandUsageMode.equals("classic") ? "hythiumcore <info | migrate | reload>" : "hythiumcore";

        if (commandUsageMode.equals("classic")) {
            // Modo classic: soporta subcomandos; sin argumentos se muestra el uso correcto
            if (args.length == 0) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    sender.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "incorrect_usage").replace("{command}", usageCommandIncorrectUsage)));
                } else {
                    sender.sendMessage(MUtil.getMColor("&cUso incorrecto. Usa: /hythiumcore [reload|info|migrate]"));
                }
                return true;
            } else if (args.length == 1) {
                // Lowercasing lets "RELOAD" or "Info" match the case labels.
                String subCommand = args[0].toLowerCase();
                switch (subCommand) {
                    case "reload":
                        handleReload(sender);
                        break;
                    case "info":
                        handleInfo(sender);
                        break;
                    case "migrate":
                        handleMigrate(sender);
                        break;
                    default:
                        if (sender instanceof Player) {
                            Player player = (Player) sender;
                            sender.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "invalid_subcmd")));
                        } else {
                            sender.sendMessage(MUtil.getMColor("&cSubcomando inválido. Usa: /hythiumcore [reload|info|migrate]"));
                        }
                        break;
                }
                return true;
            } else {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    sender.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "incorrect_usage").replace("{command}", usageCommandIncorrectUsage)));
                } else {
                    sender.sendMessage(MUtil.getMColor("&cUso incorrecto. Usa: /hythiumcore [reload|info|migrate]"));
                }
                return true;
            }
        } else if (commandUsageMode.equals("ui")) {
            // Modo ui: el comando base abre directamente el menú principal, solo para jugadores
            if (!(sender instanceof Player)) {
                sender.sendMessage(MUtil.getMColor("&cOnly players can execute this command in UI mode!"));
                return true;
            }
            Player player = (Player) sender;
            if (args.length == 0) {
                // Abrir el menú principal directamente
                hcMenu.openMainMenu(player);
                return true;
            } else {
                // En modo ui, no se aceptan subcomandos ni argumentos adicionales
                player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "incorrect_usage").replace("{command}", usageCommandIncorrectUsage)));
                return true;
            }
        }
        // A mode that is neither "classic" nor "ui" reaches here; nothing runs and the command
        // still reports as handled.
        return true;
    }

    /**
     * Recarga todos los componentes del plugin: configuración, datos, módulos y archivos de lenguaje.
     * @param sender Quien ejecuta el comando (puede ser Player o CommandSender).
     */
    public void handleReload(CommandSender sender) {
        // Null for console senders; it is passed to the data manager's reload as is.
        Player player = sender instanceof Player ? (Player) sender : null;

        // Recargar configuración general
        plugin.getConfigManager().reloadConfig();
        plugin.getDataManager().reload(player);
        // Languages are reloaded before the valid and available lists are read below, so the check
        // reflects the freshly loaded files.
        plugin.getLangManager().reloadLanguages();
        plugin.getModuleManager().reloadModules();

        List<String> validLanguages = plugin.getLangManager().getValidLanguages();
        List<String> allLanguages = plugin.getLangManager().getAvailableLanguages();

        // Verificar si hay idiomas que no serán mostrados
        if (validLanguages.size() < allLanguages.size()) {
            List<String> invalidLanguages = new ArrayList<>(allLanguages);
            invalidLanguages.removeAll(validLanguages);

            for (String invalidLang : invalidLanguages) {
                if (sender instanceof Player) {
                    sender.sendMessage(MUtil.getMColor("&cEl path 'lang_cmd.menu.lang_selected' o 'lang_cmd.menu.lang_no_selected' no tiene el placeholder {lang}"));
                    sender.sendMessage(MUtil.getMColor("en el archivo de idioma " + invalidLang + ". Los mensajes de ese idioma no se podrán mostrar."));
                } else {
                    plugin.getLogger().warning("El path 'lang_cmd.menu.lang_selected' o 'lang_cmd.menu.lang_no_selected' no tiene el placeholder {lang}");
                    plugin.getLogger().severe("en el archivo de idioma " + invalidLang + ". Los mensajes de ese idioma no se podrán mostrar.");
                }
            }
        }

        // Mensaje de éxito
        if (sender instanceof Player) {
            // The success message is looked up after every reload, so it comes from the newly
            // loaded language data.
            sender.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "reload")));
        } else {
            sender.sendMessage(MUtil.getMColor("&aConfiguración recargada."));
        }
    }

    /**
     * Envía información detallada del plugin al remitente.
     * @param sender Quien ejecuta el comando.
     */
    public void handleInfo(CommandSender sender) {
        sender.sendMessage(MUtil.getMColor("&f[HC] &aHythiumCore Info"));
        sender.sendMessage(MUtil.getMColor("&7- Versión: &f" + plugin.getPVersion()));
        // The author list from the plugin is joined into one comma-separated line.
        sender.sendMessage(MUtil.getMColor("&7- Autores: &f" + String.join(", ", plugin.getPAuthor())));
        sender.sendMessage(MUtil.getMColor("&7- Servidor: &f" + plugin.getServerVersion()));
        sender.sendMessage(MUtil.getMColor("&7- Creado por: &fCorvanta Labs"));

        // Only players have a stored language, so consoles get no language line.
        if (sender instanceof Player) {
            Player player = (Player) sender;
            sender.sendMessage(MUtil.getMColor("&7- Idioma: &f" + plugin.getDataManager().getPlayerLang(player)));
        }
    }

    /**
     * Maneja la migración de datos de YAML a DB.
     * @param sender Quien ejecuta el comando.
     */
    public void handleMigrate(CommandSender sender) {
        String storageType = plugin.getDataManager().getStorageType();
        boolean dbEnabled = plugin.getConfigManager().getConfig().getBoolean("database.enabled", false);

        // Verificar si storageType es "database" o database.enabled es true
        if (storageType.equals("database") || dbEnabled) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "migration_no_available")));
            } else {
                sender.sendMessage(MUtil.getMColor("&cMigration is not available: system_storage is 'database' or database.enabled is true."));
            }
            return;
        }

        // Realizar migración de datos de YAML a la base de datos
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // The data manager is passed in as the YAML source; console runs pass a null player.
            plugin.getDataManager().getDBManager().migrateDataFromYAML(plugin.getDataManager(), player);
        } else {
            plugin.getDataManager().getDBManager().migrateDataFromYAML(plugin.getDataManager(), null);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        String commandUsageMode = plugin.getConfigManager().getCommandUsageMode();
        // Suggestions are given only in classic mode, only for the first argument and only to
        // senders holding the command permission; in every other case the list is empty.
        if (commandUsageMode.equals("classic") && args.length == 1 && sender.hasPermission("hythiumcore.command.hc")) {
            List<String> completions = new ArrayList<>();
            completions.add("reload");
            completions.add("info");
            completions.add("migrate");

            List<String> filtered = new ArrayList<>();
            // This is a case-insensitive prefix match: "re" yields [reload], "m" yields [migrate],
            // and an empty argument yields all three.
            String lastArg = args[0].toLowerCase();
            for (String completion : completions) {
                if (completion.toLowerCase().startsWith(lastArg)) {
                    filtered.add(completion);
                }
            }
            return filtered;
        }
        // En modo ui, no se sugieren subcomandos
        return new ArrayList<>();
    }
}
