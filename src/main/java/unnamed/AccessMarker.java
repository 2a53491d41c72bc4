package unnamed;

/**
 * Marker parameter type of SelectionCheckRunnable's public constructor; it has no members.
 */
public final class AccessMarker {
}
