/*
 * Holds a public list of scene id strings that starts empty.
 */
package com.caltefen.dm.model;

import java.util.ArrayList;
import java.util.List;

public class Model{
	public List<String> SceneIds=new ArrayList<String>();

	public List<String> getSceneIds() {
		return SceneIds;
	}

	public void setSceneIds(List<String> sceneIds) {
		SceneIds = sceneIds;
	}
	
	/**
	 * Sums each id's hashCode, wrapping on int overflow, so order is ignored, an empty list gives
	 * 0 and a null entry throws.
	 */
	public int getHashCode() {
		int hashcode = 0;
		for (String s : SceneIds) {
			hashcode += s.hashCode();
		}
		return hashcode;
	}
	
	
	
}
