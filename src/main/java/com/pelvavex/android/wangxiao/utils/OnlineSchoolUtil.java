/*
 * Builds server URLs: most are fixed paths under BASEURL, while the question-and-answer ones carry
 * their arguments in the query string.
 */
package com.pelvavex.android.wangxiao.utils;

import android.net.Uri;

public class OnlineSchoolUtil {
    /**
     * Ends with a slash, so every path appended to it starts without one.
     */
    private static final String BASEURL = "http://school.example/";

    public static String getMyCourseUrl() {
        return BASEURL + "course_app/MyCourseList/";
    }

    public static String getSessidUrl() {
        return BASEURL + "foreuser_app/getSessionId/";
    }

    /**
     * 选购课程
     *
     * @return
     */
    public static String getBuyCourseUrl() {
        return BASEURL + "course/";
    }

    public static String getCourseDetailUrl() {
        return BASEURL + "course_app/GetMyCourseInfo/";
    }

    public static String getSendBroadcastStateUrl() {
        return BASEURL + "course_app/PushLearnStatus/";
    }

    public static String getVedioKeysAndUrl() {
        return BASEURL + "course_app/GetKeysAndUrlByLid/";
    }

    /**
     * Arguments are concatenated as given, so sid and page must already be URL-safe; a null
     * argument becomes the text "null".
     */
    public static String getMyAnswerQuestionUrl(String sid, String page) {
        return "http://school.example//app_api/q_a_list.php?sid=" + sid + "&p=" + page;
    }

    public static String getAnswerQuestionDetailUrl(String sid, String q_id, String page) {
        return "http://school.example//app_api/q_a_infos.php?sid=" + sid + "&q_id=" + q_id + "&p=" + page;
    }

    public static String getAskQuestionsUrl(String sid, String cid, String kejian_id, String q_id, String infos) {
        // Only infos is percent-encoded with Uri.encode, so spaces or & in it stay inside that one
        // parameter; the other arguments go in unencoded.
        return "http://school.example//app_api/put_question.php?sid=" + sid + "&cid=" + cid + "&kejian_id=" + kejian_id + "&q_id=" + q_id + "&infos=" + Uri.encode(infos);
    }

    /**
     * 注册
     *
     * @return
     */
    public static String getRegUrl() {
        return BASEURL + "foreuser_app/doregister/";
    }

    /**
     * 登录
     *
     * @return
     */
    public static String getLoginUrl() {
        return BASEURL + "foreuser_app/dologin/";
    }

    /**
     * 修改密码
     *
     * @return
     */
    public static String getModifyPwd() {
        // Returns the doforget path.
        return BASEURL + "foreuser_app/doforget/";
    }


}
