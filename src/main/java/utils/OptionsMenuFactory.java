/*
 * Builds a new popup options menu on each call, fixing its six items and their look, tying it to
 * the caller's lifecycle owner and wiring the caller's click and dismiss listeners. The order of
 * addItem calls fixes the positions the click listener receives.
 */
package utils;

import android.content.Context;
import android.graphics.Color;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnDismissedListener;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

public final class OptionsMenuFactory {
    private OptionsMenuFactory() {
    }

    /**
     * The editor's options: 0 run, 1 complete, 2 explain, 3 fix bugs, 4 shorten, 5 faster. The
     * initialize rule selects item 0 once when the owner is created, a click the listener skips.
     */
    public static PowerMenu getOptionsPowerMenu(Context context, LifecycleOwner owner,
            OnMenuItemClickListener<PowerMenuItem> onItemClick, OnDismissedListener onDismissed) {
        // Adding, removing or reordering items shifts the positions the click listener switches
        // on, so its handling has to move with them; each item starts unselected (false).
        return new PowerMenu.Builder(context)
                .addItem(new PowerMenuItem("Run", false))
                .addItem(new PowerMenuItem("Complete code", false))
                .addItem(new PowerMenuItem("Explain code", false))
                .addItem(new PowerMenuItem("Fix bugs", false))
                .addItem(new PowerMenuItem("Shorten code", false))
                .addItem(new PowerMenuItem("Make it faster", false))
                .setLifecycleOwner(owner)
                .setInitializeRule(Lifecycle.Event.ON_CREATE, 0)
                .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextColor(Color.BLACK)
                .setMenuColor(Color.WHITE)
                .setSelectedTextColor(Color.WHITE)
                .setSelectedMenuColor(0xFF1565C0)
                .setAutoDismiss(true)
                .setOnMenuItemClickListener(onItemClick)
                .setOnDismissListener(onDismissed)
                .build();
    }
}
