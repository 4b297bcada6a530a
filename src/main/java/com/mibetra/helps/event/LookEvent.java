package com.mibetra.helps.event;

/**
 * EventBus event asking the composition page at the given position to reload its list.
 */
public class LookEvent {
    private final int pos;

    public LookEvent(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }
}
