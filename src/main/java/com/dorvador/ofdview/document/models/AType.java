/*
 * Holds one annotation selector: ID, type, subtype, page range, runtime flag, creator and
 * free-form parameters, as taken by Render's hide and only lists. Defaults are ID 0, page range
 * "all" and an empty mutable parameter map. The ID goes through a Gson adapter that writes 0 as
 * JSON null instead of a number.
 */
package com.dorvador.ofdview.document.models;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AType {
    @JsonAdapter(ATypeLongIgnoreZeroAdapter.class)
    private long AnnotID;
    private String Type;
    private String SubType;
    private boolean RunTime;
    private String IndexRange;
    private Map<String, String> Parameters;
    private String Creator;

    {
        AnnotID = 0;
        IndexRange = "all";
        // getParameters hands back this map itself, so callers add entries by mutating it.
        Parameters = new HashMap<>();
    }

    public Map<String, String> getParameters() {
        return Parameters;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public void setId(long id) {
        AnnotID = id;
    }

    public void setPageRange(String pageRange) {
        IndexRange = pageRange;
    }

    public void setRunTime(boolean runTime) {
        RunTime = runTime;
    }

    public void setSubType(String subType) {
        SubType = subType;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * 序列化时将0写为null
     */
    public class ATypeLongIgnoreZeroAdapter extends TypeAdapter<Long> {

        @Override
        public Long read(JsonReader reader) throws IOException {
            return reader.nextLong();
        }

        @Override
        public void write(JsonWriter writer, Long value) throws IOException {
            // For example, ID 0 or null is written as null and 42 as 42; read takes the number as
            // it comes.
            if (value == null || value.longValue() == 0L) {
                writer.nullValue();
            }
            else {
                writer.value(value.longValue());
            }
        }
    }
}
