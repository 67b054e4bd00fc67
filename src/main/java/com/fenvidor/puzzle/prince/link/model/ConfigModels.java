package com.fenvidor.puzzle.prince.link.model;

/**
 * Models of the config reply, stored in the cache by ConfigRequest.
 */
public class ConfigModels {

    public static class ConfigData {
        private String json;

        public void setJson(String json) {
            this.json = json;
        }

        public String getJson() {
            return json;
        }
    }
}
