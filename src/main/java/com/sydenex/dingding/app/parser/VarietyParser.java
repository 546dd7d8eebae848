/*
 * Builds a flat list of VarietyModel from a JSON object holding three arrays under "dog", "cat"
 * and "other", and tags each entry with its group name. Unlike the other parsers it is static and
 * does not extend BaseParser.
 */
package com.sydenex.dingding.app.parser;

import com.sydenex.dingding.app.models.VarietyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VarietyParser {
    private static final String KEY_ID = "id";
    private static final String KEY_IDX = "index";
    private static final String KEY_NAME = "name";

    /**
     * Each element has its own try, so a bad entry is skipped and the rest of the array is still
     * parsed; id is read with getInt, so a non-numeric id drops that entry.
     */
    private static void parse(JSONArray jsonArray, ArrayList<VarietyModel> varietyModels, String type) {
        if (jsonArray == null || varietyModels == null || type == null) return;
        int len = jsonArray.length();
        for (int i = 0; i < len; ++i) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                VarietyModel varietyModel = new VarietyModel();
                varietyModel.setVarietyId(jsonObject.getInt(KEY_ID));
                varietyModel.setIndex(jsonObject.getString(KEY_IDX));
                varietyModel.setName(jsonObject.getString(KEY_NAME));
                varietyModel.setType(type);
                varietyModels.add(varietyModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static ArrayList<VarietyModel> getVarieties(String jsonString) {
        if (jsonString == null) return null;
        ArrayList<VarietyModel> varietyModels = new ArrayList<VarietyModel>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Groups are read in this order; a missing key throws and stops the later groups, but
            // entries already added are returned. Invalid JSON gives an empty list, and only null
            // input gives null.
            parse(jsonObject.getJSONArray("dog"), varietyModels, "dog");
            parse(jsonObject.getJSONArray("cat"), varietyModels, "cat");
            parse(jsonObject.getJSONArray("other"), varietyModels, "other");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return varietyModels;
    }
}
