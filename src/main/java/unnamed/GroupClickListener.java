package unnamed;

import android.view.View;

/**
 * Actions of the group list.
 */
public interface GroupClickListener {

    void openGroup(String id, String name);

    void showCreateButton(View view);

    void hideCreateButton(View view);
}
