/*
 * Adapts a SupportSubMenu to the framework SubMenu interface. The header and icon setters forward
 * to the wrapped submenu and return this wrapper, so chained calls stay on the SubMenu type.
 * Menu-level behavior comes from MenuWrapper, which receives the same object.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A wrapper of {@link SupportSubMenu} which implements {@link android.view.SubMenu}.
 */
public class SubMenuWrapper extends MenuWrapper implements SubMenu {
    /**
     * The same object passed to super, kept with its SupportSubMenu type so submenu calls need no
     * cast.
     */
    private final SupportSubMenu mSubMenu;

    public SubMenuWrapper(Context context, SupportSubMenu subMenu) {
        super(context, subMenu);
        mSubMenu = subMenu;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        mSubMenu.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        mSubMenu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        mSubMenu.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        mSubMenu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        mSubMenu.setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        mSubMenu.clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        mSubMenu.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        mSubMenu.setIcon(icon);
        return this;
    }

    /**
     * Passes the submenu's own item through the superclass's getMenuItemWrapper, so callers get a
     * framework MenuItem.
     */
    @Override
    public MenuItem getItem() {
        return getMenuItemWrapper(mSubMenu.getItem());
    }

}
