/*
 * A mutable holder of three Strings, each with a getter and a setter and no checks, so any value,
 * null included, is stored as given.
 */
package com.norrolin.zhzp.Bean;

/**
 * One uploaded picture as upload.aspx answers it: the stored file name, its server path and its
 * extension.
 */
public class PicBean {
    /**
     * None of the three is derived from another; setting one does not update the rest.
     */
    private String fileName;
    private String filePath;
    private String fileExt;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }
}
