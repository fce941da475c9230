package it.brivario.meet.validator;

import android.util.Patterns;

public class CommonValidator {

    /**
     * Null or empty text is not valid.
     */
    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
