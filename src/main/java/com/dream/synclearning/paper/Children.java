/*
 * Builds a tree of paper parts from JSON by recursion: each part keeps its own questions as raw
 * objects and builds one child part per entry of children.
 */
package com.dream.synclearning.paper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A part of a paper: {"name", "qstList": [question], "children": [part]}.
 */
public class Children {
    public String name;
    public ArrayList<Children> childrenList = new ArrayList<Children>();
    public ArrayList<JSONObject> qstList = new ArrayList<JSONObject>();

    public Children(JSONObject json) throws JSONException {
        name = json.optString("name");
        JSONArray questions = json.optJSONArray("qstList");
        // A missing qstList or children array leaves that list empty, but an element that is not
        // an object throws JSONException and ends the whole parse.
        for (int i = 0; questions != null && i < questions.length(); i++) {
            qstList.add(questions.getJSONObject(i));
        }
        JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            childrenList.add(new Children(children.getJSONObject(i)));
        }
    }
}
