/*
 * Holds one entry of RequestJsonBean's data list. province, city, file and updatetime come from
 * the answer, and of these only file has a setter. relativePath, folderPath and fileName are set
 * after parsing and read null until then.
 */
package com.jalnoren.plugin.babybusad.bean;

/**
 * Where a slot's config zip is and when it changed, with the region the server sees; the paths
 * are set locally.
 */
public class JsonInfoBean {

    private String province;
    private String city;
    private String file;
    /**
     * Kept as the server's text and never parsed in this class, so comparing two update times is
     * left to the caller.
     */
    private String updatetime;
    private String relativePath;
    private String folderPath;
    private String fileName;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
