// Stand-in for Minecraft's SharedSuggestionProvider (the game is not available here): suggests the names that start with what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> names, SuggestionsBuilder b) {
        String typed = b.getRemaining().toLowerCase(Locale.ROOT);
        // Only the start is matched here; Minecraft also matches after an underscore.
        for (String n : names) if (n.toLowerCase(Locale.ROOT).startsWith(typed)) b.suggest(n);
        return CompletableFuture.completedFuture(b.build());
    }
}
