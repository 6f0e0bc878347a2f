/*
 * Recent-query search suggestions provider that registers its content authority and
 * DATABASE_MODE_QUERIES mode with the base class when constructed.
 */
package net.beltavan.vrplayer.content;

import android.content.SearchRecentSuggestionsProvider;

public class SimpleSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    /**
     * Must equal the authority the provider is registered under for suggestions to be found.
     */
    public final static String AUTHORITY = "net.beltavan.vrplayer.content.SimpleSearchSuggestionsProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    private final static String LOG_TAG = SimpleSearchSuggestionsProvider.class.getSimpleName();

    public SimpleSearchSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
