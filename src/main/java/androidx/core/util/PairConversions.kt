package androidx.core.util

import android.annotation.SuppressLint
import android.util.Pair

/**
 * Returns the first value as component1.
 */
@SuppressLint("UnknownNullness")
operator fun <F, S> Pair<F, S>.component1(): F {
    // Together with component2 this allows destructuring, as in val (key, value) = pair.
    return first
}

/**
 * Returns the first value as component1.
 */
@SuppressLint("UnknownNullness")
operator fun <F, S> androidx.core.util.Pair<F, S>.component1(): F {
    // A separate overload is needed because androidx.core.util.Pair is a different type from
    // android.util.Pair.
    return first
}

/**
 * Returns the second value as component2.
 */
@SuppressLint("UnknownNullness")
operator fun <F, S> Pair<F, S>.component2(): S {
    return second
}

/**
 * Returns the second value as component2.
 */
@SuppressLint("UnknownNullness")
operator fun <F, S> androidx.core.util.Pair<F, S>.component2(): S {
    return second
}

/**
 * Converts a Kotlin [kotlin.Pair] to an Android [android.util.Pair].
 */
fun <F, S> kotlin.Pair<F, S>.toAndroidPair(): android.util.Pair<F, S> {
    // Only the two references are handed over; the elements themselves are not copied.
    return android.util.Pair(first, second)
}

/**
 * Converts a Kotlin [kotlin.Pair] to an AndroidX [androidx.core.util.Pair].
 */
fun <F, S> kotlin.Pair<F, S>.toSimplePair(): androidx.core.util.Pair<F, S> {
    return androidx.core.util.Pair(first, second)
}

/**
 * Converts an Android [android.util.Pair] to a Kotlin [kotlin.Pair].
 */
fun <F, S> android.util.Pair<F, S>.toKotlinPair(): kotlin.Pair<F, S> {
    return kotlin.Pair<F, S>(first, second)
}

/**
 * Converts an AndroidX [androidx.core.util.Pair] to a Kotlin [kotlin.Pair].
 */
fun <F, S> androidx.core.util.Pair<F, S>.toKotlinPair(): kotlin.Pair<F, S> {
    return kotlin.Pair<F, S>(first, second)
}
