/*
 * Handles the /lang command, which lets a player pick the language used for their messages, with
 * behaviour chosen by the configured command usage mode. In classic mode, the single argument is
 * checked against the language manager's valid languages and stored through the data manager. In
 * ui mode, the bare command opens the language menu built in the constructor. Tab completion
 * suggests valid language codes only in classic mode.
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
import st.hythiumstudios.hc.menus.LangMenu;
import st.hythiumstudios.hc.utils.MUtil;

public class LangCommand implements CommandExecutor, TabCompleter {

    private final Core plugin;
    private final LangMenu langMenu;

    /**
     * Constructor de la clase LangCommand.
     * @param plugin Instancia del plugin Core.
     */
    public LangCommand(Core plugin) {
        this.plugin = plugin;
        this.langMenu = new LangMenu(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Both modes act on a player's stored language or open a menu, so non-players are rejected
        // before the mode is read.
        if (!(sender instanceof Player)) {
            sender.sendMessage(MUtil.getMColor("&cOnly players can execute this command!"));
            return true;
        }

        Player player = (Player) sender;

        String commandUsageMode = plugin.getConfigManager().getCommandUsageMode();
        String usageCommandIncorrectUsage = commandUsageMode.equals("classic") ? "lang <lang>" : "lang";

        if (commandUsageMode.equals("classic")) {
            // Modo classic: si se pasa un argumento, se cambia el idioma; si no hay args, se muestra error
            if (args.length == 0) {
                player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "lang_cmd.incorrect_usage").replace("{command}", usageCommandIncorrectUsage)));
                return true;
            } else if (args.length == 1) {
                String lang = args[0];
                // Only languages that passed the language manager's validation are accepted. The
                // contains check is case-sensitive, so "ES" is not accepted when the list holds
                // "es".
                List<String> availableLanguages = plugin.getLangManager().getValidLanguages();

                if (!availableLanguages.contains(lang)) {
                    player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "lang_cmd.invalid_lang")));
                    return true;
                }

                String currentLang = plugin.getDataManager().getPlayerLang(player);
                // Choosing the language already stored sends a notice and skips the write.
                if (lang.equals(currentLang)) {
                    player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "lang_cmd.already_selected")));
                    return true;
                }

                plugin.getDataManager().setPlayerLang(player, lang);
                // The {lang} placeholder in the success message is replaced with the code exactly
                // as the player typed it.
                player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "lang_cmd.success").replace("{lang}", lang)));
                return true;
            } else {
                player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "lang_cmd.incorrect_usage").replace("{command}", usageCommandIncorrectUsage)));
                return true;
            }
        } else if (commandUsageMode.equals("ui")) {
            // Modo ui: el comando base abre directamente el menú, sin subcomandos ni argumentos
            if (args.length == 0) {
                // Any argument in ui mode falls to the else branch below instead of being read as
                // a language.
                langMenu.openLanguageMenu(player, 0);
                return true;
            } else {
                // En modo ui, no se aceptan subcomandos ni argumentos adicionales
                player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "lang_cmd.incorrect_usage").replace("{command}", usageCommandIncorrectUsage)));
                return true;
            }
        }
        // A mode that is neither "classic" nor "ui" does nothing here and still reports the
        // command as handled.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        String commandUsageMode = plugin.getConfigManager().getCommandUsageMode();
        // Unlike /hythiumcore, no permission is checked here. Valid languages are filtered by a
        // case-insensitive prefix, so "E" matches "en" and "es", while an empty argument lists
        // them all.
        if (commandUsageMode.equals("classic") && args.length == 1) {
            List<String> languages = plugin.getLangManager().getValidLanguages();
            List<String> completions = new ArrayList<>();
            for (String lang : languages) {
                if (lang.toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(lang);
                }
            }
            return completions;
        }
        // En modo ui, no se sugieren subcomandos
        return new ArrayList<>();
    }
}
