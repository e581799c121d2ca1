/*
 * Runnable that saveUser posts to the main looper so the add-failure toast is shown on the UI
 * thread rather than the io thread.
 */
package com.meituan.epassport.modules.addAccount;

final class AddAccountToastTask implements Runnable {
    private final AddAccountPresenter presenter;

    private AddAccountToastTask(AddAccountPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(AddAccountPresenter presenter) {
        return new AddAccountToastTask(presenter);
    }

    @Override
    public void run() {
        presenter.showAddFailToast();
    }
}
