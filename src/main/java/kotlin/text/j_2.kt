package kotlin.text

/**
 * A collection of groups matched by a regular expression, where groups can also be accessed by name.
 */
@SinceKotlin("1.1")
public interface j_2 : i_2 {
    /**
     * Returns the group with the specified [name] or `null` if no such group can be matched by the regular expression.
     */
    public operator fun get(name: String): h_2?
}
