package com.calvaria.chengyu.event;

/**
 * Posted by an idiom page (DaTiFragment) when its "next" button is tapped; position is the page's.
 */
public class HomeEvent {
    private final int position;

    public HomeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
