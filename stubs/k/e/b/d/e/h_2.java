package k.e.b.d.e;

/**
 * Stand-in for Google Play services' "repairable" exception (see k.e.b.d.a.e0.a).
 */
public class h_2 extends Exception {
}
