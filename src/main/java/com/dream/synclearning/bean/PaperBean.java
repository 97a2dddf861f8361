/*
 * Holds a paper's id, type and name, read from JSON with defaults of 0 and an empty string.
 */
package com.dream.synclearning.bean;

import org.json.JSONObject;

public class PaperBean {
    public int id;
    public int type;
    public String name;

    public void parseJson(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        type = jsonObject.optInt("type");
        name = jsonObject.optString("name");
    }


}
