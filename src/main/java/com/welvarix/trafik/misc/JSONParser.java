/*
 * Turns JSON response text from the server into the app's model objects, with one public method
 * per kind of response. Most methods parse the text into a JSONObject, check a boolean "status"
 * key, and copy each field only when its key exists, often also skipping JSON null. They return a
 * freshly built object or list. Problems go through the caller's ServiceResponse: a false status
 * copies the server's error_code and sometimes its message, while a JSONException is logged, often
 * marked as the wrong-JSON internal error, and whatever was filled before the exception is still
 * returned. Report parsing lives in getReport(JSONObject), which the list methods call for each
 * element and which uses getBasicUser, getComment and getRoad for nested objects.
 */
package com.welvarix.trafik.misc;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.model.Avatar;
import com.welvarix.trafik.model.BasicItem;
import com.welvarix.trafik.model.CategoryItem;
import com.welvarix.trafik.model.Comment;
import com.welvarix.trafik.model.CustomReport;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.QuickReportLayer;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.ReportPersistent;
import com.welvarix.trafik.model.ReportStaticPersistent;
import com.welvarix.trafik.model.ReportStatus;
import com.welvarix.trafik.model.ReportsCount;
import com.welvarix.trafik.model.Road;
import com.welvarix.trafik.model.TopReporters;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.UserNotification;
import com.welvarix.trafik.model.Value;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields, so one instance can be reused for any number of responses; each call
 * builds and returns its own result objects.
 */
public class JSONParser {

	public JSONParser() {

	}

	/**
	 * Tag for every Log.e call in the catch blocks below; it is public and not final, so other
	 * code can reassign it.
	 */
	public static String TAG = "JsonParser";

