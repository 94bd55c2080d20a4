/*
 * Chooses a platform helper once, at class load, and stores it in c. On a Dalvik VM c is the
 * Android subclass; otherwise it is the base class with default-method support requested. The
 * helper calls an interface's default method on a given object through MethodHandles and supplies
 * a callback Executor. The base class returns null for that executor, while the Android subclass
 * returns one that posts to the main thread.
 */
package o0;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class z {
  /**
   * The VM name is read only once, so every caller shares the same helper.
   */
  public static final z c = "Dalvik".equals(System.getProperty("java.vm.name"))
      ? new a()
      : new z(true);
  public final boolean a;
  public final Constructor<MethodHandles.Lookup> b;

  public z(boolean allowDefaultMethods) {
    this.a = allowDefaultMethods;
    Constructor<MethodHandles.Lookup> lookupConstructor = null;
    if (allowDefaultMethods) {
      try {
        // Reflects the private Lookup(Class, int) constructor. If it is found, it is used instead
        // of the caller's own lookup.
        lookupConstructor = MethodHandles.Lookup.class
            .getDeclaredConstructor(Class.class, int.class);
        lookupConstructor.setAccessible(true);
      } catch (NoClassDefFoundError ignored) {
      } catch (NoSuchMethodException ignored) {
      }
    }
    this.b = lookupConstructor;
  }

  public Object a(
      Method method, Class<?> declaringClass, Object object, Object... args) throws Throwable {
    if (b != null) {
      // A mode of -1 sets every bit of the access-mode mask, which lets unreflectSpecial target
      // declaringClass directly.
      return b.newInstance(declaringClass, -1)
          .unreflectSpecial(method, declaringClass)
          .bindTo(object)
          .invokeWithArguments(args);
    }
    // This fallback lookup carries z's own access, so unreflectSpecial is checked against it.
    MethodHandles.Lookup lookup = MethodHandles.lookup();
    return lookup.unreflectSpecial(method, declaringClass)
        .bindTo(object)
        .invokeWithArguments(args);
  }

  /**
   * Null means the base platform offers no callback executor.
   */
  public Executor a() {
    return null;
  }

  public static final class a extends z {
    public a() {
      // Default-method support, and with it the Lookup constructor, is requested only from API 24.
      super(Build.VERSION.SDK_INT >= 24);
    }

    @Override
    public Executor a() {
      return new a_2();
    }

    @Override
    public Object a(
        Method method, Class<?> declaringClass, Object object, Object... args) throws Throwable {
      // Even though the constructor enabled support on API 24 and 25, calls are refused below API
      // 26.
      if (Build.VERSION.SDK_INT < 26) {
        throw new UnsupportedOperationException(
            "Calling default methods on API 24 and 25 is not supported");
      }
      return super.a(method, declaringClass, object, args);
    }

    public static final class a_2 implements Executor {
      /**
       * The Handler is bound to the main looper, so each runnable runs later on the main thread
       * rather than inline.
       */
      public final Handler e = new Handler(Looper.getMainLooper());

      @Override public void execute(Runnable r) {
        e.post(r);
      }
    }
  }
}
