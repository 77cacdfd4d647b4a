/*
 * Builds the device menu grid and opens the screen for a tapped entry. createMenuAdapter has to
 * run first, because it fills the adapter field that openMenuItem and createIntent read by
 * position; openMenuItem does nothing while that field is null. For any entry other than
 * communication, the connection is checked first, and a centred toast is shown instead when it is
 * not up. isDoubleClick keeps the time of the last accepted click so that callers can drop
 * repeated taps.
 */
package com.bratania.device.rtk_setting;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.bratania.base.LicenseManager;
import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.cube.MenuItem;
import com.bratania.cube.MenuType;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.activity.DeviceConnectActivity;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.demo.ConnectState;

import java.util.ArrayList;

public class DeviceMenuManager {
    /**
     * Set by createMenuAdapter; while it is null, openMenuItem has no effect.
     */
    private MenuGridAdapter adapter = null;
    private Context context = null;
    /**
     * Time in ms of the last accepted click; starting at 0 means the first click is always
     * accepted.
     */
    private long lastClickTime = 0L;

    DeviceMenuManager(Context context) {
        this.context = context;
    }

    // Clicks within 1.2 s of the last accepted one are ignored.
    public boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        long elapsed = now - this.lastClickTime;
        // Example: last accepted at 10 000 ms, a click at 10 800 gives 800 and is rejected without
        // moving the stored time; one at 11 300 gives 1 300, is accepted and becomes the new
        // reference. An elapsed time of 0 or less, as from two clicks in the same millisecond or a
        // clock set back, is accepted.
        if ((0L < elapsed) && (elapsed < 1200L)) {
            return true;
        }
        // Only accepted clicks move the reference, so a burst of quick taps is measured from its
        // first tap, not from the previous one.
        this.lastClickTime = now;
        return false;
    }

    /**
     * Item order sets grid positions, and openMenuItem looks entries up by position. Communication
     * is always first. Geo then adds static, base, rover and configuration; South adds static,
     * base and rover; Foif adds static, base and rover; any other brand gets just communication.
     * Icons show the connection state and the receiver's current work mode as they are when this
     * runs.
     */
    public MenuGridAdapter createMenuAdapter() {
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.clear();


        MenuItem menuGps = new MenuItem();
        menuGps.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
        menuGps.text =
                LicenseManager.getLocalizedString(R.string.main_menu_device_communication);
        menuGps.iconId = ConnectState.SUCCESS == DeviceDataManager.getInstance().getConnectState() ?
                R.drawable.x_com_setted :
                R.drawable.x_com_set;
        menuItems.add(menuGps);

        // The brand checks run in the order Geo, South, Foif, so a type that reports more than one
        // brand gets only the first matching set.
        boolean isGeo = DeviceManager.getInstance().getDeviceType().isGeo();
        if (isGeo) {
            MenuItem menuStatic = new MenuItem();
            menuStatic.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC_GEO;
            menuStatic.text =
                    LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_static);
            // Each mode entry is drawn as used only when the receiver mode equals that entry's
            // mode, so at most one of static, base and rover is highlighted.
            menuStatic.iconId =
                    ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static ? R.drawable.x_used_static_mode :
                            R.drawable.x_static_mode;
            menuItems.add(menuStatic);

            MenuItem menuBase = new MenuItem();
            menuBase.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_GEO;
            menuBase.text =
                    LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_base);
            menuBase.iconId =
                    ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Base ? R.drawable.x_used_base_mode :
                            R.drawable.x_base_mode;
            menuItems.add(menuBase);

            MenuItem menuRover = new MenuItem();
            menuRover.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_GEO;
            menuRover.text =
                    LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_rover);
            menuRover.iconId =
                    ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover ? R.drawable.x_used_move_mode :
                            R.drawable.x_move_mode;
            menuItems.add(menuRover);

        } else if (DeviceManager.getInstance().getDeviceType().isSouth()) {
            MenuItem menuStatic = new MenuItem();
            menuStatic.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC_SOUTH;
            menuStatic.text =
                    LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_static);
            menuStatic.iconId =
                    ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static ? R.drawable.x_used_static_mode :
                            R.drawable.x_static_mode;
            menuItems.add(menuStatic);

            MenuItem menuBase = new MenuItem();
            menuBase.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOUTH;
            menuBase.text =
                    LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_base);
            menuBase.iconId =
                    ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Base ? R.drawable.x_used_base_mode :
                            R.drawable.x_base_mode;
            menuItems.add(menuBase);

            MenuItem menuRover = new MenuItem();
            menuRover.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOUTH;
            menuRover.text =
                    LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_rover);
            menuRover.iconId =
                    ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover ? R.drawable.x_used_move_mode :
                            R.drawable.x_move_mode;
            menuItems.add(menuRover);
        } else if(DeviceManager.getInstance().getDeviceType().isFoif()) {
            MenuItem menuStatic = new MenuItem();
            menuStatic.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC_FOIF;
            menuStatic.text =
                    LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_static);
            menuStatic.iconId =
                    ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static ? R.drawable.x_used_static_mode :
                            R.drawable.x_static_mode;
            menuItems.add(menuStatic);

            MenuItem menuBase = new MenuItem();
            menuBase.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_FOIF;
            menuBase.text =
                    LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_base);
            menuBase.iconId =
                    ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Base ? R.drawable.x_used_base_mode :
                            R.drawable.x_base_mode;
            menuItems.add(menuBase);

            MenuItem menuRover = new MenuItem();
            menuRover.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_FOIF;
            menuRover.text =
                    LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_rover);
            menuRover.iconId =
                    ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover ? R.drawable.x_used_move_mode :
                            R.drawable.x_move_mode;
            menuItems.add(menuRover);
        }

        // Appended after rover, so a Geo device gets five entries with configuration at position
        // 4; South and Foif get four, other brands one.
        if(DeviceManager.getInstance().getDeviceType().isGeo()) {
            MenuItem menuCfg = new MenuItem();
            menuCfg.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION;
            menuCfg.text =
                    LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_configuration);
            menuCfg.iconId =
                    R.drawable.x_call_set_collection;
            menuItems.add(menuCfg);
        }

        // If construction throws, the trace is printed and the adapter from the previous call is
        // returned, or null on the first call.
        try {
            this.adapter = new MenuGridAdapter(this.context, menuItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.adapter;
    }

    /**
     * p is a grid position; a negative or out-of-range position, a null context or a missing
     * adapter all return without effect.
     */
    public void openMenuItem(int p) {
        if ((this.context == null) || (this.adapter == null)) return;
        if ((p >= 0) && (p < this.adapter.getCount())) {
            Intent it = createIntent(p);
            // Null here means either no connection (a toast was already shown) or an entry type
            // with no screen.
            if (it != null) {
                // The entry's display name is sent along under the Name extra.
                it.putExtra("Name", this.adapter.getItemName(p));
                this.context.startActivity(it);
            }
        }
    }

    /**
     * Maps the menu type at this position to a screen class; a type not listed falls to default
     * and yields null.
     */
    private Intent createIntent(int position) {
        MenuType menuType = this.adapter.getMenuType(position);
        Intent it = null;
        // Every entry except the communication one needs a connected device.
        if ((menuType != MenuType.MENU_TYPE_DEVICE_COMMUNICATION) && (!checkConnected()))
            return it;
        switch (menuType) {
            default:
                break;
            case MENU_TYPE_DEVICE_COMMUNICATION:
                it = new Intent(this.context, DeviceConnectActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_STATIC_GEO:
                it = new Intent(this.context, StaticSetActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_STATIC_SOUTH:
                it = new Intent(this.context, SouthStaticSetActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_BASE_GEO:
                it = new Intent(this.context, BaseSetActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOUTH:
                it = new Intent(this.context, SouthBaseSetActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_GEO:
                it = new Intent(this.context, RoverSetActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOUTH:
                it = new Intent(this.context, SouthRoverSetActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_FOIF:
                it = new Intent(this.context, FoifRoverSetActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_BASE_FOIF:
                it = new Intent(this.context, FoifBaseSetActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_STATIC_FOIF:
                it = new Intent(this.context, FoifStaticSetActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION:
                it = new Intent(this.context, RtkWorkModeConfigApplyActivity.class);
                break;

        }

        return it;
    }

    private boolean checkConnected() {
        // Any state other than SUCCESS counts as not connected.
        if (ConnectState.SUCCESS != DeviceDataManager.getInstance().getConnectState()) {
            showToast(R.string.toast_communication_not_connected);
            return false;
        }

        return true;
    }

    /**
     * Centres the toast on screen.
     */
    private void showToast(int resId) {
        Toast toast = Toast.makeText(this.context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
