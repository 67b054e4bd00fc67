// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the server base
// URL, taken from the system property "server.url" at each call.
package com.fw.basemodules;

import android.content.Context;

public class ServerConfig {

    private static ServerConfig instance;

    public static synchronized ServerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public String getBaseUrl() {
        return System.getProperty("server.url", "http://localhost:8080/");
    }
}
