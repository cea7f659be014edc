package aa;

/**
 * A named logger: the calls QueueLogger records.
 */
public interface b_2 {
    String getName();

    void a(String message, Object arg1, Object arg2);

    void b(String message, Object arg);

    void c(String message);

    void d(String message);

    void e(String message, Object arg);
}
