/*
 * Offers a three-way choice of the standard-mode period: 1, 5 or 10 minutes. The choice is stored
 * in seconds under periodInStdMode in the private gps4camPreferences file. onSegmentSelected
 * writes the value when a segment is picked, and restoreSelectedPeriod reads it back to check the
 * matching toggle. Segment indexes follow the order in which createButtons collects the buttons.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Vector;

public final class GapInStdModeChooser extends CustomSegmentedControl {
    
    public GapInStdModeChooser(Context context)  {
        super(context);
    }

    public GapInStdModeChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Vector createButtons() {
        // Merely collect the buttons that are managed in this group.
        Vector<CompoundButton> buttons = new Vector<CompoundButton>();
        // The order here defines the segment index: TButton01 is 0 (1 min), TButton02 is 1 (5 min)
        // and TButton03 is 2 (10 min).
        buttons.add((CompoundButton)findViewById(R.id.TButton01));
        buttons.add((CompoundButton)findViewById(R.id.TButton02));
        buttons.add((CompoundButton)findViewById(R.id.TButton03));
        return buttons;
    }
    
    @Override
    public void onSegmentSelected(int index) {
        
        // Store the selected position
        SharedPreferences settings = this.getContext().getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        int periodInMinutes = 5;
        // Index 0 gives 1 minute, index 2 gives 10 minutes, and any other index gives 5. For
        // example, index 2 stores 10 * 60 = 600 seconds.
        periodInMinutes = index == 0? 1 : (index == 2 ? 10: 5);
        editor.putInt("periodInStdMode", periodInMinutes * 60);
        // commit writes synchronously, so restoreSelectedPeriod sees the new value right away.
        editor.commit();
    }
    
    public void restoreSelectedPeriod() {
        
        // Check which button is the selected one
        SharedPreferences settings = this.getContext().getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
        // The stored seconds are converted back to whole minutes with integer division, and 300 is
        // the default when nothing is stored. For example, 600 becomes 10 and 90 becomes 1.
        int periodInMinutes = settings.getInt("periodInStdMode", 5 * 60) / 60;
        switch (periodInMinutes) {
            case 1 : ((ToggleButton)this.findViewById(R.id.TButton01)).setChecked(true);
                     break;
            case 10 : ((ToggleButton)this.findViewById(R.id.TButton03)).setChecked(true);
                      break;
            // Any minute count other than 1 or 10, including the default 5, checks the middle
            // button.
            default : ((ToggleButton)this.findViewById(R.id.TButton02)).setChecked(true);
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Retrieve the font to use
        Typeface fontType = Typeface.createFromAsset(this.getContext().getAssets(), "MyriadPro-Regular.otf");
        
        // Use it
        TextView text = (TextView)this.findViewById(R.id.TextView01);
        text.setTypeface(fontType);
        
        text = (TextView)this.findViewById(R.id.TextView02);
        text.setTypeface(fontType);
        
        text = (TextView)this.findViewById(R.id.TextView03);
        text.setTypeface(fontType);
        
    }
    
}
