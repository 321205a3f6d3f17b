package ca.tweetzy.skulls;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in (stubs/) for the Skulls plug-in's API. The real plug-in gives the head with the texture
 * of a skull id from its catalogue; the stand-in server shows no textures, so every id gives a
 * plain player head.
 */
public final class Skulls {
    private static final Skulls API = new Skulls();

    public static Skulls getAPI() {
        return API;
    }

    public ItemStack getSkullItem(int skullId) {
        return new ItemStack(Material.PLAYER_HEAD);
    }
}
