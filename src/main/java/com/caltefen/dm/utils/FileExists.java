/*
 * Carries whether a file exists and, optionally, its name.
 */
package com.caltefen.dm.utils;

public class FileExists {
	public FileExists(boolean isHave) {
		this.IsHave = isHave;
	}

	public boolean IsHave;
	public String FileName;
}
