/*
 * Callback interface reporting a change toward one of four directions.
 */
package com.youzan.mobile.zui.emojiicon;

public interface DirectionListener {

    void onDirectionChanged(Direction direction);

    enum Direction {
        TOP, BOTTOM, LEFT, RIGHT
    }

}
