/*
 * A RelativeLayout subclass whose three constructors only forward to the parent, so its children
 * are laid out exactly as in RelativeLayout.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public final class Gps4camButton extends RelativeLayout {
    
    public Gps4camButton(Context context)  {
        super(context);
    }

    public Gps4camButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gps4camButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
