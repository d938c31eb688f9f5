package com.dorvador.ofdview.document.models;

/**
 * 文件资源：多文件（虚拟文档）打开时的一个文件
 */
public class FileResource {
    private String filePath;
    // 文件格式 OFD/PDF; the type detected from the content wins over it
    private String fileType;

    public FileResource(String filePath, String fileType) {
        this.filePath = filePath;
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }
}
