/*
 * A base for a row of mutually exclusive toggle buttons. Subclasses list their buttons in
 * createButtons and react to a choice in onSegmentSelected. After inflation the buttons are
 * checked to match selectedIndex, and each gets a SegmentCheckListener bound to this control. The
 * static accessors expose the index and the buttons to code outside the class.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TableLayout;

import java.util.Vector;

import unnamed.SegmentCheckListener;

public abstract class CustomSegmentedControl extends TableLayout
{
	private Vector buttons;
	/**
	 * Starts at 0, so the first button is checked after inflation unless the index is changed
	 * first.
	 */
	private int selectedIndex = 0;
	
	protected abstract Vector createButtons();
	public abstract void onSegmentSelected(int which);
	public final int getSelectedIndex()
	{
		return this.selectedIndex;
	}
	
	public CustomSegmentedControl(Context context)
	{
		super(context);
	}
	
	public CustomSegmentedControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// createButtons runs here rather than in a constructor, because subclasses look up child
		// views that exist only after inflation.
		this.buttons = this.createButtons();
		int size = this.buttons.size();
		for (int which = 0 ; which < size ; ++which)
		{
			CompoundButton button = (CompoundButton)this.buttons.elementAt(which);
			if (which == this.selectedIndex && !button.isChecked())
			{
				button.setChecked(true);
			}
			else if (which != this.selectedIndex && button.isChecked())
			{
				button.setChecked(false);
			}
    		button.setOnCheckedChangeListener(new SegmentCheckListener(this));
		}
	}
	
	public static int getSelectedIndex(CustomSegmentedControl segmentedControl)
	{
		return segmentedControl.selectedIndex;
	}

	public static void setSelectedIndex(CustomSegmentedControl segmentedControl, int index)
	{
		segmentedControl.selectedIndex = index;
	}

	public static Vector getButtons(CustomSegmentedControl segmentedControl)
	{
		return segmentedControl.buttons;
	}
}
