package com.fenvidor.puzzle.prince.link.analytics;

/**
 * The server tag of one user group and whether it asks for real-time events.
 */
public class UserGroupInfo {
    public final String name;
    public final String tag;
    public final int realTime;

    public UserGroupInfo(String name, String tag, int realTime) {
        this.name = name;
        this.tag = tag;
        this.realTime = realTime;
    }
}
