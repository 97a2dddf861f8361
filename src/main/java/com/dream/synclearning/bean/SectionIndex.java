/*
 * Represents a section node that can be filled from two JSON shapes. The one-argument parseJson
 * reads the catalog shape: a required id and name, a "video" array of VideoBean, and either nested
 * "children" parsed recursively into indexs or, for a leaf, a "paper" array of PaperBean. The
 * two-argument form delegates to it when fromCatalog is true. Otherwise it reads the page shape:
 * exercise and explain counts, keypoints, question ids, ms and micro video paths, and source. Both
 * forms log and return false when a JSONException is thrown.
 */
package com.dream.synclearning.bean;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionIndex extends BaseIndex {
    private static final String tag = "SectionIndex";
    /**
     * Child sections from the catalog form; stays empty for leaves and in the page form.
     */
    public ArrayList<SectionIndex> indexs = new ArrayList<>();
    public int exec_exercise;
    public int exec_explain;
    /**
     * Filled only by the page form, from the "ms" and "micro" arrays of the "video" object. They
     * are null until then and zero-length when the array is empty.
     */
    public String[] msVideos;
    public String[] mircoVideos;
    /**
     * Question ids from the page form; null unless some "question" element has a non-empty "qid"
     * array.
     */
    public int[] questions;
    public String source;
    /**
     * Keypoint names keyed by id; when an id repeats, the name read last is kept.
     */
    public SparseArray<String> keypoints = new SparseArray<>();
    public ArrayList<PaperBean> paperBeanList = new ArrayList<>();

    public ArrayList<VideoBean> videoBeanList = new ArrayList<>();

    public SectionIndex() {

    }

    /**
     * Reads id and name in its constructor. If either is missing, the error is logged and the
     * fields keep 0 or null instead of the exception propagating.
     */
    public static class KeyPoint {
        int id;
        String name;

        public KeyPoint(JSONObject json) {
            try {
                id = json.getInt("id");
                name = json.getString("name");
            } catch (JSONException e) {
                Log.e(tag, json.toString());
                Log.e(tag, "关键点信息解析失败");
            }
        }
    }

    @Override
    public boolean parseJson(JSONObject json) {
        boolean error = false;
        try {
            JSONObject child;

            // id and name are required. A missing one throws before count and the lists are
            // touched, so the method returns false.
            id = json.getInt("id");
            name = json.getString("name");
            count = 0;

            // The lists are not cleared, so calling this twice on one instance appends the videos,
            // children and papers again. Here "video" is an array, while the page form reads the
            // same key as an object.
            JSONArray videoArray = json.optJSONArray("video");
            if (videoArray != null && videoArray.length() > 0) {

                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject jsonObject = videoArray.getJSONObject(i);
                    VideoBean videoBean = new VideoBean();
                    videoBean.parseJson(jsonObject);
                    videoBeanList.add(videoBean);
                }
            }

            JSONArray array = json.optJSONArray("children");
            if (array != null && array.length() > 0) {
                // count equals the number of children, so three children give a count of 3.
                // Without children it stays 0 from the reset above.
                count = array.length();
                SectionIndex index;
                for (int i = 0; i < array.length(); i++) {
                    index = new SectionIndex();
                    child = array.getJSONObject(i);
                    // Every level of the recursion uses the catalog form. The child's result is
                    // ignored, so a child whose parse failed part-way is still added.
                    index.parseJson(child);
                    indexs.add(index);
                }
            } else {

                // Papers are read only for nodes with no children; a node that has both keeps only
                // its children.
                JSONArray paperArray = json.optJSONArray("paper");
                if (paperArray != null && paperArray.length() > 0) {

                    for (int i = 0; i < paperArray.length(); i++) {
                        PaperBean paperBean = new PaperBean();
                        JSONObject jsonObject = paperArray.getJSONObject(i);
                        paperBean.parseJson(jsonObject);
                        paperBeanList.add(paperBean);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(tag, json.toString());
            Log.e(tag, "从目录加载章节解析失败");
            error = true;
        }
        return !error;
    }

    public boolean parseJson(JSONObject json, boolean fromCatalog) {
        boolean error = false;
        if (fromCatalog) {
            // Delegation returns the catalog result and leaves the page-form fields below
            // untouched.
            error = !parseJson(json);
        } else {
            try {
                id = json.getInt("id");
                name = json.getString("name");

                // The key read here is "exex". When that object is absent, both counts keep their
                // previous values.
                JSONObject jo = json.optJSONObject("exex");
                if (jo != null) {
                    exec_exercise = jo.optInt("exercises");
                    exec_explain = jo.optInt("explain");
                }

                JSONArray array = json.optJSONArray("keypoint");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        jo = array.getJSONObject(i);
                        // getInt and getString throw for an element that lacks id or name. That
                        // fails the whole page parse, while the keypoints already put are kept.
                        keypoints.put(jo.getInt("id"), jo.getString("name"));
                    }
                }

                JSONArray questionArray;
                array = json.optJSONArray("question");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        jo = array.getJSONObject(i);
                        // Each element with a non-empty "qid" replaces questions, so only the last
                        // one counts: [{qid:[1,2]},{qid:[3]}] leaves questions = {3}.
                        questionArray = jo.optJSONArray("qid");
                        if (questionArray != null && questionArray.length() > 0) {
                            questions = new int[questionArray.length()];
                            for (int j = 0; j < questionArray.length(); j++) {
                                questions[j] = questionArray.getInt(j);
                            }
                        }
                    }
                }

                // In this form "video" must be an object. If it is an array, optJSONObject returns
                // null and both video arrays stay as they were.
                jo = json.optJSONObject("video");
                if (jo != null) {
                    JSONArray videoArray = jo.optJSONArray("ms");
                    if (videoArray != null) {
                        msVideos = new String[videoArray.length()];
                        for (int i = 0; i < videoArray.length(); i++) {
                            msVideos[i] = videoArray.getString(i);
                        }
                    }
                    videoArray = jo.optJSONArray("micro");
                    if (videoArray != null) {
                        mircoVideos = new String[videoArray.length()];
                        for (int i = 0; i < videoArray.length(); i++) {
                            mircoVideos[i] = videoArray.getString(i);
                        }
                    }
                }

                // optString yields an empty string when "source" is absent.
                source = json.optString("source");
            } catch (JSONException e) {
                Log.e(tag, json.toString());
                Log.e(tag, "从页面加载章节解析失败");
                error = true;
            }
        }
        return !error;
    }
}
