/*
 * A FrameLayout subclass whose three constructors only forward to the parent. It adds no behavior
 * and stacks its children as a plain FrameLayout does.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Gps4camMapTargetForResizeView extends FrameLayout {
    
    public Gps4camMapTargetForResizeView(Context context)  {
        super(context);
    }
    
    public Gps4camMapTargetForResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public Gps4camMapTargetForResizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
}
