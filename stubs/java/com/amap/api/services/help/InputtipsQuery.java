// Stand-in for the AMap search SDK class InputtipsQuery (outside code not available here): what
// Inputtips looks up.
package com.amap.api.services.help;

/**
 * The typed keyword, a city (name or code, may be empty) and whether tips must lie in that city.
 */
public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
