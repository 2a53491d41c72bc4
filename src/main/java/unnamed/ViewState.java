package unnamed;

/**
 * State handed out by a ViewBridge; it carries nothing.
 */
public class ViewState {
}
