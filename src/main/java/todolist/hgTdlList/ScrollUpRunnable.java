/*
 * Smoothly scrolls the owner's list to the row before the shared scrollPosition, then decrements
 * that counter.
 */
package todolist.hgTdlList;

class ScrollUpRunnable implements Runnable {
    final hgTdlList owner;

    ScrollUpRunnable(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getListView().smoothScrollToPosition(hgTdlList.scrollPosition - 1);
        hgTdlList.scrollPosition--;
    }
}
