/*
 * Exposes the plugin's language messages to PlaceholderAPI under the "hcl" identifier, so a
 * placeholder such as %hcl_<key>% resolves to the requesting player's translation of that key
 * through the Core's language manager.
 */
package st.hythiumstudios.hc.api;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import st.hythiumstudios.hc.Core;

public class HythiumPlaceholder extends PlaceholderExpansion {
    private final Core plugin;

    /**
     * Constructor de la clase HythiumPlaceholder.
     * @param plugin Instancia del plugin Core.
     */
    public HythiumPlaceholder(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @NotNull
    @Override
    public String getAuthor() {
        return "Veltrane";
    }

    @NotNull
    @Override
    public String getIdentifier() {
        return "hcl";
    }

    @NotNull
    @Override
    public String getVersion() {
        return "1.0.0-b1";
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // Offline-player requests arrive with a null player and cannot be matched to a language,
        // so they, like an empty key, resolve to an empty string.
        if (player == null || params.isEmpty()) {
            return "";
        }
        return plugin.getLangManager().getMessage(player, params);
    }
}
