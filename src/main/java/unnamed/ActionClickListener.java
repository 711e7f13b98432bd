/*
 * Handles clicks for many controls of the main screen with one listener class: the int given at
 * construction selects one of sixteen branches, and each branch casts the stored activity to
 * GeneralActivity and acts on it. Branches start order creation, close point editing, launch a
 * driver app, open address entry, toggle the drawer and bottom sheet, step the map zoom, and open
 * preference, favorites, payment and other screens. Several branches read the current order view
 * model's point count to decide what to show. The two zoom branches also set the map manager's
 * mode before animating the camera.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.nex3z.notificationbadge.NotificationBadge;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

import telsanix.all.ui.main_screen.general_activity.GeneralActivity;
import telsanix.portland.R;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 15 are handled, and any other value ends in a
     * thrown exception.
     */
    public final int action;
    /**
     * Held as Object but cast to GeneralActivity in every branch, so a different type fails with
     * ClassCastException on click.
     */
    public final Object activity;

    public ActionClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((GeneralActivity) activity).processOrderCreation();
                return;
            case 1:
                // Shows the placeholder only while fewer than two route points exist, then closes
                // point editing.
                ViewUtils.INSTANCE.setVisible((FrameLayout) ((GeneralActivity) activity).findCachedView(ViewIds.general_view_placeholder_container), ((GeneralActivity) activity).currentOrderViewModel.getPointsState().getPoints().size() < 2);
                ((GeneralActivity) activity).currentOrderViewModel.hidePointEdit();
                return;
            case 2: {
                String packageName = ((GeneralActivity) activity).prefManager.getString("driver_app_package_name");
                // Fall back to the default driver app when no package name is configured
                String driverAppPackage = packageName.length() == 0 ? "telsanix.driverpm" : packageName;
                GeneralActivityHelpersKt.openApp((Activity) (GeneralActivity) activity, driverAppPackage);
                return;
            }
            case 3: {
                // Fails with Kotlin's uninitialized-property exception if the view model has not
                // been assigned yet.
                final GeneralActivity activity = (GeneralActivity) this.activity;
                CurrentOrderViewModel currentOrderViewModel = activity.currentOrderViewModel;
                if (currentOrderViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("currentOrderViewModel");
                    throw null;
                }
                // Address entry opens only while there are fewer than five points and no fragment
                // tagged TypeAddressNewFragment is present, so repeated taps cannot stack a second
                // copy.
                if (currentOrderViewModel.getPointsState().getPoints().size() < 5 && activity.getSupportFragmentManager().findFragmentByTag("TypeAddressNewFragment") == null) {
                    VoiceAddressFragment.Companion companion = VoiceAddressFragment.Companion;
                    ActivityOrderLambda activityOrder = new ActivityOrderLambda(activity);
                    RefreshFavoritesAction refreshFavorites = new RefreshFavoritesAction(activity);
                    String string = activity.getString(R.string.type_address_what_way);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.type_address_what_way)");
                    // The new fragment receives callbacks that act on the order and refresh
                    // favorites, plus the type_address_what_way prompt text and a blue accent
                    // color.
                    activity.showFragment(companion.newInstance(activityOrder, false, true, true, refreshFavorites, "", null, "", R.color.colorBlue, string), "TypeAddressNewFragment", null, null, null, null);
                    return;
                }
                return;
            }
            case 4:
                ((GeneralActivity) activity).showOrderOptions();
                return;
            case 5: {
                final RouteMapController routeMapController = ((GeneralActivity) activity).telsaNixMapManager;
                final GoogleMap gMap = routeMapController.getGoogleMap();
                CameraPosition position;
                Float currentZoom;
                // Without a map or camera position the zoom stays null and is replaced by the
                // limit below, which makes the comparison false and the tap does nothing.
                if (gMap != null && (position = gMap.getCameraPosition()) != null) {
                    currentZoom = position.zoom;
                } else {
                    currentZoom = null;
                }

                // Zooms in only while below the manager's zoom limit; at zoom 14 with a limit of
                // 18 the camera animates to 14.3 over 150 ms.
                if (ViewUtils.INSTANCE.orDefault(currentZoom, routeMapController.zoom) < routeMapController.zoom) {
                    routeMapController.mode = 3;
                    final GoogleMap gMap2 = routeMapController.getGoogleMap();
                    if (gMap2 != null) {
                        Float raw = null;
                        CameraPosition cameraPosition = gMap2.getCameraPosition();
                        if (cameraPosition != null) {
                            raw = Float.valueOf(cameraPosition.zoom);
                        }
                        gMap2.animateCamera(CameraUpdateFactory.zoomTo(ViewUtils.INSTANCE.orDefault(raw, 0.0F) + 0.3F), 150, null);
                    }
                    return;
                }

                return;
            }
            case 6: {
                final RouteMapController map = ((GeneralActivity) activity).telsaNixMapManager;
                Float raw = null;
                CameraPosition float2 = null;
                final GoogleMap gMap3 = map.getGoogleMap();
                if (gMap3 != null) {
                    float2 = gMap3.getCameraPosition();
                }

                if (float2 != null) {
                    raw = Float.valueOf(float2.zoom);
                }
                // Zooms out only above 3, the same value used when no zoom is known; at 3.2 the
                // camera animates to 2.9, after which further taps do nothing.
                if (ViewUtils.INSTANCE.orDefault(raw, 3.0F) > 3.0F) {
                    map.mode = 3;
                    final GoogleMap gMap4 = map.getGoogleMap();
                    if (gMap4 != null) {

                        float raw2 = 0.3F;
                        final CameraPosition cameraPosition = gMap4.getCameraPosition();
                        if (cameraPosition != null) {
                            raw2 = cameraPosition.zoom;
                        }
                        // With no camera position raw2 keeps 0.3, so the target becomes 0.
                        gMap4.animateCamera(CameraUpdateFactory.zoomTo(raw2 - 0.3F), 150, null);
                    }

                    return;
                }
                return;
            }
            case 7:
                ((GeneralActivity) activity).openDrawer();
                // Hides the notification badge once the drawer is opened.
                ViewUtils.INSTANCE.setVisible((NotificationBadge) ((GeneralActivity) activity).findCachedView(ViewIds.general_view_notification_badge), false);
                return;
            case 8:
                ((GeneralActivity) activity).closeNavigationDrawer();
                ((GeneralActivity) activity).showFragment(FavoriteAddressesFragment.Companion.newInstance(null, false), "FavoriteAddresses", null, null, null, null);
                return;
            case 9:
                // Sets the status bar to the almost-white color before the preferences fragment is
                // shown.
                ViewUtils.INSTANCE.setStatusBarColor(((GeneralActivity) activity).getWindow(), ContextCompat.getColor((GeneralActivity) activity, R.color.colorAlmostWhite));
                ((GeneralActivity) activity).showFragment(PreferencesFragment.Companion.newInstance(), "PrefFrag", null, null, null, null);
                return;
            case 10:
                ((GeneralActivity) activity).startLocationSearch();
                return;
            case 11: {
                final GeneralActivity activity2 = (GeneralActivity) this.activity;
                final BottomSheetBehavior<?> generalBottomSheetBehavior = activity2.generalBottomSheetBehavior;
                if (generalBottomSheetBehavior == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("generalBottomSheetBehavior");
                    throw null;
                }
                int n;
                // Expands only from the collapsed state; every other state, including expanded,
                // dragging or settling, collapses the sheet.
                if (generalBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    n = BottomSheetBehavior.STATE_EXPANDED;
                } else {
                    n = BottomSheetBehavior.STATE_COLLAPSED;
                }
                int state = n;
                final BottomSheetBehavior<?> generalBottomSheetBehavior2 = activity2.generalBottomSheetBehavior;
                if (generalBottomSheetBehavior2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("generalBottomSheetBehavior");
                    throw null;
                }
                generalBottomSheetBehavior2.setState(state);
                return;
            }
            case 12:
                ((GeneralActivity) activity).showPaymentMethodsDialog();
                return;
            case 13:
                // Clears the news badge before opening screen 1, as the promo branch does for
                // screen 2.
                ViewUtils.INSTANCE.setVisible((NotificationBadge) ((GeneralActivity) activity).findCachedView(ViewIds.notification_badge_news), false);
                ((GeneralActivity) activity).openFragmentActivity(1, null);
                return;
            case 14:
                ViewUtils.INSTANCE.setVisible((NotificationBadge) ((GeneralActivity) activity).findCachedView(ViewIds.notification_badge_promo_actions), false);
                ((GeneralActivity) activity).openFragmentActivity(2, null);
                return;
            case 15:
                ((GeneralActivity) activity).openFragmentActivity(10, null);
                return;
            default:
                throw null;
        }
    }
}
