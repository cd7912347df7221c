/*
 * Sends a user-action event to Mixpanel through the app-wide instance and tags it with the current
 * user. Each call loads the user, builds a property object, then identifies and tracks, in that
 * order.
 */
package com.welvarix.trafik.misc;

import android.content.Context;
import android.util.Log;

import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.LogAction;
import com.welvarix.trafik.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelLog {

	

	public static void reportAction(Context context, LogAction action, String value) {
		UserController userController = new UserController();
		// A fresh controller is created on every call to read the user for this context.
		User user = userController.getUser(context);

		try {
			JSONObject props = new JSONObject();


			// Every listed action stores one property keyed by its own enum name, and actions not
			// listed are tracked with an empty property object. Example: OPEN_CAMERA_BUTTON with
			// value "front" becomes {"OPEN_CAMERA_BUTTON":"front"}.
			switch (action) {
			case ADD_REPORT_BUTTON:
				props.put(action.name(), value);
				break;
			case ADD_MANUAL_REPORT_BUTTON:
				props.put(action.name(), value);
				break;
			case LOCATION_FOUND_ACTION:
				props.put(action.name(), value);
				break;
			case LOCATION_NOT_FOUND_ACTION:
				props.put(action.name(), value);
				break;
			case MANAGE_QUICK_REPORTS_BUTTON:
				props.put(action.name(), value);
				break;
			case QUICK_REPORT_SELECTED:
				props.put(action.name(), value);
				break;
			case REGULAR_REPORT_SELECTED:
				props.put(action.name(), value);
				break;
			case CHANGE_LOCATION_BUTTON:
				props.put(action.name(), value);
				break;
			case SELECT_PHOTO_BUTTON:
				props.put(action.name(), value);
				break;
			case OPEN_CAMERA_BUTTON:
				props.put(action.name(), value);
				break;
			case AUTO_SUBMIT_ACTION:
				props.put(action.name(), value);
				break;
			case REGULAR_SUBMIT_BUTTON:
				props.put(action.name(), value);
				break;
			case REPORT_SUBMITTED_ACTION:
				props.put(action.name(), value);
				break;
			case PHOTO_UPLOADED_ACTION:
				props.put(action.name(), value);
				break;
			case REPORT_SUBMITTED_RETURN_ACTION:
				props.put(action.name(), value);
				break;
			case TAKE_PHOTO_PERMISSION_ACTION:
				props.put(action.name(), value);
				break;
			case SELECT_PHOTO_PERMISSION_ACTION:
				props.put(action.name(), value);
				break;
			case PHOTO_SELECT_ACTION:
				props.put(action.name(), value);
				break;
			case REMOVE_PHOTO_ACTION:
				props.put(action.name(), value);
				break;
			case REPORT_SUBMIT_ERROR_ACTION:
				props.put(action.name(), value);
				break;
			case PHOTO_UPLOAD_ERROR_ACTION:
				props.put(action.name(), value);
				break;
					
			
			default:
				break;
			}




			// Identify runs before track, so the event is attributed to the id built from user id,
			// a dash and username. The event name gets an "Android:" prefix, e.g.
			// "Android:OPEN_CAMERA_BUTTON".
			App.getInstance().getMixpanel().identify(user.getUserId() + "-" + user.getUsername());
			App.getInstance().getMixpanel().track("Android:"+action.name(), props);

		} catch (JSONException e) {
			// A JSONException while building the properties skips both identify and track, so that
			// event is only logged.
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

	}

}
