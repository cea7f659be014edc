package aa;

/**
 * Marker attached to a log call.
 */
public interface d_2 {
}
