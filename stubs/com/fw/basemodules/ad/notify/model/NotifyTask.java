// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: one notification
// task with its times, which keeps whether it was shown or skipped.
package com.fw.basemodules.ad.notify.model;

public class NotifyTask {
    public static final int PENDING = 0;
    public static final int SHOWN = 1;
    public static final int SKIPPED = 2;

    private final int notifyStart;
    private final int notifyEnd;
    private final int notifyInterval;
    private final int quietStart;
    private final int quietEnd;
    private int outcome = PENDING;

    public NotifyTask(int notifyStart, int notifyEnd, int notifyInterval, int quietStart, int quietEnd) {
        this.notifyStart = notifyStart;
        this.notifyEnd = notifyEnd;
        this.notifyInterval = notifyInterval;
        this.quietStart = quietStart;
        this.quietEnd = quietEnd;
    }

    public int getNotifyStart() {
        return notifyStart;
    }

    public int getNotifyEnd() {
        return notifyEnd;
    }

    public int getNotifyInterval() {
        return notifyInterval;
    }

    public int getQuietStart() {
        return quietStart;
    }

    public int getQuietEnd() {
        return quietEnd;
    }

    public void markShown() {
        outcome = SHOWN;
    }

    public void markSkipped() {
        outcome = SKIPPED;
    }

    public int getOutcome() {
        return outcome;
    }
}
