/*
 * Static facade over several string-utility parts. Each method passes its arguments unchanged, in
 * order, to a same-named method in StringsKt__StringsKt, StringsKt___StringsKt, u_2 or n_2, and
 * returns that result. It extends StringsKt___StringsKt and has a private constructor, so it is
 * never instantiated. Because nothing is checked or transformed here, behaviour on null, empty or
 * out-of-range input is entirely that of the target method.
 */
package kotlin.text;

import java.io.IOException;
import java.util.List;

import kotlin.Metadata;

/**
 * Kotlin Metadata kind 4 marks a multi-file class facade; d1 lists its twelve part classes.
 */
@Metadata(bv = {}, d1 = {"kotlin/text/n", "kotlin/text/StringsKt__IndentKt", "kotlin/text/o", "kotlin/text/p", "kotlin/text/q", "kotlin/text/r", "kotlin/text/s", "kotlin/text/t", "kotlin/text/u", "kotlin/text/StringsKt__StringsKt", "kotlin/text/v", "kotlin/text/StringsKt___StringsKt"}, d2 = {}, k = 4, mv = {1, 6, 0})
public final class m_2 extends StringsKt___StringsKt {
    private m_2() {
    }

    // Like the other methods ending in an int mask and an Object handler, it forwards both
    // trailing values untouched, so only the caller decides them.
    public static String B5(String text, String delimiter, String fallback, int mask, Object handler) {
        return StringsKt__StringsKt.B5(text, delimiter, fallback, mask, handler);
    }

    public static boolean J1(String text, String other, boolean ignoreCase, int mask, Object handler) {
        return u_2.J1(text, other, ignoreCase, mask, handler);
    }

    // The delimiter array and limit are handed over as given, and no copy of the array is made at
    // this level.
    public static List S4(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask, Object handler) {
        return StringsKt__StringsKt.S4(text, delimiters, ignoreCase, limit, mask, handler);
    }

    @annotations.NotNull
    public static String T3(@annotations.NotNull String text, int length, char padChar) {
        return StringsKt__StringsKt.T3(text, length, padChar);
    }

    public static boolean U2(CharSequence text, char ch, boolean ignoreCase, int mask, Object handler) {
        return StringsKt__StringsKt.U2(text, ch, ignoreCase, mask, handler);
    }

    public static boolean a3(CharSequence text, char ch, boolean ignoreCase, int mask, Object handler) {
        return StringsKt__StringsKt.a3(text, ch, ignoreCase, mask, handler);
    }

    // The only forwarding method here that returns nothing and declares IOException, which can
    // surface from writing to the Appendable, so callers must handle it.
    public static void b(@annotations.NotNull Appendable appendable, Object element, @annotations.Nullable functions.Function1 transform) throws IOException {
        n_2.b(appendable, element, transform);
    }

    // All six region arguments are forwarded in their original order, and offsets and length are
    // not range-checked here.
    public static boolean d2(@annotations.NotNull String text, int offset, @annotations.NotNull String other, int otherOffset, int length, boolean ignoreCase) {
        return u_2.d2(text, offset, other, otherOffset, length, ignoreCase);
    }

    public static boolean d5(CharSequence text, char ch, boolean ignoreCase, int mask, Object handler) {
        return StringsKt__StringsKt.d5(text, ch, ignoreCase, mask, handler);
    }

    @annotations.NotNull
    public static String g2(@annotations.NotNull CharSequence text, int count) {
        return u_2.g2(text, count);
    }

    // Takes only the text and returns the target's int result directly.
    public static int i3(@annotations.NotNull CharSequence text) {
        return StringsKt__StringsKt.i3(text);
    }

    public static String j2(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object handler) {
        return u_2.j2(text, oldChar, newChar, ignoreCase, mask, handler);
    }

    public static String k2(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object handler) {
        return u_2.k2(text, oldValue, newValue, ignoreCase, mask, handler);
    }

    // Forwards to StringsKt___StringsKt rather than StringsKt__StringsKt; the two similarly named
    // targets are separate classes.
    public static char n7(@annotations.NotNull CharSequence text) {
        return StringsKt___StringsKt.n7(text);
    }

    public static String o5(String text, char delimiter, String fallback, int mask, Object handler) {
        return StringsKt__StringsKt.o5(text, delimiter, fallback, mask, handler);
    }

    public static String p5(String text, String delimiter, String fallback, int mask, Object handler) {
        return StringsKt__StringsKt.p5(text, delimiter, fallback, mask, handler);
    }

    // Besides the mask and handler, this one also forwards a start index, which reaches the target
    // unchanged.
    public static int q3(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object handler) {
        return StringsKt__StringsKt.q3(text, ch, startIndex, ignoreCase, mask, handler);
    }

    @annotations.NotNull
    public static String q5(@annotations.NotNull String text, char delimiter, @annotations.NotNull String fallback) {
        return StringsKt__StringsKt.q5(text, delimiter, fallback);
    }

    public static String s5(String text, char delimiter, String fallback, int mask, Object handler) {
        return StringsKt__StringsKt.s5(text, delimiter, fallback, mask, handler);
    }

    public static boolean u2(String text, String other, boolean ignoreCase, int mask, Object handler) {
        return u_2.u2(text, other, ignoreCase, mask, handler);
    }

    @annotations.NotNull
    public static String u6(@annotations.NotNull String text, int count) {
        return StringsKt___StringsKt.u6(text, count);
    }

    @annotations.NotNull
    public static String w6(@annotations.NotNull String text, int count) {
        return StringsKt___StringsKt.w6(text, count);
    }
}
