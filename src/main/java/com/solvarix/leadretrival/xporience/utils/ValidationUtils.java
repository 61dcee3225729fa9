package com.solvarix.leadretrival.xporience.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationUtils {

	/** True when email is a well-formed e-mail address. */
	public static boolean isValidEmail(CharSequence email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
