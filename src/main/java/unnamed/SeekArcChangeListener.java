package unnamed;

import com.elvino.idomovepro.customview.SeekArc;

/**
 * Progress can change from code as well as from touch, and fromUser tells the two apart. Only
 * touch gestures are bracketed by the start and stop callbacks.
 */
public interface SeekArcChangeListener {

    /**
     * Called when the progress level of a SeekArc changes.
     *
     * @param seekArc
     *            The SeekArc whose progress has changed
     * @param progress
     *            The current progress level
     * @param fromUser
     *            Whether the progress change was initiated by the user
     */
    public void onProgressChanged(SeekArc seekArc, int progress,
                                  boolean fromUser);

    /**
     * Called when the user starts a touch gesture on the SeekArc.
     *
     * @param seekArc
     *            The SeekArc in which the touch gesture began
     */
    public void onStartTrackingTouch(SeekArc seekArc);

    /**
     * Called when the user finishes a touch gesture on the SeekArc.
     *
     * @param seekArc
     *            The SeekArc in which the touch gesture took place
     */
    public void onStopTrackingTouch(SeekArc seekArc);
}
