package com.fenvidor.puzzle.prince.link.model;

/**
 * Models of the level replies, stored in the cache by LevelInfoRequest.
 */
public class LevelModels {

    public static class LevelInfo {
        private String json;

        public void setJson(String json) {
            this.json = json;
        }

        /**
         * The level's "data" object as JSON text.
         */
        public String getData() {
            return json;
        }
    }
}
