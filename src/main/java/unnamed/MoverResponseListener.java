package unnamed;

/**
 * Server replies of the register screen.
 */
public interface MoverResponseListener extends RestCallback {
}
