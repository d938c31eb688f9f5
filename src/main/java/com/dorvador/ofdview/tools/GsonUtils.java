/*
 * Wraps one shared Gson instance, set up with custom adapters for rectangles, polymorphic graphic
 * units and actions, strings and ranges, and exposes parse helpers that print any exception and
 * return null instead. The rectangle and polymorphic adapters call back into fromJsonArray and
 * fromJson, so nested values pass through the same instance and its registrations.
 * registerTypeAdapter binds an exact class, so the GraphicUnit and OFDAction adapters can re-parse
 * the same JSON as a concrete subclass without re-entering themselves. toJson is the only static
 * helper that lets exceptions propagate.
 */
package com.dorvador.ofdview.tools;

import android.graphics.RectF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDActionGoTo3DView;
import com.dorvador.api.model.OFDActionGoto;
import com.dorvador.api.model.OFDActionGotoA;
import com.dorvador.api.model.OFDActionMovie;
import com.dorvador.api.model.OFDActionResetForm;
import com.dorvador.api.model.OFDActionScript;
import com.dorvador.api.model.OFDActionSound;
import com.dorvador.api.model.OFDActionSubmitForm;
import com.dorvador.api.model.OFDActionURI;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.Range;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.document.models.graphic.OFDPath;
import com.dorvador.ofdview.document.models.graphic.OFDTextbox;
import com.dorvador.ofdview.document.models.graphic.OFDVideo;
import com.dorvador.ofdview.models.EbenStroke;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
    public final static String TAG = "GsonUtil";
    /**
     * Built once at class load. Each adapter is keyed to an exact class, so a field declared as
     * OFDPath is read reflectively, while a field declared as GraphicUnit goes through
     * GraphicUnitAdapter.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(OFDRectF.class, new OFDRectFAdapter())
            .registerTypeAdapter(RectF.class, new RectFAdapter())
            .registerTypeAdapter(GraphicUnit.class, new GraphicUnitAdapter())
            .registerTypeAdapter(OFDAction.class, new OFDActionAdapter())
            .registerTypeAdapter(String.class, new StringAdapter())
            .registerTypeAdapter(Range.class,new RangeAdapter())
            .create();
    /**
     * No instances; all access goes through the static helpers.
     */
    private GsonUtils() {
    }


    /**
     * Parses a JSON array into an array of the element type and copies it into an ArrayList, so
     * callers get a resizable list rather than the fixed-size view from Arrays.asList. Malformed
     * JSON or a type mismatch is printed and yields null, and so does a JSON null input.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T[]> clazz) {
        T[] array = null;
        if (gson != null) {
            try {
                array = gson.fromJson(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (array == null) return null;
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * Also used by the polymorphic adapters to read a concrete subclass. Any exception, including
     * one thrown inside a nested adapter, is printed and turned into null for the whole input.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (gson != null) {
            try {
                return gson.fromJson(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Map<Integer, EbenStroke[]> parseStrokeMap(String json) {
        if (gson != null) {
            try {
                // The anonymous TypeToken keeps the generic type at run time, so object keys such
                // as "3" are converted to Integer 3 and each value is read as an EbenStroke array.
                return gson.fromJson(json, new TypeToken<Map<Integer, EbenStroke[]>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Keys are parsed as Integer; values take Gson default types (Double, String, nested maps),
     * whatever the declared type.
     */
    public static <T> Map<Integer, T> parseIntegerKeyMap(String json) {
        if (gson != null) {
            try {
                return gson.fromJson(json, new TypeToken<Map<Integer, Object>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Serializes through the shared instance, so rectangles become four-number arrays and Range
     * values become strings. Unlike the parse helpers, exceptions are not caught here.
     */
    public static String toJson(Object obj) {

        String str = null;
        if(gson != null) {
            str =  gson.toJson(obj);
        }
        return str;
    }

    /**
     * Elements are parsed as instances of clazz.
     */
    public static <T>List<T> parseList(String json,Class<T> clazz) {
        if (gson != null) {
            try {
                // Because T is erased, the element type is supplied by building a List<clazz> type
                // at run time from the class argument.
                return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> List<Map<String, T>> parseListOfMaps(String json) {
        if (gson != null) {
            try {
                return gson.fromJson(json, new TypeToken<List<Map<String, T>>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public static <T> Map<String, T> parseStringMap(String json) {
        if (gson != null) {
            try {
                // The raw Map class gives Gson no value type, so values come back with its default
                // types (for example numbers as Double and nested objects as maps), whatever T is.
                return gson.fromJson(json, Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Converts OFDRectF to and from a four-number JSON array in left, top, right, bottom order.
     */
    public static class OFDRectFAdapter implements JsonSerializer<OFDRectF>,JsonDeserializer<OFDRectF> {

        @Override
        public OFDRectF deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Re-parses the element text as Float[]; for [10, 20, 110, 220] this gives left 10,
            // top 20, right 110, bottom 220. An array with fewer than four numbers throws from
            // get, and the enclosing parse helper then returns null for the whole input.
            List<Float> data = fromJsonArray(json.toString(), Float[].class);
            if (data == null) return null;
            float left = data.get(0);
            float top = data.get(1);
            float right = data.get(2);
            float bottom = data.get(3);
            return new OFDRectF(left, top, right, bottom);
        }

        @Override
        public JsonElement serialize(OFDRectF src, Type typeOfSrc, JsonSerializationContext context) {
            if (src != null) {
                JsonArray array = new JsonArray();
                array.add(src.left);
                array.add(src.top);
                array.add(src.right);
                array.add(src.bottom);
                return array;
            }
            return null;
        }
    }

    /**
     * Uses the same four-number array layout as OFDRectFAdapter, applied to Android's RectF.
     */
    public static class RectFAdapter implements JsonSerializer<RectF>, JsonDeserializer<RectF> {

        @Override
        public RectF deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            List<Float> data = fromJsonArray(json.toString(), Float[].class);
            if (data == null) return null;
            float left = data.get(0);
            float top = data.get(1);
            float right = data.get(2);
            float bottom = data.get(3);
            return new RectF(left, top, right, bottom);
        }

        @Override
        public JsonElement serialize(RectF src, Type typeOfSrc, JsonSerializationContext context) {
            if (src != null) {
                JsonArray array = new JsonArray();
                array.add(src.left);
                array.add(src.top);
                array.add(src.right);
                array.add(src.bottom);
                return array;
            }
            return null;
        }
    }
    /**
     * Chooses the concrete graphic class from the object's "Type" member and re-parses the whole
     * object as that class.
     */
    public static class GraphicUnitAdapter implements JsonSerializer<GraphicUnit>,JsonDeserializer<GraphicUnit> {
        @Override
        public GraphicUnit deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            JSONObject jsonObject = null;
            String jsonStr = json.toString();
            String type = null;
            try {
                // The Gson element is turned back into text and re-read with org.json so its keys
                // can be searched. A non-object element throws here and ends in null through the
                // catch below.
                jsonObject = new JSONObject(jsonStr);
                Iterator<String> keys = jsonObject.keys();
                String key = "";
                while (keys.hasNext()) {
                    key = keys.next();
                    if (!TextUtils.isEmpty(key) && key.equals("Type")) {
                        type = jsonObject.getString(key);
                        break;
                    }
                }
                // A missing or empty "Type" gives null rather than an exception. So does any value
                // other than the exact, case-sensitive Path, Image, Text or Video.
                if (TextUtils.isEmpty(type)) return null;
                if (type.equals("Path")) {
                    // fromJson targets the subclass, which has no registered adapter of its own,
                    // so Gson reads it reflectively instead of coming back here. For
                    // {"Type":"Image", ...} the result is an OFDImage.
                    return fromJson(json.toString(), OFDPath.class);
                } else if (type.equals("Image")) {
                    return fromJson(json.toString(), OFDImage.class);
                } else if (type.equals("Text")) {
                    return fromJson(json.toString(), OFDTextbox.class);
                } else if (type.equals("Video")) {
                    return fromJson(json.toString(), OFDVideo.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * context.serialize works from the value's runtime class, so the fields of the concrete
         * subclass are written.
         */
        @Override
        public JsonElement serialize(GraphicUnit src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src);
        }
    }
    /**
     * Dispatches on the "ActionType" member to one of nine concrete action classes. It avoids
     * recursion by the same exact-class rule as GraphicUnitAdapter.
     */
    public static class OFDActionAdapter implements JsonSerializer<OFDAction>, JsonDeserializer<OFDAction> {

        @Override
        public OFDAction deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                String jsonStr = json.toString();

                JSONObject jsonObject = new JSONObject(jsonStr);

                String actionType = null;
                // isNull is true both when the member is absent and when it is JSON null. Either
                // case leaves actionType null, so no branch matches and the method returns null.
                if (!jsonObject.isNull("ActionType")) {
                    actionType = jsonObject.getString("ActionType");
                }

                OFDAction action = null;
                // Matching is exact and case-sensitive: "Goto" and "GotoA" map to different
                // classes, and "goto" maps to none.
                if ("Goto".equals(actionType)) {
                    action = GsonUtils.fromJson(jsonStr, OFDActionGoto.class);
                } else if ("URI".equals(actionType)) {
                    action = GsonUtils.fromJson(jsonStr, OFDActionURI.class);
                } else if ("Sound".equals(actionType)) {
                    action = GsonUtils.fromJson(jsonStr, OFDActionSound.class);
                } else if ("Movie".equals(actionType)) {
                    action = GsonUtils.fromJson(jsonStr, OFDActionMovie.class);
                } else if ("GotoA".equals(actionType)) {
                    action = GsonUtils.fromJson(jsonStr, OFDActionGotoA.class);
                } else if ("Script".equals(actionType)) {
                    action = GsonUtils.fromJson(jsonStr, OFDActionScript.class);
                } else if ("Goto3DView".equals(actionType)) {
                    action = GsonUtils.fromJson(jsonStr, OFDActionGoTo3DView.class);
                } else if ("ResetForm".equals(actionType)) {
                    action = GsonUtils.fromJson(jsonStr, OFDActionResetForm.class);
                } else if ("SubmitForm".equals(actionType)) {
                    action = GsonUtils.fromJson(jsonStr, OFDActionSubmitForm.class);
                }
                return action;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public JsonElement serialize(OFDAction action, Type type, JsonSerializationContext context) {
            return context.serialize(action);
        }
    }

    /**
     * Only serialization is customized. Reading strings stays with Gson's built-in handling
     * because no deserializer is supplied.
     */
    public static class StringAdapter implements JsonSerializer<String> {

        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src);
        }

    }

    /**
     * Write-only adapter that stores a Range as a single JSON string.
     */
    public static class RangeAdapter extends TypeAdapter<Range> {

        @Override
        public Range read(JsonReader in) throws IOException {
            // Any attempt to read a Range through this instance throws; the parse helpers catch
            // that and return null for the whole input.
            throw new UnsupportedOperationException("Only can write");
        }

        @Override
        public void write(JsonWriter out, Range value) throws IOException {
            // The check is by identity, so only the Range.ALL instance itself, not an equal copy,
            // is written as the empty string, the same output as null. Any other Range writes its
            // range field.
            if (value == null || value == Range.ALL) {
                out.value("");
            } else {
                out.value(value.range);
            }
        }

    }

}
