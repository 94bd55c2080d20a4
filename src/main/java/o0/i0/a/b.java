/*
 * Turns a value into a JSON request body. It writes the value through the type adapter into an
 * in-memory okio Buffer as UTF-8, then wraps the resulting bytes with the JSON media type.
 */
package o0.i0.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class b<T> implements Converter<T, RequestBody> {
    public static final MediaType c = MediaType.get("application/json; charset=UTF-8");
    public static final Charset d = Charset.forName("UTF-8");

    public b(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    public final Gson a;
    public final TypeAdapter<T> b;

    @Override public RequestBody convert(T obj) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), d);
        // newJsonWriter gives the writer the Gson instance's own settings, such as null
        // serialization and HTML escaping.
        JsonWriter jsonWriter = a.newJsonWriter(writer);
        b.write(jsonWriter, obj);
        // Closing flushes the bytes still buffered in the OutputStreamWriter, so the buffer is
        // complete before it is read.
        jsonWriter.close();
        return RequestBody.create(c, buffer.readByteString());
    }
}
