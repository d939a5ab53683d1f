/*
 * Holds display settings for a native ad template: one background, plus a background, text size,
 * typeface and text colour for each of four text tiers. Values are read only through getters, and
 * Builder creates one instance and returns it from build. Neither type has setters, so every
 * instance keeps Java's field defaults: null drawables and typefaces, and 0 for sizes and colours.
 */
package com.smart.ampere.meter.junk.cleaner.ADs;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

public class TemplateStyles {

    /**
     * The primary fields, like the secondary, tertiary and quaternary groups below, pair a
     * background drawable with a text size, a typeface and a colour int.
     */
    private ColorDrawable primaryBackground;
    private float primaryTextSize;
    private Typeface primaryTypeface;
    private int primaryTextColor;
    private ColorDrawable background;


    private ColorDrawable secondaryBackground;
    private float secondaryTextSize;
    private Typeface secondaryTypeface;
    private int secondaryTextColor;

    private ColorDrawable tertiaryBackground;
    private float tertiaryTextSize;
    private Typeface tertiaryTypeface;
    private int tertiaryTextColor;

    private ColorDrawable quaternaryBackground;
    private float quaternaryTextSize;
    private Typeface quaternaryTypeface;
    private int quaternaryTextColor;


    /**
     * Each getter returns its field directly, which gives null for the drawable and typeface
     * getters and 0 for the size and colour getters.
     */
    public ColorDrawable getPrimaryBackground() {
        return primaryBackground;
    }

    public float getPrimaryTextSize() {
        return primaryTextSize;
    }

    public Typeface getPrimaryTypeface() {
        return primaryTypeface;
    }

    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    public ColorDrawable getBackground() {
        return background;
    }

    public ColorDrawable getSecondaryBackground() {
        return secondaryBackground;
    }

    public float getSecondaryTextSize() {
        return secondaryTextSize;
    }

    public Typeface getSecondaryTypeface() {
        return secondaryTypeface;
    }

    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public ColorDrawable getTertiaryBackground() {
        return tertiaryBackground;
    }

    public float getTertiaryTextSize() {
        return tertiaryTextSize;
    }

    public Typeface getTertiaryTypeface() {
        return tertiaryTypeface;
    }

    public int getTertiaryTextColor() {
        return tertiaryTextColor;
    }

    public ColorDrawable getQuaternaryBackground() {
        return quaternaryBackground;
    }

    public float getQuaternaryTextSize() {
        return quaternaryTextSize;
    }

    public Typeface getQuaternaryTypeface() {
        return quaternaryTypeface;
    }

    public int getQuaternaryTextColor() {
        return quaternaryTextColor;
    }

    public static class Builder {

        /**
         * The instance is created once per Builder, so repeated build() calls return the same
         * object.
         */
        private TemplateStyles style;

        public Builder() {
            style = new TemplateStyles();
        }

        public TemplateStyles build() {
            return style;
        }
    }
}
