/*
 * A help panel whose visibility follows a fixed priority: first a per-view never-hide flag, then a
 * hide flag shared by all panels or a per-view hide flag, then the user's preference. The rule is
 * applied after inflation and again whenever the panel becomes visible. The setters only store
 * flags, so callers must call updateVisibility for a change to appear.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ContextualHelp extends LinearLayout
{
	/**
	 * This flag is static, so one call affects every panel in the process.
	 */
	private static boolean doHideBecauseHeightTooLittle = false;
	private boolean doNeverHide = false;
	private boolean doHide = false;
	
	public static final boolean getDoHideBecauseHeightTooLittle()
	{
		return doHideBecauseHeightTooLittle;
	}
	
	public static final void setDoHideBecauseHeightTooLittle(boolean yesOrNo)
	{
		doHideBecauseHeightTooLittle = yesOrNo;
	}
	
	public void updateVisibility()
	{
		if (this.doNeverHide)
		{
			this.setVisibility(View.VISIBLE);
		}
		else if (doHideBecauseHeightTooLittle || this.doHide)
		{
			// GONE frees the panel's space. INVISIBLE, used when the preference turns help off,
			// keeps the layout unchanged.
			this.setVisibility(View.GONE);
		}
		else
		{
			Context context = this.getContext();
			SharedPreferences prefs = context.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
			// A missing key means help is shown.
			boolean showHelpContextually = prefs.getBoolean("doShowContextualHelp", true);
			if (showHelpContextually)
			{
				this.setVisibility(View.VISIBLE);
			}
			else
			{
				this.setVisibility(View.INVISIBLE);
			}
		}
	}

	public ContextualHelp(Context context)
	{
		super(context);
	}
	
	public ContextualHelp(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		AssetManager assets = this.getContext().getAssets();
        Typeface title = Typeface.createFromAsset(assets, "MyriadPro-Regular.otf");
		TextView tv1 = (TextView)this.findViewById(R.id.TextView01);
		// Each label is optional, so a layout with fewer than eight labels still inflates.
		if (tv1 != null) tv1.setTypeface(title);
		TextView tv2 = (TextView)this.findViewById(R.id.TextView02);
		if (tv2 != null) tv2.setTypeface(title);
		TextView tv3 = (TextView)this.findViewById(R.id.TextView03);
		if (tv3 != null) tv3.setTypeface(title);
		TextView tv4 = (TextView)this.findViewById(R.id.TextView04);
		if (tv4 != null) tv4.setTypeface(title);
		TextView tv5 = (TextView)this.findViewById(R.id.TextView05);
		if (tv5 != null) tv5.setTypeface(title);
		TextView tv6 = (TextView)this.findViewById(R.id.TextView06);
		if (tv6 != null) tv6.setTypeface(title);
		TextView tv7 = (TextView)this.findViewById(R.id.TextView07);
		if (tv7 != null) tv7.setTypeface(title);
		TextView tv8 = (TextView)this.findViewById(R.id.TextView08);
		if (tv8 != null) tv8.setTypeface(title);
        
        this.updateVisibility();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	protected void onVisibilityChanged(android.view.View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// Checking again when the panel is shown lets a changed hide flag or preference take
		// effect without a direct call.
		if (visibility == View.VISIBLE)
		{
			{
				this.updateVisibility();
			}
		}
	}

	public final void setDoHide(boolean doHide)
	{
		this.doHide = doHide;
	}

	public final void setDoNeverHide(boolean doNeverHide)
	{
		this.doNeverHide = doNeverHide;
	}
}
