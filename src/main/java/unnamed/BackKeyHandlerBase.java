package unnamed;

/**
 * Base of the per-screen handlers handed to Analytics. Each answer is false unless a subclass
 * overrides it.
 */
public abstract class BackKeyHandlerBase {

    public boolean isEnabled() {
        return false;
    }

    public boolean isValid() {
        return false;
    }

    public boolean isBackKeyHandled() {
        return false;
    }

    public boolean isBackPressEnabled() {
        return false;
    }
}
