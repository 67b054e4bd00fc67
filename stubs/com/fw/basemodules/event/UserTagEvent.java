// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the event it
// posts on EventBus.
package com.fw.basemodules.event;

public class UserTagEvent {
}
