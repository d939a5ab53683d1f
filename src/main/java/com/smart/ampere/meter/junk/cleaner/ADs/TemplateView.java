/*
 * Shows a native ad's headline in one TextView added to this frame layout. setStyles applies to
 * the frame and the headline only those TemplateStyles values that are set.
 */
package com.smart.ampere.meter.junk.cleaner.ADs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The view that shows a native ad: its headline, styled by the TemplateStyles values that are set.
 */
public class TemplateView extends FrameLayout {
    private final TextView headline;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headline = new TextView(context);
        addView(headline);
    }

    public void setStyles(TemplateStyles styles) {
        // Each style applies only when set. A null drawable or typeface, a size of zero or less,
        // or a color of 0 leaves the current look, so a color value of 0 cannot be applied this
        // way.
        if (styles.getBackground() != null) setBackground(styles.getBackground());
        if (styles.getPrimaryTypeface() != null) headline.setTypeface(styles.getPrimaryTypeface());
        if (styles.getPrimaryTextSize() > 0) headline.setTextSize(styles.getPrimaryTextSize());
        if (styles.getPrimaryTextColor() != 0) headline.setTextColor(styles.getPrimaryTextColor());
        if (styles.getPrimaryBackground() != null) headline.setBackground(styles.getPrimaryBackground());
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only the headline is read from the ad; no other part of it is shown.
        headline.setText(nativeAd.getHeadline());
    }
}
