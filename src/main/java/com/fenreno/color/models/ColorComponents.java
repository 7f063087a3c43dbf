/*
 * Immutable holder of three component values whose meaning depends on the model that fills them.
 * ColorPicker stores hue, saturation and value, in that order.
 */
package com.fenreno.color.models;

/**
 * The three components of a colour in its model, e.g. hue, saturation and value.
 */
public class ColorComponents {

    private final double first;
    private final double second;
    private final double third;

    public ColorComponents(double first, double second, double third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public double getFirst() {
        return first;
    }

    public double getSecond() {
        return second;
    }

    public double getThird() {
        return third;
    }
}
