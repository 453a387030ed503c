/*
 * Static entry points that each pass their arguments unchanged to a static method of the same name
 * on one of several helper classes in this package, and return that method's result. The class
 * holds no state of its own, so its methods can be called in any order and from any thread that
 * the helper methods allow.
 */
package kotlin.text;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Static facade that forwards each text helper to the class implementing it.
public final class k
  extends v
{
  public static int a(CharSequence text, char ch, int index, boolean flag, int mask, Object marker) {
    return t.a(text, ch, index, flag, mask, marker);
  }
  @NotNull
  public static String a(@NotNull String text, int count) {
    // The superclass v also declares this method, but the call is written against v explicitly, so
    // it is bound statically to that implementation.
    return v.a(text, count);
  }

  /**
   * The IOException comes from writing into the Appendable, whose append methods are declared to
   * throw it; the transform may be null.
   */
  public static <T> void a(@NotNull Appendable appendable, T element, @Nullable kotlin.jvm.bribevex.b<? super T, ? extends CharSequence> transform) throws IOException {
    p.a(appendable, element, transform);
  }

  public static boolean a(@NotNull CharSequence text) {
    return s.a(text);
  }

  /**
   * Same argument shape as the int-returning overload above but without the start index, and it
   * answers with a boolean instead of a position.
   */
  public static boolean a(CharSequence text, char ch, boolean flag, int mask, Object marker) {
    return t.a(text, ch, flag, mask, marker);
  }

  public static boolean a(CharSequence text, CharSequence other, boolean flag, int mask, Object marker) {
    return t.a(text, other, flag, mask, marker);
  }

  public static boolean a(String first, String second, boolean flag, int mask, Object marker) {
    return s.a(first, second, flag, mask, marker);
  }

  public static int b(CharSequence text, char ch, int index, boolean flag, int mask, Object marker) {
    return t.b(text, ch, index, flag, mask, marker);
  }

  public static boolean b(CharSequence text, char ch, boolean flag, int mask, Object marker) {
    return t.b(text, ch, flag, mask, marker);
  }


  /**
   * The only overload of b with exactly three arguments; both strings may be null here, unlike the
   * five-argument forms.
   */
  public static boolean b(@Nullable String first, @Nullable String second, boolean flag)
  {
    return s.b(first, second, flag);
  }

  public static boolean b(String first, String second, boolean flag, int mask, Object marker) {
    return s.b(first, second, flag, mask, marker);
  }

  @NotNull
  public static CharSequence d(@NotNull CharSequence text) {
    return t.d(text);
  }
}
