/*
 * Holds one textbook's study statistics, which parseJson fills from a JSON object. It logs and
 * returns false when updateTime is missing or not an integer. Every other key is read with an opt
 * call and defaults to 0 or an empty string.
 */
package com.dream.synclearning.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticBean {
    public String guid;//机器码
    public String name;//教材名称
    public int id;//教材id
    public int uid;//作业添加人id
    public int type;//类型
    public int subject;//科目id
    public int grade;//年级id
    public int updateTime;//最后更新时间
    public int originScore;//原始得分
    public int topScore;//最高得分
    public int avgScore;//平均得分
    public int lastScore;//最近一次成绩
    public int studyDuration;//学习时长
    public int lastDuration;//最后一次学习时长
    public int lastTime;//最后一次学习时间
    public int studyCount;//学习次数
    public int courseId;//课程id
    private String tag = "StatisticBean --- ";

    public boolean parseJson(JSONObject jsonObject) {
        boolean result = true;
        try {
            // updateTime is read first and is the only required key. When it fails, no other field
            // has been assigned yet, so the bean keeps all of its previous values.
            updateTime = jsonObject.getInt("updateTime");
            lastTime = jsonObject.optInt("lastTime");
            uid = jsonObject.optInt("uid");
            avgScore = jsonObject.optInt("avgScore");
            grade = jsonObject.optInt("grade");
            type = jsonObject.optInt("type");
            studyDuration = jsonObject.optInt("studyDuration");
            name = jsonObject.optString("name");
            courseId = jsonObject.optInt("courseId");
            originScore = jsonObject.optInt("originScore");
            topScore = jsonObject.optInt("topScore");
            lastScore = jsonObject.optInt("lastScore");
            guid = jsonObject.optString("guid");
            lastDuration = jsonObject.optInt("lastDuration");
            id = jsonObject.optInt("id");
            studyCount = jsonObject.optInt("studyCount");
            subject = jsonObject.optInt("subject");

        } catch (JSONException e) {
            Log.e(tag, "parseJson()  error ! e = " + e.getMessage());
            result = false;
        }
        return result;
    }
}
