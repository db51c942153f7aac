package com.baidu.navi.adapter;

/**
 * Holds the callback through which a search result list asks its page to search again.
 */
public final class SearchListenerHolder {

    private SearchListenerHolder() {
    }

    public interface SearchListener {
        /** Search the same request again over the network, from its first page. */
        void onSearchOnline();

        /** Search the same request again over the network, country-wide instead of in the district. */
        void onSearchGlobal();
    }
}
