/*
 * Singleton that installs AppModule classes, keeps them in install order and routes activity
 * creation and destruction to the module that owns each activity. attach registers one
 * ActivityCallbacks object with the Application. On each create or destroy event, findModule picks
 * the first installed module whose package name is a prefix of the activity's package, and that
 * module then tracks its own stack depth. Services are looked up through ServiceRegistry with this
 * manager passed along, so cached fetchers can store instances in its services map. A repeated
 * install of the same class is skipped unless override is set; with override, the old instance is
 * exited, uninstalled and replaced.
 */
package com.youzan.app.core.module;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.youzan.app.core.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 模块管理器, 负责维护及控制所有模块的启动和销毁 {@link AppModule}
 */
public class ModuleManager {

    /**
     * 所有已经注册的module
     */
    private final ArrayList<AppModule> modules = new ArrayList<>();

    /**
     * 所有安装的module类信息
     */
    private final Set<Class<? extends AppModule>> installedClasses = new HashSet<>();

    /**
     * 服务缓存，访问时需要 synchronized
     */
    final Map<String, Object> services = new HashMap<>();

    /**
     * Activity 生命周期回调
     */
    private ActivityCallbacks activityCallbacks;


    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 挂载一个Application到ModuleManager上，将所有Activity的Lifecycle交由
     * ModuleManager 处理
     */
    public static void attach(Application application) {
        // Only activities created after this call reach the modules. Modules may be installed
        // before or after it, because findModule reads the current list on each event.
        application.registerActivityLifecycleCallbacks(getInstance().getActivityCallbacks());
    }

    /**
     * 安装module。
     *
     * @param klass module类
     */
    public static void install(Class<? extends AppModule> klass) {
        installOrReplace(klass, false);
    }

    /**
     * 安装或者替换module. 若 module 已存在且授予override, 则将旧的module 进行 uninstall，且从集合移除。
     *
     * @param klass module类
     * @param override 是否允许覆盖相同的module
     */
    public static void installOrReplace(Class<? extends AppModule> klass, boolean override) {
        // The duplicate check compares Class objects, while the search below compares class names.
        if (getInstance().installedClasses.contains(klass)) {
            if (override) { // 如果需要强制覆盖
                AppModule originalModule = null;
                int size = getInstance().modules.size();
                // 遍历已经安装的Module列表
                int pos = -1;
                for (int index = 0; index < size; index++) {
                    // Matches on the fully qualified name and stops at the first hit, so pos holds
                    // the index of the earlier instance.
                    if (getInstance().modules.get(index).getClass().getName().equals(klass.getName())) {
                        originalModule = getInstance().modules.get(index); // 找到旧的module
                        pos = index;
                        break;
                    }
                }
                // originalModule stays null when the class is recorded but no instance is in the
                // list, which happens when an earlier newInstance threw; in that case only the new
                // instance is created.
                if (originalModule != null) { // 卸载旧的module
                    // onModuleExit runs whether or not the module has live activities, and
                    // uninstall follows it. The replacement is appended at the end of the list,
                    // not at pos, which lowers its priority in findModule.
                    originalModule.onModuleExit();
                    originalModule.uninstall();
                    Logger.log("ModuleManager", originalModule.getClass().getName() + " uninstall for override.");
                    getInstance().modules.remove(pos);
                }
            } else {
                // dont override, skip install the module
                return;
            }
        }
        // The class is recorded before instantiation, so a class whose newInstance throws still
        // counts as installed, and later plain install calls skip it.
        getInstance().installedClasses.add(klass);
        try {
            // The position the new module is appended at; it is used only in the log message.
            int index = getInstance().modules.size();
            // Needs an accessible no-argument constructor. The two checked failures are printed
            // and swallowed, which leaves the module out of the list.
            AppModule t = klass.newInstance();
            getInstance().modules.add(t);
            // The module is already in the list when install() runs.
            t.install();
            Logger.log("ModuleManager", klass.getName() + " register at position" + index);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装 module 组
     */
    @SafeVarargs
    public static void installAll(Class<? extends AppModule>... classes) {
        for (Class<? extends AppModule> cla : classes) {
            // Each class goes through install, so duplicates in the array and classes already
            // installed are skipped without error.
            install(cla);
        }
    }



    /**
     * 同步模式获取服务
     *
     * @param name 服务名
     * @return 服务对象
     * @throws ServiceNotFoundException 服务未发现异常
     */
    public Object getService(String name) throws ServiceNotFoundException {
        // Null here means either that no fetcher is registered under the name or that the fetcher
        // returned null; both cases become ServiceNotFoundException.
        Object s = ServiceRegistry.getService(this, name);
        if (s != null) {
            return s;
        } else {
            throw new ServiceNotFoundException(name);
        }
    }

    /**
     * 异步模式获取服务
     *
     * @param name 服务名
     * @param callback 服务回调
     */
    public <T> void getServiceAsync(String name, ServiceCallback<T> callback) {
        // Despite the name, the lookup and the callback both run synchronously on the calling
        // thread before this method returns.
        Object s = ServiceRegistry.getService(this, name);
        if (s != null) {
            // The cast is unchecked, so a service of the wrong type is not caught here and fails
            // with a ClassCastException when the callback receives it.
            callback.onServiceFetched((T) s);
            return;
        }
        callback.onServiceNotFound(new ServiceNotFoundException(name));
    }


    /**
     * 获取单例的{@link ActivityCallbacks}
     *
     * @return 单例的管理Activity的Callback实现
     */
    private ActivityCallbacks getActivityCallbacks() {
        // Created on first use, so repeated attach calls pass the same instance.
        if (activityCallbacks == null) {
            activityCallbacks = new ActivityCallbacks();
        }
        return activityCallbacks;
    }

    /**
     * Package names are matched by prefix, and the first match in install order wins. A module in
     * package x.shop also claims an activity in x.shopping.cart, unless a module installed earlier
     * matched first.
     */
    private AppModule findModule(Activity activity) {
        String pkg = activity.getClass().getPackage().getName();
        for (AppModule m : modules) {
            if (pkg.startsWith(m.getModuleName())) {
                return m;
            }
        }
        return null;
    }

    /**
     * 单例初始化持有者
     */
    private static final class InstanceHolder {
        /**
         * Built when InstanceHolder is first loaded, that is, on the first getInstance call; JVM
         * class initialization makes this creation happen once, even across threads.
         */
        private static final ModuleManager instance = new ModuleManager();
    }

    /**
     * Only creation and destruction are acted on, and the other callbacks do nothing. It is an
     * inner class so it can call findModule on the enclosing manager.
     */
    final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AppModule m = findModule(activity);
            if (m != null) {
                // The module ignores activities whose class it did not register, so a package
                // match alone does not change its depth.
                m.onActivityCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AppModule m = findModule(activity);
            if (m != null) {
                m.onActivityDestroyed(activity);
            }
        }
    }

}
