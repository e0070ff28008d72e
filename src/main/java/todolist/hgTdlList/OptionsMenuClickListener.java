/*
 * Opens the owner's options menu: below API level 11 through the classic openOptionsMenu call,
 * otherwise through the owner's showOptionsMenu anchored at the clicked view.
 */
package todolist.hgTdlList;

import android.view.View;

class OptionsMenuClickListener implements View.OnClickListener {
    final hgTdlList owner;

    OptionsMenuClickListener(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (android.os.Build.VERSION.SDK_INT < 11) {
            owner.openOptionsMenu();
        } else {
            owner.showOptionsMenu(v);
        }
    }
}
