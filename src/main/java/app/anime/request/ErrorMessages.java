/*
 * Maps a Volley failure to a user-facing message: create wraps the error, and describe picks the
 * text by the error's class and, for statuses 503 and 508, by the HTTP status.
 */
package app.anime.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ErrorMessages {

	public static ErrorMessage create(VolleyError volleyError) {

		return new ErrorMessage(volleyError);
	}

	public static class ErrorMessage {

		/** The error that must be described **/
		private VolleyError error;

		public ErrorMessage(VolleyError error) {
			this.error = error;
		}

		public String describe() {

			NetworkResponse networkResponse = error.networkResponse;

			/**
			 * The following code determine what kind of error occured then
			 * return appropriate error message for end user
			 * **/
			if (error instanceof NoConnectionError) {
				return "Cannot connect to Internet..." + " Please check your connection!";
			} else if (error instanceof ServerError && !(networkResponse != null && (networkResponse.statusCode == 508 || networkResponse.statusCode == 503))) {
				// Reached only for a ServerError whose status is neither 508 nor 503; those two
				// fall through to the status checks below. For example, 503 gives the
				// service-unavailable text, while 500 gives this one.
				return "The server could not be found." + " Please try again after some time!!";
			} else if (error instanceof AuthFailureError) {
				// An auth failure reuses the no-connection message.
				return "Cannot connect to Internet..." + "Please check your connection!";
			} else if (error instanceof ParseError) {
				return "Parsing error! Please try again after some time!!";
			} else if (error instanceof TimeoutError) {
				return "Connection TimeOut! Please check your internet connection.";
			}

			else if (networkResponse != null && networkResponse.statusCode == 508) {
				return "يوجد ضغط كبير على السيرفر حاليا!! الرجاء المحاولة لاحقاً";
			} else if (networkResponse != null && networkResponse.statusCode == 503) {
				return "Service Unavailable! Please try again after some time!!";
			}

			// Any other case, such as a plain VolleyError whose status is neither 503 nor 508,
			// yields null, so callers must handle a missing message.
			return null;
		}
	}
}
