/*
 * A mutable bean filled through setters and marked Serializable, so a whole row can be put into a
 * Bundle or an Intent extra. Every field is a String, long, int or boolean, all serializable. No
 * serialVersionUID is declared, so Java computes one from the class shape. Adding or removing a
 * field then makes copies serialized before the change unreadable.
 */
package com.dorvador.ofdreader.model;

import java.io.Serializable;

/**
 * A file or folder in the import screens: the fixed source rows (folderType 1-8), collected
 * folders and the files found in them. size is the display size, filesize the bytes.
 */
public class OfdFileModel implements Serializable {
    private String path;
    private String parentPath;
    private String name;
    private String size;
    /**
     * Kept apart from the display text so ordering by bytes does not depend on how size is
     * formatted.
     */
    private long filesize;
    private long lastModified;
    private String type;
    private String pathType;
    private int folderType;
    private int childrens;
    /**
     * creatTime is text while lastModified is a number. They are set separately, and nothing here
     * keeps them in step.
     */
    private String creatTime;
    /**
     * Set by callers; nothing here derives it from name or type.
     */
    private boolean ofdFile;
    private boolean onlyFiles;
    private boolean collect;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPathType() {
        return pathType;
    }

    public void setPathType(String pathType) {
        this.pathType = pathType;
    }

    public int getFolderType() {
        return folderType;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    public int getChildrens() {
        return childrens;
    }

    public void setChildrens(int childrens) {
        this.childrens = childrens;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public boolean isOfdFile() {
        return ofdFile;
    }

    public void setOfdFile(boolean ofdFile) {
        this.ofdFile = ofdFile;
    }

    public boolean isOnlyFiles() {
        return onlyFiles;
    }

    public void setOnlyFiles(boolean onlyFiles) {
        this.onlyFiles = onlyFiles;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
