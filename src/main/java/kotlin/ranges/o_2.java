/*
 * Static facade whose methods each pass their arguments unchanged to the same-named method of q_2,
 * which it also extends. It adds no logic of its own, and the private constructor prevents
 * instances.
 */
package kotlin.ranges;

import kotlin.Metadata;

/**
 * Kotlin Metadata kind 4 marks a multi-file class facade, and d1 lists the two part classes it
 * stands for.
 */
@Metadata(bv = {}, d1 = {"kotlin/ranges/p", "kotlin/ranges/q"}, d2 = {}, k = 4, mv = {1, 6, 0})
public final class o_2 extends q_2 {
    private o_2() {
    }

    public static int B(int value, int min, int max) {
        return q_2.B(value, min, max);
    }

    public static long D(long value, long min, long max) {
        return q_2.D(value, min, max);
    }

    public static long E(long value, @annotations.NotNull g_2 range) {
        return q_2.E(value, range);
    }

    @annotations.NotNull
    public static i_2 S0(@annotations.NotNull i_2 progression, int step) {
        return q_2.S0(progression, step);
    }

    @annotations.NotNull
    public static i_2 W(int from, int to) {
        return q_2.W(from, to);
    }

    public static int n(int value, int limit) {
        return q_2.n(value, limit);
    }

    @annotations.NotNull
    public static k_2 n1(int from, int to) {
        return q_2.n1(from, to);
    }

    public static int u(int value, int limit) {
        return q_2.u(value, limit);
    }
}
