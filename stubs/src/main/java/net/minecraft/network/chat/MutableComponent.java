// Stand-in for Minecraft 1.21.1's MutableComponent. A translatable one reads its key from
// assets/<namespace>/lang/en_us.json on the class path (the namespace is the key's second part),
// then from minecraft's, and falls back to the key itself.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Colours don't show in the plain text that getString gives. */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(text != null ? text : translate());
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    private String translate() {
        String[] parts = key.split("\\.");
        String pattern = language(parts.length > 1 ? parts[1] : "minecraft").get(key);
        if (pattern == null) pattern = language("minecraft").getOrDefault(key, key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        try {
            // String.format takes any Java specifier, so %d or %.1f format here, while Minecraft
            // accepts only %s, %n$s and %% and shows the raw pattern otherwise.
            return String.format(pattern, shown);
        } catch (IllegalFormatException badPattern) {
            return pattern;
        }
    }

    private static Map<String, String> language(String namespace) {
        return LANGUAGES.computeIfAbsent(namespace, name -> {
            try (InputStream in = MutableComponent.class.getResourceAsStream(
                "/assets/" + name + "/lang/en_us.json")) {
                if (in == null) return Map.of();
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            } catch (java.io.IOException unreadable) {
                return Map.of();
            }
        });
    }
}
