package com.dorvador.ofdreader.model;

import java.util.ArrayList;

/**
 * A folder of pictures in the picture picker; two models are equal when their names are.
 */
public class FolderModel {
    private String name;
    private ArrayList<ImageModel> images;

    public FolderModel(String name, ArrayList<ImageModel> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderModel && name.equals(((FolderModel) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
