/*
 * Keeps one shared Gson instance for converting objects to and from JSON, with a custom reader for
 * Date fields.
 */
package app.util2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonUtils {
    // Dates are read from JSON as Unix timestamps in seconds
    public static Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Example: 1000 becomes new Date(1000000), a thousand seconds after the epoch; a value
            // that is not a number makes getAsLong throw.
            return json == null ? null : new Date(json.getAsLong() * 1000L);
        }
    }).create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T bean = gson.fromJson(json, classOfT);
        return (T) bean;
    }

    public static String toJson(Object t) {
        return gson.toJson(t);
    }
}
