/*
 * Maps survey enum values to localized display text from the app's string resources; NONE and any
 * value without a mapped resource give an empty string.
 */
package com.welvarix.trafik.misc;

import android.content.Context;

import com.welvarix.trafik.R;
import com.welvarix.trafik.model.SurveyCategory;
import com.welvarix.trafik.model.SurveySpace;

public class EnumHelper {

	/**
	 * A null category throws NullPointerException at the switch. The default branch only catches
	 * constants that have no case here.
	 */
	public static String getSurveyCategoryString(SurveyCategory category,
			Context context){

		switch(category) {
		
		case NONE:
			return "";
		case PARKING_LONG_TERM:
			return context.getString(R.string.survey_question_category_parking_long_term);
		case PARKING_REST_AREA:
			return context.getString(R.string.survey_question_category_parking_rest_area);
		case PARKING_STALL:
			return context.getString(R.string.survey_question_category_parking_stall);
		default:
			return "";
		}
	}
	
	/**
	 * Same pattern as the category lookup: NONE gives an empty string, and each of the four size
	 * ranges maps to its own string resource.
	 */
	public static String getSurveySpaceString(SurveySpace space,
			Context context){

		switch(space) {
		
		case NONE:
			return "";
		case ONE_TO_FIVE:
			return context.getString(R.string.one_to_five);
		case SIX_TO_TWENTY:
			return context.getString(R.string.six_to_twenty);
		case TWENTY_ONE_TO_FIFTY:
			return context.getString(R.string.twenty_one_to_fifty);
		case MORE_THAN_FIFTY:
			return context.getString(R.string.more_than_fifty);
		default:
			return "";
		}
	}

}
