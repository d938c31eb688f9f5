/*
 * Identifies one changed annotation by page and id, and carries its type and a flag for whether
 * its resource was modified as well.
 */
package com.dorvador.ofdview.models;

import java.util.Objects;

public class AnnotChangeModel {
    private int page;
    private int type;
    private long id;
    private boolean modifyResource;

    public AnnotChangeModel(int page, int type, long id) {
        this.page = page;
        this.type = type;
        this.id = id;
    }

    /**
     * Equality uses only page and id, so two changes to the same annotation that differ in type or
     * modifyResource count as duplicates in a set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AnnotChangeModel that = (AnnotChangeModel) o;
        return page == that.page && id == that.id;
    }

    public long getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(page, id);
    }

    public boolean isModifyResource() {
        return modifyResource;
    }

    public void setModifyResource(boolean modifyResource) {
        this.modifyResource = modifyResource;
    }
}
