/*
 * Builds Retrofit converters backed by one shared Gson instance. For each body type it looks up
 * the matching Gson TypeAdapter and pairs it with that Gson, so that c reads response bodies and b
 * writes request bodies. The static a() wraps a plain Gson.
 */
package o0.i0.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class a extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // TypeToken.get keeps generic arguments, so a type such as List<Chapter> gets an adapter
        // for its element type as well.
        TypeAdapter adapter = a.getAdapter(TypeToken.get(type));
        return new c<>(a, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter adapter = a.getAdapter(TypeToken.get(type));
        return new b<>(a, adapter);
    }

    /**
     * The same Gson is used for adapter lookup and is passed to each converter, which uses it to
     * build its reader or writer.
     */
    public final Gson a;

    public a(Gson gson) {
        this.a = gson;
    }

    public static a a() {
        // A default Gson: identity field naming and no extra adapters.
        Gson gson = new Gson();
        return new a(gson);
    }
}
