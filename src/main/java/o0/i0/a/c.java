package o0.i0.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import d0.g.c.p;

import java.io.IOException;
import java.io.Reader;

import okhttp3.ResponseBody;

import app.h;

/**
 * Reads a response body into T with the given adapter.
 */
public final class c<T> implements h {

    @Override
    public Object a(Object value) throws IOException {
        ResponseBody body = (ResponseBody) value;
        Gson gson = a;
        Reader reader = body.charStream();
        JsonReader jsonReader = new JsonReader(reader);
        jsonReader.f = gson.j;
        try {
            Object result = b_3.read(jsonReader);
            // Tokens left after the value fail the conversion instead of being ignored.
            if (jsonReader.z() != JsonToken.END_DOCUMENT) {
                throw new p("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            body.close();
        }
    }

    public final Gson a;
    public final TypeAdapter<T> b_3;

    public c(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b_3 = adapter;
    }
}
