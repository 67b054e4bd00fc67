// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the API types a
// request can be built for.
package com.fw.basemodules;

public class ApiConfig {

    public enum ApiType {
        BASE_IF
    }
}
