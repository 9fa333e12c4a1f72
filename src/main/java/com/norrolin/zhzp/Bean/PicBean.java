package com.norrolin.zhzp.Bean;

/*
* One file upload.aspx has taken: its name, server path and extension.
* */
public class PicBean {

    public String fileName;
    public String filePath;
    public String fileExt;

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
