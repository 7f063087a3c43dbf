/*
 * Contract for a colour that reports itself both as one ARGB int and as three model components.
 */
package com.fenreno.color.models;

/**
 * A colour in some colour model, as one ARGB int and as the model's three components.
 *
 * @param <T> the implementing colour type
 */
public interface ColorModel<T> {

    int getColor();

    ColorComponents getComponents();
}
