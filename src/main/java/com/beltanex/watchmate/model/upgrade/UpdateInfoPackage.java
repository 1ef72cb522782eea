/*
 * Plain holder for one package entry: four component numbers, descriptive strings, a download URL
 * and a three-part version, filled by its JSON mapper.
 */
package com.beltanex.watchmate.model.upgrade;

public class UpdateInfoPackage {
    public int NEMOLIBS;
    public int NEMOMIMOSA;
    public int NEMOPLATFORM;
    public int NEMOSHORT;
    public String date;
    public String deviceTag;
    public String format;
    public String name;
    public String stream;
    public String url;
    public int versionBuild;
    public int versionMajor;
    public int versionMinor;
}
