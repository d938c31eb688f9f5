package com.dorvador.ofdreader.callback;

/**
 * SWAppService's record of a registered reader window: its name (the reader's class name), the
 * window's binder, the property it registered with (the document's path, which is also its title
 * and its tag for reuse) and the data set on it later (the thumbnail's path). Records are equal
 * when their names are.
 */
public class ActivityRecord {
    private String name;
    private final ActivityWindow window;
    private final String property;
    private String data;

    public ActivityRecord(String name, ActivityWindow window, String property) {
        this.name = name;
        this.window = window;
        this.property = property;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ActivityWindow getWindow() {
        return window;
    }

    public String getTitle() {
        return property;
    }

    public String getTag() {
        return property;
    }

    public String getExtra() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ActivityRecord && name.equals(((ActivityRecord) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
