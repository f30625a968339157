/*
 * Pairs a text label with a selected flag, both public and mutable.
 */
package com.telroDor.beggarphotomaker.utils;

public class LabeledOption {
    public String label;
    public boolean selected;

    public LabeledOption(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }
}
