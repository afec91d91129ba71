/*
 * Builds a StateListDrawable from two drawable names resolved in the caller's package, using the
 * "down" image for pressed or focused states and the "up" image otherwise.
 */
package com.talnora.web.ads.view.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class SetImageView extends View {

	public SetImageView(Context context) {
		super(context);
	}

	
	/**
	 * An unknown name yields 0, which getDrawable then rejects with an exception.
	 */
	private static int getIDByName(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
		return id;
	}
	/**
	 * selected_up=按钮抬起去的背景图片
	 * selected_down=按钮按下去的背景图片
	 */
	@SuppressWarnings("deprecation")
	public static StateListDrawable setClickState(Context context,String selected_down,String selected_up){
		// The first entry whose state set matches wins, so pressed and enabled-focused precede
		// plain enabled; the lone focused entry applies only when disabled, and the empty set is
		// the final fallback.
		StateListDrawable drawable = new StateListDrawable();        
	        //pressed  
	        drawable.addState(View.PRESSED_ENABLED_STATE_SET,
	        		context.getResources().getDrawable(getIDByName(context, selected_down)));  
	        //enabled and focused  
	        drawable.addState(View.ENABLED_FOCUSED_STATE_SET,
	        		context.getResources().getDrawable(getIDByName(context, selected_down)));  
	        //normal  
	        drawable.addState(View.ENABLED_STATE_SET,
	        		context.getResources().getDrawable(getIDByName(context, selected_up)));  
	        //focused  
	        drawable.addState(View.FOCUSED_STATE_SET,     
	        		context.getResources().getDrawable(getIDByName(context, selected_down)));  
	        //default  
	        drawable.addState(View.EMPTY_STATE_SET,     
	        		context.getResources().getDrawable(getIDByName(context, selected_up)));  
	        
	        return drawable;
	}
	
	
	

}
