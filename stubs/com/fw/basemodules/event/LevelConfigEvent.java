// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the event it
// posts on EventBus when the level config may have changed.
package com.fw.basemodules.event;

public class LevelConfigEvent {
    public final boolean changed;

    public LevelConfigEvent(boolean changed) {
        this.changed = changed;
    }
}
