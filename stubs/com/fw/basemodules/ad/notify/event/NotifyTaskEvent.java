// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the event it
// posts on EventBus when a notification may be shown.
package com.fw.basemodules.ad.notify.event;

import com.fw.basemodules.ad.notify.model.NotifyTask;

public class NotifyTaskEvent {
    public final NotifyTask task;

    public NotifyTaskEvent(NotifyTask task) {
        this.task = task;
    }
}
