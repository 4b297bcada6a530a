package com.mibetra.helps.ad.entity;

/**
 * An ad row mixed into a composition list; the type (1 or 2) picks the kind of info ad shown.
 */
public class AdType {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
