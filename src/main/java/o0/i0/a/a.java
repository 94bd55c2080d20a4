package o0.i0.a;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.d0_2;
import app.h;

/**
 * Converter factory built around one Gson. Adapters are looked up per type for both request and
 * response bodies.
 */
public final class a extends h.a {

    @Override
    public h<ResponseBody, ?> a(Type type, Annotation[] annotations, d0_2 retrofit) {
        TypeAdapter adapter = a.getAdapter(new TypeToken(type));
        return new c<>(a, adapter);
    }

    @Override
    public h<?, RequestBody> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, d0_2 retrofit) {
        TypeAdapter adapter = a.getAdapter(new TypeToken(type));
        return new b<>(a, adapter);
    }

    public final Gson a;

    public a(Gson gson) {
        this.a = gson;
    }

    public static a a() {
        // Builds Gson directly with identity field naming and empty adapter and factory lists. The
        // meaning of each positional argument follows the constructor's parameter order.
        Gson gson = new Gson(Excluder.j, FieldNamingPolicy.IDENTITY, Collections.emptyMap(), false, false, false, true,
                false, false, false, LongSerializationPolicy.DEFAULT, null, 2, 2, Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList());
        return new a(gson);
    }
}
