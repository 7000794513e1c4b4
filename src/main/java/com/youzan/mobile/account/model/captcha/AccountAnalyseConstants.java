/*
 * Singleton that hands out fixed event-key strings for the login button, login outcome and
 * slide-captcha steps, each read through a getter on INSTANCE. Every string is assigned once in
 * the static initializer and equals the name of its field, so a key can be found by searching for
 * the getter's suffix.
 */
package com.youzan.mobile.account.model.captcha;

public final class AccountAnalyseConstants {

    /**
     * The only instance, since the constructor is private; callers reach every getter through it
     * rather than through static access.
     */
    public static final AccountAnalyseConstants INSTANCE;

    /**
     * These fields are static and not final, but no code here reassigns them after the static
     * block, so each getter returns the same string for the life of the class.
     */
    private static String slide_captcha_exposure_time;
    private static String login_slide_captcha_retry;
    private static String login_slide_captcha_fail;
    private static String login_slide_captcha_success;
    private static String login_button_verify_fail;
    private static String login_button_verify_success;
    private static String login_fail;
    private static String login_success;
    private static String login_button_click;

    private AccountAnalyseConstants() {
    }

    public final String getSlide_captcha_exposure_time() {
        return slide_captcha_exposure_time;
    }

    public final String getLogin_slide_captcha_retry() {
        return login_slide_captcha_retry;
    }

    public final String getLogin_slide_captcha_fail() {
        return login_slide_captcha_fail;
    }

    public final String getLogin_slide_captcha_success() {
        return login_slide_captcha_success;
    }

    public final String getLogin_button_verify_fail() {
        return login_button_verify_fail;
    }

    public final String getLogin_button_verify_success() {
        return login_button_verify_success;
    }

    public final String getLogin_fail() {
        return login_fail;
    }

    public final String getLogin_success() {
        return login_success;
    }

    public final String getLogin_button_click() {
        return login_button_click;
    }

    static {
        // INSTANCE is created before the strings are set, which is harmless because the
        // constructor reads none of them and class initialization completes before any getter can
        // be called.
        INSTANCE = new AccountAnalyseConstants();
        slide_captcha_exposure_time = "slide_captcha_exposure_time";
        login_slide_captcha_retry = "login_slide_captcha_retry";
        login_slide_captcha_fail = "login_slide_captcha_fail";
        login_slide_captcha_success = "login_slide_captcha_success";
        login_button_verify_fail = "login_button_verify_fail";
        login_button_verify_success = "login_button_verify_success";
        login_fail = "login_fail";
        login_success = "login_success";
        login_button_click = "login_button_click";
    }
}
