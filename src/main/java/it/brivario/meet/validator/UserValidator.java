package it.brivario.meet.validator;

public class UserValidator {
    private static final int PASSWORD_MIN_LENGTH = 4;

    /**
     * A username with "@" must be an e-mail address. Any other must be a single word, without
     * spaces.
     */
    public static boolean isValidUsername(String username) {
        if (username.contains("@")) {
            return CommonValidator.isValidEmail(username);
        }
        return !username.isEmpty() && !username.matches(".*\\s.*");
    }

    /**
     * Passwords shorter than PASSWORD_MIN_LENGTH characters are refused as weak.
     */
    public static boolean isValidPassword(String password) {
        return password.length() >= PASSWORD_MIN_LENGTH;
    }
}
