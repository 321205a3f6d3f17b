package st.hythiumstudios.hc.utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

public class MUtil {

    /**
     * Get M-Colored String (for MC)
     *
     * @param message - Message that you want to make colored
     * @return - The colored message
     */
    public static String getMColor(final String message) {
        // Hex colors are translated before '&' codes, so that the '&' in "&#" is consumed by the
        // hex pattern rather than by the legacy code pass.
        String finalMsg = translateRGBColors(message);
        finalMsg = ChatColor.translateAlternateColorCodes('&', finalMsg);
        return finalMsg;
    }

    /**
     * Get M-Colored Strings (for MC)
     *
     * @param message - Messages that you want to make colored
     * @return - The colored messages
     */
    public static List<String> getMColor(final List<String> message) {
        final List<String> finalMsg = new ArrayList<>();
        for (String str : message) {
            str = translateRGBColors(str);
            finalMsg.add(ChatColor.translateAlternateColorCodes('&', str));
        }
        return finalMsg;
    }

    /**
     * Translate RGB color codes to their corresponding ChatColors
     *
     * @param message - The message that you want to make colored
     * @return - The message that has RGB colors translated to ChatColors
     */
    private static String translateRGBColors(final String message) {
        // Case-insensitive; matches "&#RRGGBB" or a bare "#RRGGBB". For example, "&#FF0000Hi"
        // becomes the red ChatColor followed by "Hi". A "#" followed by six hex digits inside
        // ordinary text is converted too.
        final Pattern pattern = Pattern.compile("(?i)(?:&#|#)([A-Fa-f0-9]{6})");

        final Matcher matcher = pattern.matcher(message);
        final StringBuffer result = new StringBuffer(message.length());
        while (matcher.find()) {
            final String hexColor = matcher.group(1);
            final ChatColor color = hexToChatColor(hexColor);
            // appendReplacement treats '$' and '\' in the replacement as group references and
            // escapes. The replacement comes from the ChatColor's toString, which is expected to
            // hold only section signs and hex digits, so it is passed through unquoted.
            matcher.appendReplacement(result, color.toString());
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * Convert a hexadecimal color string to a ChatColor
     *
     * @param hexColor - The hexadecimal color string
     * @return - The corresponding ChatColor
     */
    private static ChatColor hexToChatColor(final String hexColor) {
        // Always six hex digits, so the value fits in 0..0xFFFFFF and parseInt cannot fail.
        final int rgb = Integer.parseInt(hexColor, 16);
        final Color color = new Color(rgb);
        return ChatColor.of(color);
    }
}
