/*
 * Empty class; AdTracker.getUtmSource uses its class name as a log tag.
 */
package analytics;

public class Reserved {
}
