/*
 * Holds shared constants: relative H5 page routes; numeric error, result, payment, red-point, meal
 * and health-status codes; and preference keys. Two lookups turn a meal code or a health-status
 * code into its display label, each with its own fallback for codes outside the table.
 */
package com.ixvitro.health.common;

public class Constants {

    /**
     * Shared log tag.
     */
    public static final String  TAG = "IxviTro";

    /**个人中心界面*/
    public static final String URL_MY = "index/my";

    /**首页主界面*/
    public static final String URL_HOME = "index/home";

    /**饮食界面*/
    public static final String URL_DIETARY = "task/food";

    /**社群界面*/
    public static final String URL_GROUP = "index/group";

    /**数据界面*/
    public static final String URL_DATA = "index/data";

    /**注册*/
    public static final String URL_REGISTER = "reg/index";

    /**服务条款*/
    public static final String URL_SERVICE_CLAUSE = "manual";

    /**
     * The nested classes are final, non-static inner classes that hold only compile-time
     * constants, so code reads them as Constants.ErrorCode.X without any instance.
     */
    public final class ErrorCode {

        public static final int BUSINESS_ERROR = 422;//业务处理异常

        public static final int TOKEN_INVALID = 401; //token 过期

        public static final int AUTH_OVERDUE = 9; //认证失效，重新登陆

        public static final int AFRESH_LOGIN = 10; //重新登陆

    }

    /**
     * ResultCode values are ints while PayResultCode values are Strings, so pay results must be
     * compared with equals rather than ==.
     */
    public final class ResultCode {

        public static final int SUCCESS = 0;

        public static final int FAIL = 1;
    }


    public final class PayResultCode {
        public static final String SUCCESS = "0";

        public static final String FAIL = "-1";
    }

    public final class PayWay {

        public static final int PAY_WX = 1;

        public static final int PAY_ALI = 2;
    }

    public final class RedPoint {
        public static final int CHAT = 1;
        public static final int TODAY_TASK = 2;
        public static final int TOPIC = 3;
        public static final int LETTERS = 4;
    }

    /**
     * Codes 1 to 4 map to the four labels below through getDietaryType.
     */
    public final class Dietary {

        public static final int DIETARY_BREAKFAST = 1;
        public static final int DIETARY_LUNCH = 2;
        public static final int DIETARY_DINNER = 3;
        public static final int DIETARY_SNACKS = 4;

        public static final String BREAKFAST = "早餐";
        public static final String LUNCH = "中餐";
        public static final String DINNER = "晚餐";
        public static final String SNACKS = "零食";

    }

    /**
     * Codes 0 to 2 map to the three labels below through getScore.
     */
    public final class Score {
        public static final int HEALTH_STATUS_BAD = 0;

        public static final int HEALTH_STATUS_NORMAL = 1;

        public static final int HEALTH_STATUS_GOOD = 2;

        public static final String HEALTH_BAD = "不健康";
        public static final String HEALTH_NORMAL = "健康";
        public static final String HEALTH_GOOD = "非常健康";
    }

    /**
     * Key names used with PreferenceHelper; AUTH and AUTH2 back ApplicationEx.getAuth and
     * getAuth2.
     */
    public final class Preferences {

        public static final String USER = "user";

        public static final String AUTO_START_FIRST = "autoStartFirst";

        public static final String START_APP_FIRST = "startAppFirst";

        public static final String SET_USER_INFO = "needSetUserInfo";

        public static final String AUTH = "auth";

        public static final String AUTH2 = "auth2";

        public static final String ISLOGIN = "isLogin";

        public static final String PUSH_SWITCH = "push_switch";

        public static final String PHONE_NUM = "phone_num";

        public static final String REGISTRATION_ID = "registration_id";

        public static final String TASK_RED_POINTS = "task_red_points";

        public static final String H5_CACHE_VERSION = "h5_cache_version";

    }

    /**
     * Any code outside 1 to 4, such as 0 or 5, falls through the switch and gets the BREAKFAST
     * label.
     */
    public static String getDietaryType(int type) {
        switch (type) {
            case Dietary.DIETARY_BREAKFAST:
                return Dietary.BREAKFAST;
            case Dietary.DIETARY_LUNCH:
                return Dietary.LUNCH;
            case Dietary.DIETARY_DINNER:
                return Dietary.DINNER;
            case Dietary.DIETARY_SNACKS:
                return Dietary.SNACKS;
        }
        return Dietary.BREAKFAST;
    }


    public static String getScore(int scoreType) {
        // Stays "-" for codes outside 0 to 2, such as 3 or -1, because no case matches.
        String scoreText = "-";
        switch (scoreType) {
            case Score.HEALTH_STATUS_BAD:
                scoreText = Score.HEALTH_BAD;
                break;
            case Score.HEALTH_STATUS_NORMAL:
                scoreText = Score.HEALTH_NORMAL;
                break;
            case Score.HEALTH_STATUS_GOOD:
                scoreText = Score.HEALTH_GOOD;
                break;
        }
        return scoreText;
    }
}
