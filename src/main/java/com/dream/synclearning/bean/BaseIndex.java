/*
 * Common id, name and count for index nodes that subclasses fill from JSON.
 */
package com.dream.synclearning.bean;

import org.json.JSONObject;

public abstract class BaseIndex {

    public int id;
    public String name;
    public int count;

    public abstract boolean parseJson(JSONObject json);
}
