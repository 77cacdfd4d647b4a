/*
 * Main screen of the app: a grid of menu items whose contents switch among six pages, chosen by
 * the bottom radio buttons or by horizontal flings on the grid. Startup in onCreate opens the last
 * project or launches project creation, starts an update check and a data-clearing thread, and
 * blocks input with a loading dialog. Closing that dialog through showLoading(false) loads the
 * device configuration and starts the connection. MainMenuController builds a fresh adapter for
 * the current page on every selection, resume, result event and enabled event, and the grid is
 * re-bound to it. Other handlers show single error dialogs and an exit confirmation.
 */
package com.bratania.cube;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceType;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.event.AddressEvent;
import com.bratania.device.event.EnabledEvent;
import com.bratania.device.event.ResultEvent;
import com.bratania.project.ProjectCreateActivity;
import com.bratania.project.ProjectManager;
import com.bratania.project.a.TextHolder;
import com.bratania.software.update.SoftwareTask;

import java.util.Locale;

public class MainNavigationActivity extends GeoEventBaseActivity implements
        GestureDetector.OnGestureListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Full-screen loading dialog that cannot be cancelled; it is set between showLoading(true) and
     * showLoading(false) and reset to null afterwards.
     */
    private Dialog loadingDialog;/*
     * 加载时对话框
     */
    private GridView menuGrid = null;
    /**
     * Adapter currently bound to the grid. It is replaced, not updated, each time the menu is
     * rebuilt, and it is null when the controller has nothing for a page.
     */
    MenuGridAdapter adapter = null;
    /**
     * Builds the grid adapter for a given MenuType. It is created in initViews, so selectMenu and
     * the event handlers depend on initViews having run first.
     */
    MainMenuController adapterFactory = null;

    /**
     * Page shown now; it is null only before the first selectMenu call in onCreate. onFling reads
     * its code, so it must be set before a fling arrives.
     */
    private MenuType currentMenu = null;

    /*
     * 获取手势监听器对象
     */
    private GestureDetector gestureDetector = null;

    Handler handler = new MainNavigationHandler(this);
    /**
     * Last dialogs opened for an AddressEvent and for a TextHolder message; keeping them lets a
     * newer message dismiss the older one instead of stacking dialogs.
     */
    private AlertDialog deviceErrorDialog = null;
    private AlertDialog projectErrorDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LicenseManager.setMainActivity(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.navigationbar);

        LicenseManager.initialize(this);
        // Fills LicenseManager's app id and version in the same way SplashActivity does.
        SplashActivity.setAppInfo(this);

        //注册监听
        DeviceDataManager.getInstance().initContext(this);

        //初始化各个组件
        this.initViews();
        //选择项目管理ActionBar
        this.selectMenu(MenuType.MENU_TYPE_PROJECT);

        //更新检测
        SoftwareTask updateTask = new SoftwareTask(this, LicenseManager.appId.getPlatformName(), true);
        // The update check reads LicenseManager.appId, which setAppInfo has just filled in, so
        // these two steps must stay in this order.
        updateTask.execute(false);

        //打开上一个工程
        if (!ProjectManager.getInstance().openLastProject()) {
            //若打开失败则新建一个工程
            Intent intent = new Intent();
            // When no last project can be opened the user is sent to create one; on this path no
            // loading dialog is shown and no device connection is started.
            intent.setClass(getApplicationContext(), ProjectCreateActivity.class);
            startActivity(intent);
        } else {
            //check the password
            if (ProjectManager.getInstance().isCoordSystemPasswordProtected()) {
                // Only projects whose coordinate system is password protected get the prompt.
                showPasswordDialog();
            }

            //清档数据
            new Thread(new DataClearRunnable(this)).start();
            //阻止用户操作,显示加载等待中
            showLoading(true);
        }

        //初始化命令管理器
        CommandManager.getInstance();
    }

    /**
     * Inflates the password layout and hands its EditText to PasswordConfirmListener, which is
     * called when OK is pressed; Cancel goes to a separate listener.
     */
    private void showPasswordDialog() {
        LayoutInflater factory = this.getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.layout_dialog_password_input, null);
        final EditText editTextPassword = (EditText) textEntryView.findViewById(R.id.edit_coordinate_password);
        AlertDialog dlg = new AlertDialog.Builder(MainNavigationActivity.this)
                .setTitle(R.string.string_input_password)
                .setView(textEntryView)
                .setPositiveButton(getString(R.string.button_ok), new PasswordConfirmListener(this, editTextPassword))
                .setNegativeButton(getString(R.string.button_cancel), new MainNavigationNoOpListener(this))
                .show();
    }

    /**
     * Shows the coordinate-system limit date as "label:date", with the label taken from resources
     * and the date passed in unchanged; for example, a label L and a date D give "L:D".
     */
    void showDateLimitDialog(String dateInInvariantFormat) {
        //  显示日期消息
        String strDateTip = StringFormatter.format("%s:%s",
                this.getString(R.string.string_coordsystem_par_limit_date),
                dateInInvariantFormat);
        //显示提示框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_prompt);//消息对话框
        builder.setMessage(strDateTip);
        builder.setPositiveButton(R.string.button_ok, new DismissClickListener(this));
        builder.create().show();
    }

    /*
     * 弹出正在加载进度对话框
     */
    void showLoading(boolean show) {

        // With show=true a new dialog with no cancel and no outside-touch dismissal covers the
        // screen until showLoading(false) is called.
        if (show) {
            //使用加载Diaog,禁止操作界面
            loadingDialog = new Dialog(this, R.style.new_circle_progress);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.layout_loadingdata);
            loadingDialog.show();
        } else {
            // Hiding the loading dialog is also where the device connection begins;
            // checkDeviceReady is not called from anywhere else in this class.
            checkDeviceReady();

            //关闭加载信息框，用户界面可操作
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

    }

    /**
     * Decides whether to connect. A TYPE_GPS device always proceeds. Other types proceed only when
     * they are Geo or RtkSouth and, for Bluetooth or WiFi connections, the stored address or
     * network name is non-empty.
     */
    private void checkDeviceReady() {
        /*
         * 开始连接设备
         */

        DeviceManager.getInstance().loadConfig();

        if (DeviceManager.getInstance().getDeviceType() != DeviceType.TYPE_GPS) {
            if (!DeviceManager.getInstance().getDeviceType().isGeo() && !DeviceManager.getInstance().getDeviceType().isRtkSouth()) {
                return;
            }
            //如果是蓝牙,蓝牙地址为空，则不连接
            if (DeviceManager.getInstance().getConnectType() == ConnectionType.BLUETOOTH && DeviceManager.getInstance().getBluetoothAddress().isEmpty()) {
                return;
            }
            //如果是网络,网络地址为空，则不连接
            if (DeviceManager.getInstance().getConnectType() == ConnectionType.WIFI && DeviceManager.getInstance().getWifiName().isEmpty()) {
                return;
            }
        }

        //设当前为：忙
        DeviceDataManager.getInstance().setBusy(true);

        //应用设置，开始连接
        applyConnectionSettings();

    }

    /**
     * Pushes the configured device type to the protocol and the receiver state, coerces the
     * connection type to one that device type supports, then builds a connection string and passes
     * it to DeviceDataManager.
     */
    private void applyConnectionSettings() {
        //应用设备
        DeviceManager manager = DeviceManager.getInstance();

        //设好设备的协议种类
        CommandProtocol.getInstance().setDeviceType(manager.getDeviceType());
        ReceiverState.getInstance().setDeviceType(manager.getDeviceType());

        //限制每种类型能支持的连接种类（防误设置）
        ConnectionType connectType = manager.getConnectType();
        // Coercion examples: TYPE_GPS always ends up as INTERNALGPS; TYPE_M5_GEO set to COM
        // becomes BLUETOOTH; TYPE_RTK_GEO keeps COM or DEMO; TYPE_RTK_SOUTH accepts only
        // BLUETOOTH. Device types not listed keep the stored connection type.
        switch (manager.getDeviceType()) {
            case TYPE_GPS:
                if (connectType != ConnectionType.INTERNALGPS) {
                    connectType = ConnectionType.INTERNALGPS;//类型修错了，则改为正确的
                }
                break;
            case TYPE_M5_GEO:
                if (connectType != ConnectionType.BLUETOOTH && connectType != ConnectionType.WIFI) {
                    connectType = ConnectionType.BLUETOOTH;//类型修错了，则改为正确的
                }
                break;
            case TYPE_RTK_S321:
            case TYPE_RTK_GEO:
                if (connectType != ConnectionType.BLUETOOTH
                        && connectType != ConnectionType.WIFI
                        && connectType != ConnectionType.COM
                        && connectType != ConnectionType.DEMO) {
                    connectType = ConnectionType.BLUETOOTH;//类型修错了，则改为正确的
                }
                break;
            case TYPE_RTK_SOUTH:
                if (connectType != ConnectionType.BLUETOOTH) {
                    connectType = ConnectionType.BLUETOOTH;//类型修错了，则改为正确的
                }
                break;
        }

        //设好设备的连接种类
        DeviceDataManager.getInstance().setConnectType(connectType);

        //生成连接字符串
        String address = "";
        // Connection strings: Bluetooth and DEMO use "name|address", COM uses "port|baud"
        // formatted with a Chinese locale, and WiFi uses the network name alone. Any other type,
        // such as INTERNALGPS, passes an empty string.
        switch (connectType) {
            case BLUETOOTH:
                //判断蓝牙名字是否为空
                if (manager.getBluetoothName().length() <= 0) {
                    return;
                }
                address = StringFormatter.format("%s|%s", manager.getBluetoothName(), manager.getBluetoothAddress());
                break;

            case COM:
                address = StringFormatter.formatLocale(Locale.CHINESE, "%s|%s", manager.getComName(), manager.getComBaud());
                break;

            case DEMO:
                //连接字符串
                address = StringFormatter.formatLocale(Locale.CHINESE, "%s|%s", manager.getBluetoothName(), manager.getBluetoothAddress());
                break;

            case WIFI:
                //连接字符串
                address = manager.getWifiName();
                break;

            default:
                break;
        }

        //设好连接字符串
        DeviceDataManager.getInstance().connectTo(address);
        DeviceDataManager.getInstance().disconnect();
    }

    /**
     * 作用描述：设置菜单
     */
    private void selectMenu(MenuType menuType) {

        // A null menu is ignored; onCheckedChanged passes null for button ids it does not know.
        if (menuType == null) {
            return;
        }

        //改变选择
        setMenuChecked(currentMenu, Boolean.valueOf(false));
        currentMenu = menuType;
        setMenuChecked(currentMenu, Boolean.valueOf(true));

        //设置当前的菜单项
        adapter = adapterFactory.buildMenu(menuType);

        // When the controller returns null, the grid keeps its previous adapter and listener while
        // the radio buttons already show the new page.
        if (adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();
        menuGrid.setAdapter(adapter);
        // A new click listener is attached with each successful selection.
        menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
    }

    //---------------------------------------------------------------------------------

    /**
     * 作用描述：初始化各个Views
     */
    private void initViews() {

        //设置菜单选项界面
        menuGrid = (GridView) findViewById(R.id.grid);
        // Touches on the grid are routed to the gesture detector through onTouch, which is how
        // swipes change the page.
        menuGrid.setOnTouchListener(this);

        //加载页面菜单选项Adapter
        adapterFactory = new MainMenuController(this);

        //获取手势监听器对象
        gestureDetector = new GestureDetector(this, this);

        //设置底部6个菜单选项
        ((RadioButton) findViewById(R.id.project)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.yiqi)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.measure)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.config)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.correct)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.tools)).setOnCheckedChangeListener(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        // Rebuilding the current page on resume picks up state changed on other screens. On the
        // first resume currentMenu is already PROJECT from onCreate.
        super.onResume();

        //刷新菜单选项
        selectMenu(currentMenu);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into an exit confirmation instead of closing the activity
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            confirmExit();//程序退出
            return true;
        }
        return super.onKeyDown(keyCode, event);//通过父类的这个方法来分发事件
    }

    /**
     * 作用描述：退出对话框
     */
    private void confirmExit() {

        /*
         * 判断是否已经连接设备
         */
        if (ConnectState.SUCCESS == DeviceDataManager.getInstance().getConnectState()
                && DeviceManager.getInstance().getDeviceType().isGeo()) {

            //退出dialog布局
            LayoutInflater factory = this.getLayoutInflater();
            // Only a connected Geo device gets the dialog with a checkbox; the checkbox is handed
            // to PowerOffClickListener, which runs when OK is pressed.
            LinearLayout dialogLayout = (LinearLayout) factory.inflate(R.layout.lyout, null);
            //勾选框
            CheckBox powerOffBox = (CheckBox) dialogLayout.findViewById(R.id.checkBox1);

            AlertDialog dlg = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.menu_icon_3_pressed)
                    .setTitle(R.string.dialog_title_exit_program)
                    .setView(dialogLayout)
                    .setPositiveButton(R.string.button_ok, new PowerOffClickListener(this, powerOffBox))
                    .setNegativeButton(R.string.button_cancel, new DialogCancelListener(this))
                    .show();
            // Returning here stops the plain exit dialog below from appearing as well.
            return;
        }

        /*
         * 直接退出
         */
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_title_exit_program)
                .setPositiveButton(R.string.button_ok, new ExitAppListener(this))
                .setNegativeButton(R.string.button_cancel, new CancelDialogListener(this))
                .show();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the down event unconsumed by this listener.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Null events are ignored. A fling must travel more than 80 pixels horizontally in either
        // direction to switch pages.
        if (e2 != null && e1 != null) {
            float x = e2.getX() - e1.getX();
            if (x > 80) {
                // A right fling steps to the previous code with wrap-around: code 1 gives
                // (1+4)%6+1 = 6, and code 3 gives 7%6+1 = 2.
                selectMenu(MenuType.fromCode((currentMenu.getCode() + 4) % 6 + 1));
            } else if (x < -80) {
                // A left fling steps to the next code with wrap-around: code 6 gives 6%6+1 = 1,
                // and code 2 gives 3.
                selectMenu(MenuType.fromCode(currentMenu.getCode() % 6 + 1));
            }
            // False is returned whether or not the page changed.
            return false;
        }
        return false;

    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The grid's touch listener returns the detector's result, so only events the detector
        // reports as handled are marked consumed.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Maps a page to its bottom radio button and sets the button's state; a null or unmatched page
     * changes nothing.
     */
    private void setMenuChecked(MenuType id, Boolean isChecked) {

        if (id == null) {
            return;
        }

        //选中目标菜单项
        RadioButton readioButton = null;

        switch (id) {
            case MENU_TYPE_PROJECT:
                readioButton = (RadioButton) findViewById(R.id.project);
                break;
            case MENU_TYPE_DEVICE:
                readioButton = (RadioButton) findViewById(R.id.yiqi);
                break;
            case MENU_TYPE_SURVEY:
                readioButton = (RadioButton) findViewById(R.id.measure);
                break;
            case MENU_TYPE_SETTING:
                readioButton = (RadioButton) findViewById(R.id.config);
                break;
            case MENU_TYPE_ADJUST:
                readioButton = (RadioButton) findViewById(R.id.correct);
                break;
            case MENU_TYPE_TOOLS:
                readioButton = (RadioButton) findViewById(R.id.tools);
                break;
            default:
                break;
        }

        if (readioButton != null) {
            readioButton.setChecked(isChecked);
        }
    }

    //--------------------------------------------------------------------------------

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecked notifications, including those caused by setMenuChecked(..., false), are
        // ignored; only the newly checked button selects a page.
        if (!isChecked) {
            return;
        }

        MenuType menuToSelect = null;
        switch (buttonView.getId()) {
            case R.id.config:
                menuToSelect = MenuType.MENU_TYPE_SETTING;
                break;
            case R.id.correct:
                menuToSelect = MenuType.MENU_TYPE_ADJUST;
                break;
            case R.id.measure:
                menuToSelect = MenuType.MENU_TYPE_SURVEY;
                break;
            case R.id.project:
                menuToSelect = MenuType.MENU_TYPE_PROJECT;
                break;
            case R.id.tools:
                menuToSelect = MenuType.MENU_TYPE_TOOLS;
                break;
            case R.id.yiqi:
                menuToSelect = MenuType.MENU_TYPE_DEVICE;
                break;
            default:
                break;
        }

        //选择目标菜单项
        selectMenu(menuToSelect);
    }

    /*
     * 刷新当前菜单
     */
    public void onEventMainThread(ResultEvent result) {

        // A ResultEvent rebuilds the current page's adapter so item states follow the new result;
        // the click listener set in selectMenu stays on the grid.
        adapter = adapterFactory.buildMenu(currentMenu);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            menuGrid.setAdapter(adapter);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EnabledEvent e) {
        if (e == null) {
            return;
        }

        // Same rebuild as for ResultEvent, done only for a non-null event.
        adapter = adapterFactory.buildMenu(currentMenu);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            menuGrid.setAdapter(adapter);
        }
    }

    public void onEventMainThread(AddressEvent addressEvent) {

        if (addressEvent == null) {
            return;
        }

        // Any earlier address dialog is dismissed so that only the latest message stays on screen.
        if (deviceErrorDialog != null) {
            deviceErrorDialog.dismiss();
        }

        // The dialog is built on LicenseManager.activity rather than on this instance, and it is
        // not cancelable, so only OK closes it.
        deviceErrorDialog = new AlertDialog.Builder(LicenseManager.activity).setCancelable(false)
                .setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt)
                .setMessage(addressEvent.getAddress())
                .setPositiveButton(R.string.button_ok, new DismissClickListener(this))
                .show();

    }

    /*
     * 作用描述：错误消息
     */
    public void onEventMainThread(TextHolder msg) {

        if (msg == null) {
            return;
        }

        // Same single-dialog rule as for address messages, kept in a separate field so a project
        // error does not close a device message.
        if (projectErrorDialog != null) {
            projectErrorDialog.dismiss();
        }

        // The TextHolder's text is shown in a non-cancelable prompt built on
        // LicenseManager.activity.
        projectErrorDialog = new AlertDialog.Builder(LicenseManager.activity).setCancelable(false).setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(msg.getText())
                .setPositiveButton(R.string.button_ok, new DismissClickListener(this))
                .show();
    }

    //-------------------------------------------------------------------------------------------------------------------------

    /*
     * 子窗口回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
