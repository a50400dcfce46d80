/*
 * Process-wide table from action name to controller class, built lazily on first getInstance.
 * registerAction rejects names that are already registered, and rejects the reserved built-in
 * names unless HybridManager reports that internal actions may be overridden. ActionCtrlFetcher
 * reads the table through getActionClass.
 */
package com.dortefen.android.hybrid;

import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.hybrid.util.DuplicateKeyException;

import java.util.HashMap;
import java.util.HashSet;

/**
 *
 * ActionRegistry
 */
public class ActionRegistry {

    // 外部注册Ctrl的表
    private HashMap<String, Class<? extends RegisteredActionCtrl>> actionMap;
    /**
     * Built-in action names; registering one of them throws unless overriding of internal actions
     * is on.
     */
    private HashSet<String> reservedActions;

    /**
     * 28 names are added; a capacity of 40 at the default 0.75 load factor holds 30 before
     * resizing.
     */
    private void initReservedActions() {
        reservedActions = new HashSet<>(40);
        reservedActions.add("data_range_input");
        reservedActions.add("device_event");
        reservedActions.add("dialog");
        reservedActions.add("extend_btn");
        reservedActions.add("get_clipboard");
        reservedActions.add("get_status_bar");
        reservedActions.add("goback");
        reservedActions.add("haw_input");
        reservedActions.add("comment_input_box");
        reservedActions.add("publish_input_progress");
        reservedActions.add("is_install_app");
        reservedActions.add("install_app");
        reservedActions.add("set_left_btn");
        reservedActions.add("loadingbar");
        reservedActions.add("check_location_setting");
        reservedActions.add("islogin");
        reservedActions.add("open_app");
        reservedActions.add("page_finish");
        reservedActions.add("reload");
        reservedActions.add("retry");
        reservedActions.add("set_clipboard");
        reservedActions.add("set_status_bar");
        reservedActions.add("set_title");
        reservedActions.add("single_selector");
        reservedActions.add("toast");
        reservedActions.add("toggle_title_panel");
        reservedActions.add("sys_keyboard");
        reservedActions.add("vibrate");
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * builds the instance exactly once.
     */
    private static class ActionRegistryHolder {
        private static final ActionRegistry instance = new ActionRegistry();
    }

    public static ActionRegistry getInstance() {
        return ActionRegistryHolder.instance;
    }

    private ActionRegistry() {
        actionMap = new HashMap<>();
        initReservedActions();
    }

    /**
     * 注册Hybrid的Action控制器
     *
     * @param action      当前Action
     * @param ctrlClass   控制器类名
     */
    public ActionRegistry registerAction(String action, Class<? extends RegisteredActionCtrl> ctrlClass) {
        // Taken together, the first two clauses reject any name already in actionMap whatever the
        // flag says, and the third rejects reserved names only while the flag is off. Example:
        // with the flag on, "toast" registers once and a second "toast" throws
        // DuplicateKeyException.
        boolean isOverrideInternalActions = HybridManager.getInstance().isInternalActionsOverridden();

        // 已注册的Action不可重复注册；未开启覆盖时，内置Action也不可注册
        if ((actionMap.containsKey(action) && isOverrideInternalActions) ||
                (actionMap.containsKey(action) && !isOverrideInternalActions)
                || (reservedActions.contains(action) && !isOverrideInternalActions)) {
            HybridManager.getInstance().writeLog(ActionRegistry.class, "register action failed: actionMap contains action, action=", action);
            throw new DuplicateKeyException("HybridCtrlInjector", action);
        }

        actionMap.put(action, ctrlClass);
        // Returns the registry so registrations can be chained.
        return this;
    }


    /**
     * Null when nothing is registered under the action.
     */
    public Class<? extends RegisteredActionCtrl> getActionClass(String action) {
        return actionMap.get(action);
    }
}
