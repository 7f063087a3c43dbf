/*
 * Maps task priorities to stored ints 0 to 4 and to a color resource for each. fromValue reverses
 * getValue.
 */
package com.fenreno.database.entity;

import com.fenreno.database.R;

public enum TaskPriority {
    LOWEST(0, R.color.priority0),
    LOW(1, R.color.priority1),
    NORMAL(2, R.color.priority2),
    HIGH(3, R.color.priority3),
    HIGHEST(4, R.color.priority4);

    private final int value;
    private final int colorRes;

    TaskPriority(int value, int colorRes) {
        this.value = value;
        this.colorRes = colorRes;
    }

    public int getValue() {
        return value;
    }

    public int getColorRes() {
        return colorRes;
    }

    /**
     * Values outside 0 to 4, such as -1 or 7, fall back to LOWEST rather than failing, so stored
     * data never produces a null priority.
     */
    public static TaskPriority fromValue(int value) {
        switch (value) {
            case 0:
                return LOWEST;
            case 1:
                return LOW;
            case 2:
                return NORMAL;
            case 3:
                return HIGH;
            case 4:
                return HIGHEST;
            default:
                return LOWEST;
        }
    }
}
