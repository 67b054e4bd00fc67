package com.fenvidor.puzzle.prince.link.util;

public class ApiConfig {
    /**
     * The game server, from the system property server.url.
     */
    public static final String BASE_URL = System.getProperty("server.url", "http://localhost:8080/");
}
