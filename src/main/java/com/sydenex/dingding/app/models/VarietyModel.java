/*
 * Holds one pet variety: a name, an int id, and index and type strings, plus key names for those
 * four fields. The two-argument constructor sets only name and id; index and type stay null until
 * their setters run.
 */
package com.sydenex.dingding.app.models;

import java.io.Serializable;

/**
 * 宠物品种Model
 *
 */

public class VarietyModel extends BaseModel implements Serializable {

    /**
     * Key names for the four fields; nothing in this class reads them.
     */
    public static final String KEY_ID   = "variety_id";
    public static final String KEY_NAME = "variety_name";
    public static final String KEY_IDX  = "variety_idx";
    public static final String KEY_TYPE = "variety_type";

    private static final long serialVersionUID = -7375978896802694249L;

    private String mName;
    /**
     * The id is an int and stays 0 when the no-argument constructor is used.
     */
    private int mVarietyId;
    private String mIndex;
    private String mType;


    public VarietyModel(){

    }

    public VarietyModel(String name, int varietyId){
        this.mName = name;
        this.mVarietyId = varietyId;
    }

    //=========getter and setter

    public int getVarietyId() {
        return mVarietyId;
    }

    public void setVarietyId(int varietyId) {
        this.mVarietyId = varietyId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

	public String getIndex() {
		return mIndex;
	}

	public void setIndex(String mIndex) {
		this.mIndex = mIndex;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getType() {
		return mType;
	}

}
