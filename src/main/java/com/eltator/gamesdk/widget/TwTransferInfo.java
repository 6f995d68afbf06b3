/*
 * Carries an integer id plus a string-keyed map of arbitrary values between screens; clone gives
 * each copy its own map.
 */
package com.eltator.gamesdk.widget;

import java.util.HashMap;

public class TwTransferInfo implements Cloneable
{    
	protected int mInfoId;
    protected HashMap<String, Object> mHashMap;

    public TwTransferInfo(int id)
    {
        this.mInfoId = id;
        mHashMap = new HashMap<String, Object>();
    }
    
    public int getInfoId() {
    	return this.mInfoId;
    }
    
    /**
     * Because the key is removed first, put finds no mapping and this returns null, not the old
     * value.
     */
    public Object addElement(String key, Object valueObject){
    	this.mHashMap.remove(key);
    	return this.mHashMap.put(key, valueObject);
    }

    public Object getValueByKey(String key)
    {
        return mHashMap.get(key);
    }
    
    public Object removeValueByKey(String key)
    {
        return mHashMap.remove(key);
    }

    /**
     * The map is set to null afterwards, so any later add, get, remove, toString or clone on this
     * object throws NullPointerException.
     */
    public void clearMap() {
        this.mHashMap.clear();
        this.mHashMap = null;
    }

    @Override
    public String toString() {
        // Keys that were never added print as "null".
        return "mOrderType:" + mInfoId + "|cardId:" + getValueByKey("payCardId")
                + "|cardPass:" + getValueByKey("payCardPassword")
                + "|coinCount:" + getValueByKey("productCount");
    }
    
    public TwTransferInfo clone() throws CloneNotSupportedException {    
    	TwTransferInfo newTI = (TwTransferInfo)super.clone();
    	newTI.mInfoId 		= this.mInfoId;
    	// HashMap.clone is shallow: the copy has its own map, but both maps share the stored value
    	// objects.
    	newTI.mHashMap 	= (HashMap<String, Object>)this.mHashMap.clone();
    	return newTI;
    }
}
