package app.anime.request;

import e.b.a.k;
import e.b.a.m;
import e.b.a.s;
import e.b.a.t;
import e.b.a.u;

public class ErrorMessages {

	public static ErrorMessage create(u volleyError) {

		return new ErrorMessage(volleyError);
	}

	public static class ErrorMessage {

		/** The error that must be described **/
		private u error;

		public ErrorMessage(u MyError) {
			this.error = MyError;
		}

		public String describe() {

			k networkResponse = error.a;

			/**
			 * The following code determine what kind of error occured then
			 * return appropriate error message for end user
			 * **/
			if (error instanceof e.b.a.j_2) {
				return "Cannot connect to Internet..." + " Please check your connection!";
			} else if (error instanceof s) {
				return "The server could not be found." + " Please try again after some time!!";
			} else if (error instanceof e.b.a.a_2) {
				return "Cannot connect to Internet..." + "Please check your connection!";
			} else if (error instanceof m) {
				return "Parsing error! Please try again after some time!!";
			} else if (error instanceof t) {
				return "Connection TimeOut! Please check your internet connection.";
			}

			else if (networkResponse != null && networkResponse.a == 508) {
				return "يوجد ضغط كبير على السيرفر حاليا!! الرجاء المحاولة لاحقاً";
			} else if (networkResponse != null && networkResponse.a == 503) {
				return "Service Unavailable! Please try again after some time!!";
			}

			return null;
		}
	}
}
