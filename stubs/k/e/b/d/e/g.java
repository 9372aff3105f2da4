package k.e.b.d.e;

/**
 * Stand-in for Google Play services' "not available" exception (see k.e.b.d.a.e0.a).
 */
public class g extends Exception {
}
