package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Checks of a device for signs of root access: known root manager and dangerous packages, su and
 * busybox binaries, system properties, writable system mounts and the su command itself.
 */
public final class RootDetector {

    public static final String[] ROOT_MANAGEMENT_PACKAGES = {
            "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
            "com.topjohnwu.magisk", "com.kingroot.kinguser", "com.kingo.root", "com.smedialink.oneclickroot",
            "com.zhiqupk.root.global", "com.alephzain.framaroot"
    };

    /**
     * The root managers' packages under the name the SDK's root check reads them by.
     */
    public static final String[] rootPackages = ROOT_MANAGEMENT_PACKAGES;

    public static final String[] DANGEROUS_PACKAGES = {
            "com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license", "com.dimonvideo.luckypatcher",
            "com.chelpus.lackypatch", "com.ramdroid.appquarantine", "com.ramdroid.appquarantinepro",
            "com.android.vending.billing.InAppBillingService.COIN", "com.chelpus.luckypatcher"
    };

    /**
     * Directories where an su or busybox binary is found on rooted devices.
     */
    public static final String[] rootPaths = {
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/",
            "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/",
            "/system/xbin/", "/cache/", "/data/", "/dev/"
    };

    private static final String[] READ_ONLY_MOUNTS = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"
    };

    public final Context context;

    /**
     * The checks write nothing to the log; the flag only records the SDK's log setting.
     */
    public boolean traceEnabled;

    public RootDetector(Context context) {
        this.context = context;
    }

    /**
     * True as soon as any single check reports root.
     */
    public boolean isRooted() {
        return isAnyPackageInstalled(java.util.Arrays.asList(ROOT_MANAGEMENT_PACKAGES))
                || isAnyPackageInstalled(java.util.Arrays.asList(DANGEROUS_PACKAGES))
                || hasBinary("su") || hasBinary("busybox") || hasDangerousProps() || hasWritablePaths()
                || suExists() || checkNative();
    }

    public boolean isAnyPackageInstalled(List<String> packages) {
        PackageManager pm = context.getPackageManager();
        for (String packageName : packages) {
            try {
                pm.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * True when any entry of the list is on the device: a file or directory, for an entry that is
     * a path ("/..."), otherwise an installed package of that name.
     */
    public boolean checkPaths(List<String> paths) {
        for (String path : paths) {
            if (path.startsWith("/") ? new File(path).exists()
                    : isAnyPackageInstalled(java.util.Collections.singletonList(path))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the named binary is present in one of the root directories.
     */
    public static boolean hasBinary(String name) {
        for (String path : rootPaths) {
            if (new File(path, name).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * See {@link #hasBinary(String)}.
     */
    public static boolean findBinary(String name) {
        return hasBinary(name);
    }

    public static boolean hasSuperuserApk() {
        return new File("/system/app/Superuser.apk").exists();
    }

    /**
     * True when the Magisk or su binary directories exist.
     */
    public static boolean hasRootBinaryDirs() {
        return new File("/su").isDirectory() || new File("/sbin/.magisk").isDirectory();
    }

    /**
     * ro.debuggable=1 or ro.secure=0 mark a build that allows root.
     */
    public static boolean hasDangerousProps() {
        String debuggable = readProperty("ro.debuggable");
        String secure = readProperty("ro.secure");
        return "1".equals(debuggable) || "0".equals(secure);
    }

    /**
     * See {@link #hasDangerousProps()}.
     */
    public static boolean checkDangerousProps() {
        return hasDangerousProps();
    }

    /**
     * See {@link #hasWritablePaths()}.
     */
    public static boolean checkRwPaths() {
        return hasWritablePaths();
    }

    /**
     * See {@link #hasWritablePaths()}.
     */
    public static boolean hasWritableSystem() {
        return hasWritablePaths();
    }

    /**
     * True when one of the system mounts that are read-only on a stock device is mounted rw.
     */
    public static boolean hasWritablePaths() {
        String[] lines = runCommand("mount");
        if (lines == null) {
            return false;
        }
        for (String line : lines) {
            String[] args = line.split(" ");
            if (args.length < 4) {
                continue;
            }
            boolean onLayout = args.length >= 6 && "on".equals(args[1]) && "type".equals(args[3]);
            String mountPoint = onLayout ? args[2] : args[1];
            String options = onLayout ? args[5] : args[3];
            for (String path : READ_ONLY_MOUNTS) {
                if (mountPoint.equalsIgnoreCase(path)) {
                    for (String option : options.replace("(", "").replace(")", "").split(",")) {
                        if (option.equalsIgnoreCase("rw")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the shell finds an su command.
     */
    public static boolean suExists() {
        String[] lines = runCommand("which su");
        return lines != null && lines.length > 0 && !lines[0].trim().isEmpty();
    }

    /**
     * See {@link #suExists()}.
     */
    public static boolean checkSuPaths() {
        return suExists();
    }

    public boolean checkRootCommand() {
        return suExists();
    }

    /**
     * The native check library is not part of the application, so there is no native result.
     */
    public boolean checkNative() {
        return false;
    }

    private static String readProperty(String name) {
        String[] lines = runCommand("getprop " + name);
        return lines == null || lines.length == 0 ? null : lines[0].trim();
    }

    /**
     * Output lines of the command, or null when it cannot be run.
     */
    private static String[] runCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            java.util.ArrayList<String> lines = new java.util.ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            return lines.toArray(new String[0]);
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
