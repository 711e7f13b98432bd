/*
 * Interface for a toolbar acting as window decor: window callback and title, icon, overflow menu
 * state and showing or hiding, installing a menu with a presenter callback, and dismissing popups.
 */
package unnamed;

import android.view.Menu;
import android.view.Window;

public interface DecorToolbar {
    void setWindowCallback(Window.Callback cb);

    void setWindowTitle(CharSequence title);

    void setIcon(int resId);

    boolean canShowOverflowMenu();

    boolean isOverflowMenuShowing();

    boolean isOverflowMenuShowPending();

    boolean showOverflowMenu();

    boolean hideOverflowMenu();

    void setMenuPrepared();

    void setMenu(Menu menu, MenuPresenter.Callback cb);

    void dismissPopupMenus();
}
