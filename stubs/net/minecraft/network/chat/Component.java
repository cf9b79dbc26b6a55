// Stand-in for Minecraft's Component (the game is not available here): literal or translatable text.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static Component empty() { return literal(""); }

    static Component literal(String text) { return () -> text; }

    /** Resolves the key through the loaded languages and fills %s and %n$s with the arguments. */
    static Component translatable(String key, Object... args) {
        // Here %% stays as is; Minecraft turns it into a single %.
        Pattern arg = Pattern.compile("%(?:(\\d+)\\$)?s");
        return () -> {
            Matcher m = arg.matcher(Language.getOrDefault(key));
            StringBuilder sb = new StringBuilder();
            int next = 0;
            while (m.find()) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object a = i < args.length ? args[i] : "";
                m.appendReplacement(sb, Matcher.quoteReplacement(a instanceof Component c ? c.getString() : String.valueOf(a)));
            }
            m.appendTail(sb);
            return sb.toString();
        };
    }
}
