/*
 * A plain mutable record of public fields, with no behavior or validation.
 */
package com.caltefen.dm.hx.util;

public class VideoEntity {
    public int ID;
    public String title;
    public String filePath;
    public int size;
    public int duration;
}
