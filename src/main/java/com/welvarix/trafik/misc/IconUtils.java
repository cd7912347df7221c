/*
 * Resolves layer icon ids to drawable resources by looking up the name "layer_" plus the id at
 * runtime. When that lookup fails, it falls back to a default drawable.
 */
package com.welvarix.trafik.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class IconUtils {
	
	public static String TAG = "IconUtils";
	
	
	public static String DEFAULT_ICON = "layer_not_found_36";
	
	/**
	 * getIdentifier returns 0 when no drawable has that name; for example, iconId "parking" looks
	 * for a drawable named layer_parking.
	 */
	private static int getIconResId(Context context, String iconId){

		if (iconId!= null && iconId.length()>0){
			String layerIconName = "layer_" + iconId;
			return context.getResources().getIdentifier(layerIconName, "drawable", context.getPackageName());
		} else {
			String layerIconName = DEFAULT_ICON; // e.g layer_not_found_36.png
			return context.getResources().getIdentifier(layerIconName, "drawable", context.getPackageName());
		}
	}
	
	
	private static int getIconNotFoundResId(Context context){
		String layerIconName = DEFAULT_ICON; // e.g layer_not_found_36.png
		return context.getResources().getIdentifier(layerIconName, "drawable", context.getPackageName());
	}
	

	public static Drawable getLayerIconDrawable(Context context, String iconId) {
		
		int iconNotFoundIdRes = getIconNotFoundResId(context);
		// -1 stays as the id for a null or empty iconId, so the drawable call below throws and the
		// default icon is returned.
		int iconIdRes = -1;
		if (iconId!= null && iconId.length()>0){
			iconIdRes = getIconResId(context, iconId);
		}
		
		
		try {
			
			
			return ContextCompat.getDrawable(context,iconIdRes);
			
		} catch (Exception e) {
			// default icon
			return ContextCompat.getDrawable(context,iconNotFoundIdRes);
		}

	}

	public static int getLayerIconResId(Context context, String iconId) {
		
		int iconNotFoundIdRes = getIconNotFoundResId(context);
		int iconIdRes = -1;
		if (iconId!= null && iconId.length()>0){
			iconIdRes = getIconResId(context, iconId);
		}
		
		
		// The drawable is loaded only to test the id. The catch also loads the default, so if even
		// the default is missing the exception leaves this method rather than returning an
		// unusable id.
		try {

			// throws if the resource does not exist
			ContextCompat.getDrawable(context,iconIdRes);
			return iconIdRes; 
			
		} catch (Exception e) {
			// default icon
			ContextCompat.getDrawable(context,iconNotFoundIdRes);
			return iconNotFoundIdRes; 
		}

	}
	


}
