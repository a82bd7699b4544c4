/*
 * Renders its two child labels, textUp and textDown, in a semibold typeface loaded from the app
 * assets once the layout has been inflated.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class FAQCategoryButton extends RelativeLayout {
    
    public FAQCategoryButton(Context context)  {
        super(context);
    }
    
    public FAQCategoryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FAQCategoryButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation, so the lookups below work here and not in the
        // constructors. The inflated layout must contain both ids, or findViewById returns null.
        super.onFinishInflate();
        
        // Retrieve the font to use
        Typeface titleTypeFace = Typeface.createFromAsset(this.getContext().getAssets(), "MyriadPro-Semibold.otf");
        
        // Use it
        TextView textUp = (TextView)this.findViewById(R.id.textUp);
        textUp.setTypeface(titleTypeFace);
        
        TextView textDown = (TextView)this.findViewById(R.id.textDown);
        textDown.setTypeface(titleTypeFace);
        
    }
}
