// Stand-in: Kotlin's Unit under the name that GestureController uses.
package kotlin;

public final class r {
}
