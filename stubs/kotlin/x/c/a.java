// Stand-in: Kotlin's Function0 under the name that ShutdownAction uses.
package kotlin.x.c;

public interface a<R> extends kotlin.jvm.functions.Function0<R> {
}
