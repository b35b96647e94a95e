/*
 * Holds the string keys, intent actions, parameter names and numeric codes shared across the app.
 * These include bundle argument names, deep-link and request parameter names, push payload keys
 * and broadcast extras for the identity check, and registration and result status codes. It also
 * holds error texts with their codes and the server base addresses. Several names share one string
 * value, so two constants can refer to the same key.
 */
package com.solvebex.youcheck.util;

public class Constants {

    /**
     * Keys for values passed between screens in argument bundles.
     */
    public static final String ARG_EMAIL = "email";

    public static final String ARG_TOKEN = "token";

    public static final String ARG_SESSION_TOKEN = "session_token";

    public static final String ARG_DIRECT_START = "arg_direct_start";

    public static final String ARG_DIRECT_FRAGMENT_BUNDLE = "arg_direct_fragment_bundle";

    public static final String ARG_CHOOSE_DIRECT_START_FRAGMENT = "arg_choose_direct_start_fragment";

    public static final String ARG_START_REGISTER = "arg_start_register";

    public static final String ARG_START_LOGIN = "arg_start_login";

    public static final String ARG_CHOOSE_FRAG_TO_START = "arg_choose_frag_to_start";

    public static final String ARG_NEW_PASSWORD1 = "new_password1";

    public static final String ARG_NEW_PASSWORD2 = "new_password2";

    public static final String ARG_TRANSACTION_ID = "transaction_id";

    /**
     * Query parameter names read from incoming deep links.
     */
    public static final String DEEPLINK_QUERY_PARAM_TOKEN = "token";
    public static final String DEEPLINK_QUERY_PARAM_EMAIL = "email";
    public static final String DEEPLINK_QUERY_PARAM_USERNAME = "username";

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String EMAIL = "email";

    /**
     * Both names hold the same "tos_version" string, so either refers to the same key.
     */
    public static final String TERMS_AND_CONDITIONS_TOS_VERSION_PARAM = "tos_version";
    public static final String TERMS_AND_CONDITIONS_VERSION = "tos_version";

    public static final String CHECK_PROVIDER_DIRECT_PROCESSING_DATA_SCREEN = "check_provider_direct_processing_data_screen";
    public static final String CHECK_PROVIDER_DIRECT_MOBILE_SCAN_ABORTED = "check_provider_direct_mobile_scan_aborted";
    /**
     * The first three keys are read from the push payload data; the three push constants below are
     * extra names on the local success broadcast.
     */
    public static final String CHECK_PROVIDER_REG_STATUS_PARAM = "reg_status";
    public static final String CHECK_PROVIDER_RES_STATUS_PARAM = "res_status";
    public static final String CHECK_PROVIDER_IS_UNDERAGE_PARAM = "is_underage";
    public static final String CHECK_PROVIDER_PUSH_REG_STATUS = "paycasso_push_reg_status";
    public static final String CHECK_PROVIDER_PUSH_RES_STATUS = "paycasso_push_res_status";
    public static final String CHECK_PROVIDER_PUSH_IS_UNDERAGE = "paycasso_push_is_underage";
    public static final String CHECK_PROVIDER_SUCCESS_NOTIF_INTENT = "check_provider_success_notif_intent";
    public static final String CHECK_PROVIDER_FAIL_NOTIF_INTENT = "check_provider_fail_notif_intent";
    /**
     * -1 marks that no value has arrived, and is also stored for a missing underage key. 1 marks
     * that a push arrived, and is also the stored value for a true underage flag.
     */
    public static final int CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET = -1;
    public static final int CHECK_PROVIDER_PUSH_ALREADY_RECEIVED = 1;

    /**
     * Registration step codes run 1 to 5 and result codes run 1 to 6. The two ranges overlap, so a
     * number has meaning only within its own group.
     */
    public static final int REG_NEW_ACCOUNT = 1;
    public static final int REG_MOBILE_SCAN = 2;
    public static final int REG_CHECK_PROVIDER_PROCESSING = 3;
    public static final int REG_FINISHED = 4;
    public static final int REG_PROCESSING_ADMIN = 5;
    public static final int RES_OK_MISSING_DETAILS = 1;
    public static final int RES_OK_COMPLETE = 2;
    public static final int RES_FAILED = 3;
    public static final int RES_FAILED_LIMIT = 4;
    public static final int RES_FAILED_DUPLICATE = 5;
    public static final int RES_NONE = 6;

