/*
 * Inflates the tooltip layout once and prepares window parameters for showing it as a sub-panel
 * over an application window; hide removes the view only when it is attached.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class TooltipWindow {

    final Context context;
    final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    final View view;
    final TextView message;

    final Rect bounds = new Rect();
    final int[] touchLocation = new int[2];
    final int[] windowLocation = new int[2];

    public TooltipWindow(Context context) {
        this.context = context;

        view = LayoutInflater.from(this.context).inflate(R.layout.abc_tooltip, null);
        message = (TextView) view.findViewById(R.id.message);

        layoutParams.setTitle(TooltipWindow.class.getSimpleName());
        layoutParams.packageName = this.context.getPackageName();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = R.style.Animation_AppCompat_Tooltip;
        // Not focusable and not touchable, so the tooltip window never takes key focus or receives
        // touch events.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    /**
     * Having a parent is taken as the sign that the view is currently added to a window.
     */
    public boolean isShowing() {
        return view.getParent() != null;
    }

    public void hide() {
        // The guard matters because WindowManager.removeView throws IllegalArgumentException for a
        // view that is not attached.
        if (!isShowing()) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(view);
    }
}