	/**
	 * Builds a User from a login response and never returns null. When status is missing, false or
	 * the text is malformed, the user comes back not logged in with default fields, so callers
	 * must check the logged-in flag and the ServiceResponse, not a null.
	 */
	public User authenticate(String jsonString, ServiceResponse response) {
		User user = new User();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("status")) {
				if (jObj.getBoolean("status")) {
					// Set before any user field is read, so if a later field throws, the returned
					// user is marked logged in but holds only the fields parsed before the
					// failure, and the response also carries the wrong-JSON code.
					user.setLoggedIn(true);
					if (jObj.has("user")) {
						JSONObject jUser = jObj.getJSONObject("user");
						if (jUser.has("id"))
							user.setUserId(jUser.getInt("id"));
						if (jUser.has("api_key"))
							user.setApikey(jUser.getString("api_key"));
						if (jUser.has("email"))
							user.setEmail(jUser.getString("email"));
						if (jUser.has("login"))
							user.setUsername(jUser.getString("login"));
						if (jUser.has("company_id"))
							user.setCompanyId(jUser.getInt("company_id"));
						if (jUser.has("count_reports"))
							user.setCountReports(jUser.getInt("count_reports"));
						// The avatar link is read from the top-level object, not from the nested
						// user object, and is left unset when that value is JSON null.
						if (jObj.has("avatar_link")
								&& !jObj.isNull("avatar_link"))
							user.setAvatarLink(jObj.getString("avatar_link"));
						if (jUser.has("count_photos"))
							user.setCountPhotos(jUser.getInt("count_photos"));
						if (jUser.has("rr_auto_status"))
							user.setRrAutoStatus(jUser
									.getBoolean("rr_auto_status"));
						if (jUser.has("is_rr_auto_status_by_phone"))
							user.setRrAutoStatusByPhone(jUser
									.getBoolean("is_rr_auto_status_by_phone"));
						if (jUser.has("rr_auto_road_reporter_id"))
							user.setRrAutoRoadReporterId(jUser
									.getInt("rr_auto_road_reporter_id"));
						// The phone, email and level fields are guarded with isNull. Unguarded
						// fields such as id or points throw if the server sends null, which ends
						// parsing at that field.
						if (jUser.has("rr_auto_phone")
								&& !jUser.isNull("rr_auto_phone"))
							user.setRrAutoPhone(jUser.getString("rr_auto_phone"));
						if (jUser.has("rr_auto_email")
								&& !jUser.isNull("rr_auto_email"))
							user.setRrAutoEmail(jUser.getString("rr_auto_email"));
						if (jUser.has("level_identifier")
								&& !jUser.isNull("level_identifier"))
							user.setReputationLevel(jUser
									.getString("level_identifier"));
						if (jUser.has("points"))
							user.setPoints(jUser.getInt("points"));
						if (jUser.has("is_admin"))
							user.setAdmin(jUser.getBoolean("is_admin"));
						if (jUser.has("is_privacy_intro_complete"))
							user.setPrivacyIntroComplete(jUser
									.getBoolean("is_privacy_intro_complete"));
						if (jUser.has("is_location_consent"))
							user.setLocationConsent(jUser
									.getBoolean("is_location_consent"));
						if (jUser.has("is_analytics_consent"))
							user.setAnalyticsConsent(jUser
									.getBoolean("is_analytics_consent"));
						if (jUser.has("android_notifications"))
							user.setNotificationOn(jUser
									.getBoolean("android_notifications"));
					}
				} else {
					/*
					 * Service Error
					 */
					if (jObj.has("error_code"))
						response.setServiceErrorCode(jObj.getInt("error_code"));
					// On a false status nothing is written to the user. The server's code and
					// message go to the response instead, and the user stays logged out.
					if (jObj.has("message"))
						response.setServiceErrorMessage(jObj
								.getString("message"));
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			// Tags malformed text with an internal code so callers can tell it apart from a
			// server-side error code set in the branch above.
			response.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return user;
	}

	/**
	 * Returns one ReportsCount per element of the layers array, in server order. An empty list
	 * covers a missing or false status, a missing layers key, and JSON that failed before the
	 * first element. Only malformed JSON is reported, because a false status copies nothing into
	 * the response.
	 */
	public ArrayList<ReportsCount> reportsCounts(String jsonString,
			ServiceResponse response) {
		ArrayList<ReportsCount> results = new ArrayList<ReportsCount>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("status") && jObj.getBoolean("status")) {
				if (jObj.has("layers")) {
					JSONArray jLayers = jObj.getJSONArray("layers");
					for (int x = 0; x < jLayers.length(); x++) {
						JSONObject jLayer = jLayers.getJSONObject(x);
						ReportsCount reportsCount = new ReportsCount();
						if (jLayer.has("id"))
							reportsCount.setLayerId(jLayer.getInt("id"));
						if (jLayer.has("count"))
							reportsCount.setCount(jLayer.getInt("count"));
						// Each count is added even if it lacked an id or count key, so entries may
						// carry default values.
						results.add(reportsCount);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			response.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return results;
	}

	/**
	 * Takes no ServiceResponse, so malformed JSON is only logged and an empty result cannot be
	 * told apart from a response with no ids.
	 */
	public ArrayList<QuickReportLayer> reportsQuickIds(String jsonString) {
		ArrayList<QuickReportLayer> results = new ArrayList<QuickReportLayer>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("status") && jObj.getBoolean("status")) {
				if (jObj.has("ids")) {
					JSONArray jIds = jObj.getJSONArray("ids");
					for (int x = 0; x < jIds.length(); x++) {
						JSONObject jId = jIds.getJSONObject(x);
						QuickReportLayer quickReportLayer = new QuickReportLayer();
						if (jId.has("layer_id"))
							quickReportLayer.setLayerId(jId.getInt("layer_id"));
						if (jId.has("sub_layer_id"))
							quickReportLayer.setSubLayerId(jId
									.getInt("sub_layer_id"));
						results.add(quickReportLayer);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return results;
	}

	/**
	 * Fills a ReportController's report list from a response. A JSONException thrown while reading
	 * one element ends the loop, but reports already added are kept.
	 */
	public ReportController getReports(String jsonString,
			ServiceResponse response) {
		ReportController results = new ReportController();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("status")) {
				// Loaded is set as soon as a status key exists, even when it is false. It
				// therefore means the server answered in the expected shape, not that any reports
				// came back.
				results.setLoaded(true);
				if (jObj.getBoolean("status")) {
					// With a true status the reports array is required: a missing key throws and
					// sets the wrong-JSON code while loaded is already true.
					JSONArray jReports = jObj.getJSONArray("reports");
					for (int x = 0; x < jReports.length(); x++) {
						JSONObject jReport = jReports.getJSONObject(x);
						// getReport catches its own exceptions, so a bad field leaves that one
						// report partly filled without stopping the loop over the others.
						Report report = getReport(jReport);
						results.getReports().add(report);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			response.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return results;
	}

	/**
	 * Same loop as the ReportController overload but returns a bare list. Failures are only
	 * logged, and a false status also gives an empty list.
	 */
	public ArrayList<Report> getReports(String jsonString) {
		ArrayList<Report> results = new ArrayList<Report>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("status") && jObj.getBoolean("status")) {
				JSONArray jReports = jObj.getJSONArray("reports");
				for (int x = 0; x < jReports.length(); x++) {
					JSONObject jReport = jReports.getJSONObject(x);
					Report report = getReport(jReport);
					results.add(report);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return results;
	}

	/**
	 * Reads the short user object nested in reports and comments. It uses the key "username",
	 * whereas authenticate reads "login". A failing field stops the fields after it, but the
	 * partly filled user is still returned.
	 */
	public User getBasicUser(JSONObject jObj) {
		User user = new User();
		try {
			if (jObj.has("id"))
				user.setUserId(jObj.getInt("id"));
			if (jObj.has("username") && !jObj.isNull("username"))
				user.setUsername(jObj.getString("username"));
			if (jObj.has("count_reports"))
				user.setCountReports(jObj.getInt("count_reports"));
			if (jObj.has("avatar_link") && !jObj.isNull("avatar_link"))
				user.setAvatarLink(jObj.getString("avatar_link"));
			if (jObj.has("count_photos"))
				user.setCountPhotos(jObj.getInt("count_photos"));
			if (jObj.has("rr_auto_status"))
				user.setRrAutoStatus(jObj.getBoolean("rr_auto_status"));
			if (jObj.has("level_identifier")
					&& !jObj.isNull("level_identifier"))
				user.setReputationLevel(jObj.getString("level_identifier"));
			if (jObj.has("points"))
				user.setPoints(jObj.getInt("points"));
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return user;
	}

	/**
	 * Builds one comment and delegates its author to getBasicUser. A malformed user object only
	 * affects that nested user, because getBasicUser catches its own exceptions.
	 */
	public Comment getComment(JSONObject jComment) {
		Comment comment = new Comment();
		try {
			if (jComment.has("comment_id"))
				comment.setCommentId(jComment.getInt("comment_id"));
			if (jComment.has("comment") && !jComment.isNull("comment"))
				comment.setComment(jComment.getString("comment"));
			if (jComment.has("created_at") && !jComment.isNull("created_at"))
				comment.setCreatedAt(jComment.getString("created_at"));
			if (jComment.has("user")) {
				comment.setUser(getBasicUser(jComment.getJSONObject("user")));
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return comment;
	}

	/**
	 * Copies the three road fields without isNull guards, unlike the string fields in
	 * getBasicUser.
	 */
	public Road getRoad(JSONObject jRoad) {
		Road road = new Road();
		try {
			if (jRoad.has("from"))
				road.setFromRoad(jRoad.getString("from"));
			if (jRoad.has("to"))
				road.setToRoad(jRoad.getString("to"));
			if (jRoad.has("road_number"))
				road.setRoadNumber(jRoad.getString("road_number"));
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return road;
	}
	
	/**
	 * Parses the notification list. Each notification's report is built inline with a smaller
	 * field set than getReport, without vote count, statuses, user, comments, road or values.
	 */
	public ArrayList<UserNotification> getNotifications (String jsonString, ServiceResponse response) {
		ArrayList<UserNotification> results = new ArrayList<UserNotification>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("status") && jObj.getBoolean("status")) {
				JSONArray jNotifications = jObj.getJSONArray("notifications");
				for (int x = 0; x < jNotifications.length(); x++) {
					UserNotification notification = new UserNotification();
					JSONObject jNotification = jNotifications.getJSONObject(x);
					if(jNotification.has("id"))
						notification.setId(jNotification.getInt("id"));
					if(jNotification.has("notification_type"))
						notification.setNotificationType(jNotification.getInt("notification_type"));
					// Report status and coordinates are optional and may be null, so each is read
					// only when present and not JSON null.
					if(jNotification.has("report_status") && !jNotification.isNull("report_status"))
						notification.setReportStatus(jNotification.getInt("report_status"));
					if(jNotification.has("lat") && !jNotification.isNull("lat"))
						notification.setLat(jNotification.getDouble("lat"));
					if(jNotification.has("lng") && !jNotification.isNull("lng"))
						notification.setLng(jNotification.getDouble("lng"));
					if(jNotification.has("report")) {
						JSONObject jReport = jNotification.getJSONObject("report");
						Report report = new Report();
						if(jReport.has("id"))
							report.setReportId(jReport.getInt("id"));
						if(jReport.has("layer_id"))
							report.setLayerId(jReport.getInt("layer_id"));
						if(jReport.has("user_type"))
							report.setUserType(jReport.getInt("user_type"));
						if(jReport.has("user_id"))
							report.setUserId(jReport.getInt("user_id"));
						if(jReport.has("layer_name"))
							report.setLayerName(jReport.getString("layer_name"));
						if(jReport.has("latitude"))
							report.setLatitude(jReport.getDouble("latitude"));
						if(jReport.has("longitude"))
							report.setLongitude(jReport.getDouble("longitude"));
						if(jReport.has("description"))
							report.setDescription(jReport.getString("description"));
						if(jReport.has("username"))
							report.setUsername(jReport.getString("username"));
						if(jReport.has("city"))
							report.setCityName(jReport.getString("city"));
						if(jReport.has("address"))
							report.setAddress(jReport.getString("address"));
						if(jReport.has("validity_start"))
							report.setValidityStart(jReport.getLong("validity_start"));
						if(jReport.has("validity_end"))
							report.setValidityEnd(jReport.getLong("validity_end"));
						
						// Unlike getReport, the photos array is read without a has check. A report
						// without it throws, which ends the whole loop; the notifications already
						// added are returned and the response gets the wrong-JSON code.
						JSONArray jPhotos = jReport.getJSONArray("photos");
						for (int a = 0; a < jPhotos.length(); a++) {
							JSONObject jPhoto = jPhotos.getJSONObject(a);
							// Photo entries without a link are skipped, so the photo list can be
							// shorter than the array.
							if (jPhoto.has("link"))
								report.getPhotos().add(jPhoto.getString("link"));
						}
						
						if(jReport.has("custom_reports")) {
							JSONArray jCustomReports = jReport.getJSONArray("custom_reports");
							for (int c = 0; c < jCustomReports.length(); c++) {
								JSONObject jCustomReport = jCustomReports.getJSONObject(c);
								CustomReport customReport = new CustomReport();
								if (jCustomReport.has("cr_id"))
									customReport.setId(jCustomReport.getLong("cr_id"));
								if (jCustomReport.has("cr_name"))
									customReport.setName(jCustomReport.getString("cr_name"));
								if (jCustomReport.has("cr_value"))
									customReport.setValue(jCustomReport.getString("cr_value"));
								if (jCustomReport.has("cr_type"))
									customReport.setReportType(jCustomReport.getString("cr_type"));
								report.getCustomReports().add(customReport);
							}
						}
						// Attached only after all its custom reports are read, so an exception in
						// that loop leaves this notification out of the result.
						notification.setReport(report);
					}
					results.add(notification);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			response.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return results;
	}

	/**
	 * Reads the answer to a report submission. The submitted flag is set only for a true status. A
	 * false status copies just error_code, not the message, and a missing status leaves the
	 * controller and response unchanged.
	 */
	public ReportController submitReport(String jsonString,
			ServiceResponse response) {
		ReportController reportController = new ReportController();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("status")) {
				if (jObj.getBoolean("status")) {
					reportController.setReportSubmitted(true);
					if (jObj.has("report_id"))
						reportController.setReportId(jObj.getInt("report_id"));
					if(jObj.has("points"))
						reportController.setPoints(jObj.getInt("points"));
				} else {
					if (jObj.has("error_code"))
						response.setServiceErrorCode(jObj.getInt("error_code"));
				}
			}
		} catch (JSONException e) {
			// Prints the stack trace instead of using the log tag, then marks the response as
			// malformed JSON.
			e.printStackTrace();
			response.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return reportController;
	}

	/**
	 * Same shape as submitReport but sets the photo-uploaded flag. The report id and points are
	 * copied only when present.
	 */
	public ReportController uploadPhoto(String jsonString,
			ServiceResponse response) {
		ReportController reportController = new ReportController();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("status")) {
				if (jObj.getBoolean("status")) {
					reportController.setPhotoUploaded(true);
					if (jObj.has("report_id"))
						reportController.setReportId(jObj.getInt("report_id"));
					if (jObj.has("points"))
						reportController.setPoints(jObj.getInt("points"));
				} else {
					if (jObj.has("error_code"))
						response.setServiceErrorCode(jObj.getInt("error_code"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			response.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return reportController;
	}

	/**
	 * Appends heatmap points to the caller's list and returns true only for a true status. The
	 * list is never cleared here, so points from earlier calls stay in front of the new ones.
	 */
	public boolean heatmap(String jsonString, List<LatLng> list,
			ServiceResponse response) {
		if (list == null)
			list = new ArrayList<LatLng>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("status")) {
				if (jObj.getBoolean("status")) {
					JSONArray jReports = jObj.getJSONArray("reports");
					for (int x = 0; x < jReports.length(); x++) {
						JSONObject jReport = jReports.getJSONObject(x);
						double latitude = 0, longitude = 0;
						// Both coordinates start at 0 and stay 0 when their key is missing, which
						// the check below treats as no location.
						if (jReport.has("latitude")) {
							latitude = jReport.getDouble("latitude");
						}
						if (jReport.has("longitude")) {
							longitude = jReport.getDouble("longitude");
						}
						// A point is kept only when both coordinates are non-zero. For example,
						// latitude 59.3 with longitude 0, or a report with no latitude key, adds
						// nothing.
						if (latitude != 0 && longitude != 0) {
							list.add(new LatLng(latitude, longitude));
						}
					}
					// Points are already in the caller's list when true is returned. An exception
					// midway keeps the points added so far but returns false.
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "Error: " + e.toString());
			response.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
			return false;
		}
		// Reached for a missing or false status. Unlike other methods, a false status copies no
		// error code here.
		return false;
	}

	/**
	 * Returns the status value and records success or the server's error code in the response. The
	 * logic is identical to getServiceResponse.
	 */
	public boolean getResetPassword(String jsonString,
			ServiceResponse serviceResponse) {
		boolean response = false;
		try {
			JSONObject jResponse = new JSONObject(jsonString);
			if (jResponse.has("status")) {
				response = jResponse.getBoolean("status");
				if (response)
					serviceResponse.setServiceStatus(true);
				else {
					if (jResponse.has("error_code"))
						serviceResponse.setServiceErrorCode(jResponse
								.getInt("error_code"));
				}
				// Returns as soon as a status key exists, giving the same value as the
				// fall-through below.
				return response;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			serviceResponse.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return response;
	}

	/**
	 * Generic check for responses that carry only a status. It returns false for a missing status,
	 * a false status or malformed text; only the last two also set a code in the response.
	 */
	public boolean getServiceResponse(String jsonString,
			ServiceResponse serviceResponse) {
		boolean response = false;
		try {
			JSONObject jResponse = new JSONObject(jsonString);
			if (jResponse.has("status")) {
				response = jResponse.getBoolean("status");
				if (response)
					serviceResponse.setServiceStatus(true);
				else {
					if (jResponse.has("error_code"))
						serviceResponse.setServiceErrorCode(jResponse
								.getInt("error_code"));
				}
				return response;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			serviceResponse.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return response;
	}

	public int getVoteCount(String jsonString) {
		// Sentinel returned when the status is missing or false, vote_count is absent, or the text
		// is malformed. Callers must compare against it rather than treat the result as a real
		// count.
		int voteCount = -999;
		try {
			JSONObject jResponse = new JSONObject(jsonString);
			if (jResponse.has("status") && jResponse.getBoolean("status")) {
				if (jResponse.has("vote_count")) {
					voteCount = jResponse.getInt("vote_count");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return voteCount;
	}

	/**
	 * Returns the rr_status value from a successful response, and 0 in every other case.
	 */
	public int getUpdateRR(String jsonString, ServiceResponse serviceResponse) {
		try {
			JSONObject jResponse = new JSONObject(jsonString);
			if (jResponse.has("status")) {
				if (jResponse.getBoolean("status")) {
					// Success is recorded before rr_status is read, so a true status without that
					// key reports success yet returns 0, the same value as a failure.
					serviceResponse.setServiceStatus(true);
					if (jResponse.has("rr_status")) {
						return jResponse.getInt("rr_status");
					}
				} else {
					if (jResponse.has("error_code")) {
						serviceResponse.setServiceErrorCode(jResponse
								.getInt("error_code"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			serviceResponse.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return 0;
	}

	/**
	 * Fills two user lists from one response: last15_users into getLast15 and overall_users into
	 * getAllTime. Either array may be missing, which leaves its list empty.
	 */
	public TopReporters getTopReporters(String jsonString,
			ServiceResponse serviceResponse) {
		TopReporters results = new TopReporters();
		try {
			JSONObject jResponse = new JSONObject(jsonString);
			if (jResponse.has("status")) {
				if (jResponse.getBoolean("status")) {
					serviceResponse.setServiceStatus(true);
					if (jResponse.has("last15_users")) {
						JSONArray jLast15Users = jResponse
								.getJSONArray("last15_users");
						for (int x = 0; x < jLast15Users.length(); x++) {
							JSONObject jUser = jLast15Users.getJSONObject(x);
							User user = new User();
							// Each field is optional. The user id comes from "user_id" here,
							// unlike the "id" key read by getBasicUser.
							if (jUser.has("user_id")) {
								user.setUserId(jUser.getInt("user_id"));
							}
							if (jUser.has("rr_status")) {
								user.setRrStatus(jUser.getInt("rr_status"));
							}
							if (jUser.has("total_reports")) {
								user.setTotalReports(jUser
										.getInt("total_reports"));
							}
							if (jUser.has("login")) {
								user.setUsername(jUser.getString("login"));
							}
							if (jUser.has("rr_auto_status")) {
								user.setRrAutoStatus(jUser
										.getBoolean("rr_auto_status"));
							}
							// Users are appended in the order the server sent them, so any ranking
							// is the server's order.
							results.getLast15().add(user);
						}
					}
					
					// Parsed even if the first array was absent. An exception in the first loop
					// skips this one entirely, leaving getAllTime empty.
					if (jResponse.has("overall_users")) {
						JSONArray jOverallUsers = jResponse
								.getJSONArray("overall_users");
						for (int x = 0; x < jOverallUsers.length(); x++) {
							JSONObject jUser = jOverallUsers.getJSONObject(x);
							User user = new User();
							if (jUser.has("user_id")) {
								user.setUserId(jUser.getInt("user_id"));
							}
							if (jUser.has("rr_status")) {
								user.setRrStatus(jUser.getInt("rr_status"));
							}
							if (jUser.has("total_reports")) {
								user.setTotalReports(jUser
										.getInt("total_reports"));
							}
							if (jUser.has("login")) {
								user.setUsername(jUser.getString("login"));
							}
							if (jUser.has("rr_auto_status")) {
								user.setRrAutoStatus(jUser
										.getBoolean("rr_auto_status"));
							}
							results.getAllTime().add(user);
						}
					}
				} else {
					if (jResponse.has("error_code")) {
						serviceResponse.setServiceErrorCode(jResponse
								.getInt("error_code"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			serviceResponse.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return results;
	}
	
	/**
	 * Parses the same two arrays as getTopReporters but reads avatar, level, points and report
	 * count instead of rr_status and total_reports.
	 */
	public TopReporters getTopUsers (String jsonString, ServiceResponse serviceResponse) {
		TopReporters results = new TopReporters();
		try {
			JSONObject jResponse = new JSONObject(jsonString);
			if (jResponse.has("status")) {
				if (jResponse.getBoolean("status")) {
					serviceResponse.setServiceStatus(true);
					if (jResponse.has("last15_users")) {
						JSONArray jLast15Users = jResponse
								.getJSONArray("last15_users");
						for (int x = 0; x < jLast15Users.length(); x++) {
							JSONObject jUser = jLast15Users.getJSONObject(x);
							User user = new User();
							if (jUser.has("user_id")) {
								user.setUserId(jUser.getInt("user_id"));
							}
							if (jUser.has("login")) {
								user.setUsername(jUser.getString("login"));
							}
							if (jUser.has("avatar_link")
									&& !jUser.isNull("avatar_link")) {
								user.setAvatarLink(jUser.getString("avatar_link"));
							}
							// Level identifier is read here without an isNull guard, unlike
							// getBasicUser and authenticate.
							if (jUser.has("level_identifier")) {
								user.setReputationLevel(jUser
										.getString("level_identifier"));
							}
							if (jUser.has("rr_auto_status")) {
								user.setRrAutoStatus(jUser
										.getBoolean("rr_auto_status"));
							}
							if (jUser.has("points")) {
								user.setPoints(jUser.getInt("points"));
							}
							// Period points are read only for the last15 list; users in the
							// overall list never get a period score.
							if (jUser.has("period_points")) {
								user.setScorePeriod(jUser.getInt("period_points"));
							}
							if (jUser.has("count_reports")) {
								user.setCountReports(jUser
										.getInt("count_reports"));
							}
							
							results.getLast15().add(user);
						}
					}
					
					// Same fields as the loop above except period_points.
					if (jResponse.has("overall_users")) {
						JSONArray jOverallUsers = jResponse
								.getJSONArray("overall_users");
						for (int x = 0; x < jOverallUsers.length(); x++) {
							JSONObject jUser = jOverallUsers.getJSONObject(x);
							User user = new User();
							if (jUser.has("user_id")) {
								user.setUserId(jUser.getInt("user_id"));
							}
							if (jUser.has("login")) {
								user.setUsername(jUser.getString("login"));
							}
							if (jUser.has("avatar_link")
									&& !jUser.isNull("avatar_link")) {
								user.setAvatarLink(jUser.getString("avatar_link"));
							}
							if (jUser.has("level_identifier")) {
								user.setReputationLevel(jUser
										.getString("level_identifier"));
							}
							if (jUser.has("rr_auto_status")) {
								user.setRrAutoStatus(jUser
										.getBoolean("rr_auto_status"));
							}
							if (jUser.has("points")) {
								user.setPoints(jUser.getInt("points"));
							}
							if (jUser.has("count_reports")) {
								user.setCountReports(jUser
										.getInt("count_reports"));
							}
							results.getAllTime().add(user);
						}
					}
				} else {
					if (jResponse.has("error_code")) {
						serviceResponse.setServiceErrorCode(jResponse
								.getInt("error_code"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			serviceResponse.setNetworkErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON);
		}
		return results;
	}

	/**
	 * Reads an error body directly, with no status key check. Malformed text only logs and returns
	 * an ErrorResponse with default values; nothing reaches any ServiceResponse.
	 */
	public ErrorResponse getErrorResponse(String jsonString) {
		ErrorResponse response = new ErrorResponse();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("error_code")) {
				response.setErrorCode(jObj.getInt("error_code"));
			}
			if (jObj.has("message") && !jObj.isNull("message")) {
				response.setErrorMessage(jObj.getString("message"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "Exception: " + e.toString());
		}
		return response;
	}

	/**
	 * Appends one CategoryItem per entry of "points" to the caller's list without clearing it, so
	 * calling twice with the same list duplicates every category.
	 */
	public void getPointsExplain(String jsonString,
			ArrayList<CategoryItem> pointsList) {
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("points")) {
				JSONArray jPoints = jObj.getJSONArray("points");
				for (int x = 0; x < jPoints.length(); x++) {
					JSONObject jPoint = jPoints.getJSONObject(x);
					pointsList.add(getCategoryItem(jPoint));
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Exception: " + e.toString());
		}
	}

	/**
	 * Shared by the points and reputation explanations. It reads the English and Swedish titles
	 * and hands the "items" array to getBasicItems; a missing or null items key leaves the basic
	 * items unset.
	 */
	private CategoryItem getCategoryItem(JSONObject jPoint) {
		CategoryItem item = new CategoryItem();
		try {
			if (jPoint.has("title_en") && !jPoint.isNull("title_en")) {
				item.setTitleEn(jPoint.getString("title_en"));
			}
			if (jPoint.has("title_sv") && !jPoint.isNull("title_sv")) {
				item.setTitleSv(jPoint.getString("title_sv"));
			}
			if (jPoint.has("items") && !jPoint.isNull("items")) {
				item.setBasicItems(getBasicItems(jPoint
						.getJSONArray("items")));
			}
		} catch (JSONException e) {
			Log.e(TAG, "Exception: " + e.toString());
		}
		return item;
	}

	/**
	 * Builds one BasicItem per array element with up to six optional English and Swedish strings.
	 * The list is never null, and an exception on one element returns the items before it.
	 */
	private ArrayList<BasicItem> getBasicItems(JSONArray jItems) {
		ArrayList<BasicItem> basicItems = new ArrayList<BasicItem>();
		try {
			for (int y = 0; y < jItems.length(); y++) {
				JSONObject jItem = jItems.getJSONObject(y);
				BasicItem item = new BasicItem();
				if (jItem.has("title_en") && !jItem.isNull("title_en")) {
					item.setTitleEn(jItem.getString("title_en"));
				}
				if (jItem.has("title_sv") && !jItem.isNull("title_sv")) {
					item.setTitleSv(jItem.getString("title_sv"));
				}
				if (jItem.has("value_en") && !jItem.isNull("value_en")) {
					item.setValueEn(jItem.getString("value_en"));
				}
				if (jItem.has("value_sv") && !jItem.isNull("value_sv")) {
					item.setValueSv(jItem.getString("value_sv"));
				}
				if (jItem.has("description_en") && !jItem.isNull("description_en")) {
					item.setDescriptionEn(jItem.getString("description_en"));
				}
				if (jItem.has("description_sv") && !jItem.isNull("description_sv")) {
					item.setDescriptionSv(jItem.getString("description_sv"));
				}
				basicItems.add(item);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Exception: " + e.toString());
		}
		return basicItems;
	}

	/**
	 * Same as getPointsExplain but reads the "reputations" array, and likewise appends to the
	 * caller's list.
	 */
	public void getReputationsExplain(String jsonString,
			ArrayList<CategoryItem> reputationList) {
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("reputations")) {
				JSONArray jReputations = jObj.getJSONArray("reputations");
				for (int x = 0; x < jReputations.length(); x++) {
					JSONObject jReputation = jReputations.getJSONObject(x);
					reputationList.add(getCategoryItem(jReputation));
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Exception: " + e.toString());
		}
	}

	/**
	 * Takes an already parsed object. A missing or null avatars key gives an empty list, and
	 * avatars without a link are still added with only their id.
	 */
	public ArrayList<Avatar> getAvatars(JSONObject jObj) {
		ArrayList<Avatar> avatars = new ArrayList<Avatar>();
		try {
			if (jObj.has("avatars") && !jObj.isNull("avatars")) {
				JSONArray jAvatars = jObj.getJSONArray("avatars");
				for (int x = 0; x < jAvatars.length(); x++) {
					JSONObject jAvatar = jAvatars.getJSONObject(x);
					Avatar avatar = new Avatar();
					if (jAvatar.has("id")) {
						avatar.setId(jAvatar.getInt("id"));
					}
					if (jAvatar.has("link") && !jAvatar.isNull("link")) {
						avatar.setLink(jAvatar.getString("link"));
					}
					avatars.add(avatar);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Exception: " + e.toString());
		}
		return avatars;
	}

	/**
	 * Returns null only when the text cannot be parsed as a JSON object. Field errors are handled
	 * inside the JSONObject overload, which always returns a report.
	 */
	public Report getReport(String jsonString) {
		try {
			JSONObject jReport = new JSONObject(jsonString);
			return getReport(jReport);
		} catch (JSONException e) {
			Log.e(TAG, "Exception: " + e.toString());
		}
		return null;
	}

	/**
	 * Builds a full report and never returns null. Sections are read in a fixed order, and one
	 * JSONException ends the method, so every section after a bad field stays empty while earlier
	 * ones keep their data.
	 */
	public Report getReport(JSONObject jReport) {
		Report report = new Report();
		try {
			if (jReport.has("id"))
				report.setReportId(jReport.getInt("id"));
			if (jReport.has("layer_id"))
				report.setLayerId(jReport.getInt("layer_id"));
			if (jReport.has("user_type"))
				report.setUserType(jReport.getInt("user_type"));
			if (jReport.has("user_id"))
				report.setUserId(jReport.getInt("user_id"));
			if (jReport.has("layer_name"))
				report.setLayerName(jReport.getString("layer_name"));
			if (jReport.has("latitude"))
				report.setLatitude(jReport.getDouble("latitude"));
			if (jReport.has("longitude"))
				report.setLongitude(jReport.getDouble("longitude"));
			if (jReport.has("description"))
				report.setDescription(jReport.getString("description"));
			if (jReport.has("username"))
				report.setUsername(jReport.getString("username"));
			if (jReport.has("city"))
				report.setCityName(jReport.getString("city"));
			if (jReport.has("address"))
				report.setAddress(jReport.getString("address"));
			if (jReport.has("validity_start"))
				report.setValidityStart(jReport.getLong("validity_start"));
			if (jReport.has("validity_end"))
				report.setValidityEnd(jReport.getLong("validity_end"));
			// Only this parser reads the vote count; the inline report in getNotifications does
			// not.
			if (jReport.has("vote_count"))
				report.setVoteCount(jReport.getInt("vote_count"));

			// Photos are optional here, and entries without a link are skipped.
			if (jReport.has("photos")) {
				JSONArray jPhotos = jReport.getJSONArray("photos");
				for (int a = 0; a < jPhotos.length(); a++) {
					JSONObject jPhoto = jPhotos.getJSONObject(a);
					if (jPhoto.has("link"))
						report.getPhotos().add(jPhoto.getString("link"));
				}
			}

			if (jReport.has("custom_reports")) {
				JSONArray jCustomReports = jReport
						.getJSONArray("custom_reports");
				for (int c = 0; c < jCustomReports.length(); c++) {
					JSONObject jCustomReport = jCustomReports.getJSONObject(c);
					CustomReport customReport = new CustomReport();
					if (jCustomReport.has("cr_id"))
						customReport.setId(jCustomReport.getLong("cr_id"));
					if (jCustomReport.has("cr_name"))
						customReport
								.setName(jCustomReport.getString("cr_name"));
					if (jCustomReport.has("cr_value"))
						customReport.setValue(jCustomReport
								.getString("cr_value"));
					if (jCustomReport.has("cr_type"))
						customReport.setReportType(jCustomReport
								.getString("cr_type"));
					report.getCustomReports().add(customReport);
				}
			}

			// Each status entry keeps its position from the server's array; all four fields are
			// optional.
			if (jReport.has("report_statuses")) {
				JSONArray jReportStatuses = jReport
						.getJSONArray("report_statuses");
				for (int y = 0; y < jReportStatuses.length(); y++) {
					JSONObject jReportStatus = jReportStatuses.getJSONObject(y);
					ReportStatus status = new ReportStatus();
					if (jReportStatus.has("id"))
						status.setId(jReportStatus.getInt("id"));
					if (jReportStatus.has("status"))
						status.setStatus(jReportStatus.getString("status"));
					if (jReportStatus.has("status_message"))
						status.setStatusMessage(jReportStatus
								.getString("status_message"));
					if (jReportStatus.has("created_at"))
						status.setCreatedAt(jReportStatus
								.getString("created_at"));

					report.getReportStatuses().add(status);
				}
			}
			// The nested author goes through getBasicUser, which catches its own errors, so a bad
			// user object does not stop comments, road or values.
			if (jReport.has("user")) {
				report.setUser(getBasicUser(jReport.getJSONObject("user")));
			}

			if (jReport.has("comments")) {
				JSONArray jComments = jReport.getJSONArray("comments");
				for (int c = 0; c < jComments.length(); c++) {
					JSONObject jComment = jComments.getJSONObject(c);
					Comment comment = getComment(jComment);
					report.getComments().add(comment);
				}
			}

			if (jReport.has("road")) {
				report.setRoad(getRoad(jReport.getJSONObject("road")));
			}
			
			// Each entry becomes a Value. An entry with a title is marked as a title; a nested
			// "values" array adds its strings in order. For example,
			// {"title":"Speed","values":["50","70"]} gives title Speed, the title flag true and
			// values [50, 70], while {"value":"x"} gives only a value with the flag left at its
			// default.
			if(jReport.has("values")) {
				JSONArray jValues = jReport.getJSONArray("values");
				for (int l = 0; l < jValues.length(); l++) {
					JSONObject jValue = jValues.getJSONObject(l);
					Value value = new Value();
					if(jValue.has("title")) {
						value.setTitle(jValue.getString("title"));
						value.setIsTitle(true);
					}
					if(jValue.has("value")) {
						value.setValue(jValue.getString("value"));
					}
					if (jValue.has("values")) {
						JSONArray jTitleValues = jValue.getJSONArray("values");
						for (int l2 = 0; l2 < jTitleValues.length(); l2++) {
							String titleValue = jTitleValues.getString(l2);
							value.getValues().add(titleValue);
						}
					}
					report.getValues().add(value);
				}
			}
			
		} catch (JSONException e) {
			Log.e(TAG, "Exception: " + e.toString());
		}
		return report;
	}

	/**
	 * Returns the status value. False covers a missing status, a false status and malformed text
	 * alike, so callers cannot tell them apart.
	 */
	public boolean getStatus(String jsonString) {
		try {
			JSONObject jResponse = new JSONObject(jsonString);
			if (jResponse.has("status")) {
				return jResponse.getBoolean("status");
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return false;
	}

	/**
	 * Wraps each element of "reports" for storage, keeping the element's full JSON text next to
	 * its id and layer id. A missing or null reports key gives an empty list.
	 */
	public ArrayList<ReportPersistent> getReportPersistences(String jsonString) {
		ArrayList<ReportPersistent> reportPersistences = new ArrayList<ReportPersistent>();

		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("reports") && !jObj.isNull("reports")) {
				JSONArray jReports = jObj.getJSONArray("reports");
				for (int x = 0; x < jReports.length(); x++) {
					JSONObject jObjReport = jReports.getJSONObject(x);
					reportPersistences.add(getReportPersistence(jObjReport));
				}
			}

		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return reportPersistences;
	}

	/**
	 * Parses the text and delegates to the JSONObject overload. The empty list made first is
	 * returned only when the text is not a JSON object.
	 */
	public ArrayList<ReportStaticPersistent> getReportStaticPersistences(
			String jsonString) {
		ArrayList<ReportStaticPersistent> reportStaticPersistences = new ArrayList<ReportStaticPersistent>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			reportStaticPersistences = getReportStaticPersistences(jObj);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return reportStaticPersistences;
	}

	/**
	 * Same loop as getReportPersistences but produces the static type. An exception on one element
	 * returns the wrappers built before it.
	 */
	public ArrayList<ReportStaticPersistent> getReportStaticPersistences(
			JSONObject jObj) {
		ArrayList<ReportStaticPersistent> reportStaticPersistences = new ArrayList<ReportStaticPersistent>();
		try {
			if (jObj.has("reports") && !jObj.isNull("reports")) {
				JSONArray jReports = jObj.getJSONArray("reports");
				for (int x = 0; x < jReports.length(); x++) {
					JSONObject jObjReport = jReports.getJSONObject(x);
					reportStaticPersistences
							.add(getReportStaticPersistence(jObjReport));
				}
			}

		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return reportStaticPersistences;
	}

	/**
	 * Copies id and layer id for lookup and the whole object as text.
	 */
	public ReportPersistent getReportPersistence(JSONObject jsonObject) {
		ReportPersistent persistence = new ReportPersistent();
		try {
			if (jsonObject.has("id"))
				persistence.setReportId(jsonObject.getInt("id"));
			if (jsonObject.has("layer_id"))
				persistence.setLayerId(jsonObject.getInt("layer_id"));
			// The stored text is the complete report object, the form getReport(String) accepts.
			// It runs after the two getInt calls, so if either throws, the JSON text is never set
			// on the returned wrapper.
			persistence.setJson(jsonObject.toString());
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return persistence;
	}

	/**
	 * Same steps as getReportPersistence for the static wrapper type, including the JSON text
	 * being skipped when id or layer id cannot be read as an int.
	 */
	public ReportStaticPersistent getReportStaticPersistence(
			JSONObject jsonObject) {
		ReportStaticPersistent persistence = new ReportStaticPersistent();
		try {
			if (jsonObject.has("id"))
				persistence.setReportId(jsonObject.getInt("id"));
			if (jsonObject.has("layer_id"))
				persistence.setLayerId(jsonObject.getInt("layer_id"));
			persistence.setJson(jsonObject.toString());
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return persistence;
	}
}
