/*
 * Smoothly scrolls the owner's list one row past the last visible row and increments the shared
 * static scrollPosition counter.
 */
package todolist.hgTdlList;

class ScrollDownRunnable implements Runnable {
    final hgTdlList owner;

    ScrollDownRunnable(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getListView().smoothScrollToPosition(owner.getListView().getLastVisiblePosition() + 1);
        hgTdlList.scrollPosition++;
    }
}