    /**
     * FCM_TOKEN and FCM_TOKEN_PARAM below hold the same "fcm_token" string.
     */
    public static final String FCM_TOKEN = "fcm_token";
    /**
     * Status codes for a club being activated (1) or deactivated (2).
     */
    public static final int CLUB_ACTIVATED = 1;
    public static final int CLUB_DEACTIVATED = 2;

    public static final String CLUB_LIST_SHOW_HEADER = "club_list_show_header";

    /**
     * Text and code pairs that BaseInteractor uses for parse failures and connection failures;
     * UNAUTHORIZED_CODE is the HTTP status 401.
     */
    public static final String UNEXPECTED_ERROR = "Unexpected error";
    public static final String UNEXPECTED_ERROR_CODE = "999";

    public static final String NETWORk_ERROR = "Network error";
    public static final String NETWORK_ERROR_CODE = "888";
    public static final int UNAUTHORIZED_CODE = 401;

    /**
     * Minimum password length of 8 characters.
     */
    public static final int MIN_PASS_LENGHT = 8;

    public static final String FCM_TOKEN_PARAM = "fcm_token";

    /**
     * Request parameter names for the device, with the value sent for the device type on this
     * platform.
     */
    public static final String DEVICE_TYPE = "device_type";
    public static final String DEVICE_TYPE_ANDROID = "android";

    public static final String DEVICE_ID = "device_id";

    /**
     * Request parameter names for the user's profile fields.
     */
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String BIRTH_DATE = "birth_date";
    public static final String ADDRESS = "address";
    public static final String TOWN ="town";
    public static final String COUNTY = "county";
    public static final String COUNTRY = "country";
    public static final String POST_CODE = "postcode";
    public static final String ETHNICITY = "ethnicity";
    public static final String GENDER = "gender";
    public static final String PHONE_NUMBER = "phone_number";

    /**
     * Action strings for local broadcasts between screens; NETWORK_STATUS_PARAM is the extra name
     * that carries the network state.
     */
    public static final String TERMS_AND_CONDITIONS_ACCEPT_INTENT_FILTER = "terms_and_conditions_accept_intent_filter";
    public static final String SECURITY_CODE_UNLOCKED_INTENT_FILTER = "security_code_unlocked";
    public static final String CLOSE_CHOOSE_ACTIVITY_INTENT_FILTER = "close_choose_activity_intent_filter";
    public static final String LOGOUT_BROADCAST_INTENT_FILTER = "logout_broadcast_intent_filter";
    public static final String UPDATE_NETWORK_STATUS_INTENT_FILTER = "update_network_status_intent_filter";
    public static final String NETWORK_CHANGED_SIGNAL_FROM_RESUME_TO_APP = "network_changed_signal_from_resume_to_app";
    public static final String NETWORK_STATUS_PARAM = "network_status_param";

    /**
     * At most 6 security code attempts.
     */
    public static final int MAX_SECURITY_CODE_ATTEMPTS = 6;

    /**
     * Result key, status strings and request code for a third-party verification flow, followed by
     * the parameter name and value that identify the provider.
     */
    public static final String IXSAFEN_STATUS_RESULT_PARAM = "gidResult";
    public static final String IXSAFEN_STATUS_SUCCESS = "gid.success";
    public static final String IXSAFEN_STATUS_ERROR = "gid.error";
    public static final String IXSAFEN_STATUS_CANCELED = "gid.canceled";
    public static final int IXSAFEN_REQUEST_CODE = 123;

    public static final String THIRD_PARTY_PROVIDER = "provider";
    public static final String IXSAFEN_PROVIDER = "ixsafen";

    /**
     * MEDIA_URL is the server root, and SERVER_URL adds the api/ path to it.
     */
    public static final String MEDIA_URL = "https://app.service.example/";

    public static final String SERVER_URL = "https://app.service.example/api/";

}
