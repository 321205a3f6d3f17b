/*
 * Broadcasts configured join, first-join and quit messages and shows join titles. The module
 * registers itself as a Bukkit listener when it is built. A first join is detected by the absence
 * of stored data for the player's UUID. Such a player is given a default language and, when
 * first-join messages are enabled, receives the first-join broadcast and title in place of the
 * usual ones. All switches and texts come from JoinAndExitManager, and reload reads them again.
 */
package st.hythiumstudios.hc.modules;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import st.hythiumstudios.hc.Core;
import st.hythiumstudios.hc.managers.DataManager;
import st.hythiumstudios.hc.managers.modules.AbstractModule;
import st.hythiumstudios.hc.managers.modules.JoinAndExitManager;
import st.hythiumstudios.hc.utils.MUtil;

public class JoinAndExitModule extends AbstractModule implements Listener {

    private final Core plugin;
    private final JoinAndExitManager manager;
    private final DataManager dataManager;

    public JoinAndExitModule(Core plugin) {
        super("join_and_exit");
        this.plugin = plugin;
        this.manager = new JoinAndExitManager(plugin);
        this.dataManager = plugin.getDataManager(); // Get the DataManager instance

        // Registration happens in the constructor, so each instance adds its own set of handlers.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public void reload() {
        manager.loadConfig();
    }

    // LOWEST runs this before DataManager's join handler, which would create the player's data
    // first and hide a first join.
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // While the module is off, first-join detection and the default language are skipped as
        // well.
        if (!manager.isEnabled()) return;

        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        boolean isFirstJoin = !dataManager.hasPlayerData(playerUUID);

        // Set default language for new players using DataManager
        if (isFirstJoin) {
            dataManager.setDefaultLang(playerUUID);
        }

        // The return stops the usual join message from also being sent. When first-join messages
        // are off, a new player falls through to the usual join message instead.
        if (isFirstJoin && manager.isFirstJoinEnabled()) {
            // Example: with a message such as "{player} arrived", the player's name replaces the
            // placeholder before colors are applied.
            String message = MUtil.getMColor(manager.getFirstJoinMessage().replace("{player}", player.getName()));
            Bukkit.broadcastMessage(message);
            player.sendTitle(
                    MUtil.getMColor(manager.getFirstJoinTitle()),
                    MUtil.getMColor(manager.getFirstJoinSubTitle()),
                    manager.getFirstJoinFadeIn(),
                    manager.getFirstJoinStay(),
                    manager.getFirstJoinFadeOut()
            );
            return;
        }

        if (manager.isJoinEnabled()) {
            String message = MUtil.getMColor(manager.getJoinMessage().replace("{player}", player.getName()));
            Bukkit.broadcastMessage(message);
            player.sendTitle(
                    MUtil.getMColor(manager.getJoinTitle()),
                    MUtil.getMColor(manager.getJoinSubTitle()),
                    manager.getJoinFadeIn(),
                    manager.getJoinStay(),
                    manager.getJoinFadeOut()
            );
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // A quit message needs both the module switch and the exit switch to be on.
        if (!manager.isEnabled() || !manager.isExitEnabled()) return;

        Player player = event.getPlayer();
        String message = MUtil.getMColor(manager.getExitMessage().replace("{player}", player.getName()));
        Bukkit.broadcastMessage(message);
    }
}
