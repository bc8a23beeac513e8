/*
 * Asks the user, on a handful of phone brands, to turn on automatic start for this app, then opens
 * that vendor's settings screen through an explicit component intent. getAutoStartPermission reads
 * a stored flag from ClassSharedPreferences and resets it to 0 when Utilidades.validarTiempoWorker
 * returns 1. Only while the flag is 0 does it pick a per-brand method from Build.BRAND, falling
 * back to Build.MANUFACTURER. Each per-brand method checks with isPackageExists that the vendor
 * package is installed, then shows a dialog through lanzarDialogo or showAlert; both store flag 1
 * and hand package and activity names to startIntent.
 */
package com.norrimex.logivim.Utilidades;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.norrimex.logivim.R;

public class AutoStarHelper{


    /**
     * Fills every package and activity name; the BRAND_ fields are final and so can only be
     * assigned here, while the others are plain fields given the same strings on every
     * construction.
     */
    public AutoStarHelper(){
        BRAND_XIAOMI = "xiaomi";
        PACKAGE_XIAOMI_MAIN = "com.miui.securitycenter";
        PACKAGE_XIAOMI_COMPONENT = "com.miui.permcenter.autostart.AutoStartManagementActivity";

        BRAND_LETV = "letv";
        PACKAGE_LETV_MAIN = "com.letv.android.letvsafe";
        PACKAGE_LETV_COMPONENT = "com.letv.android.letvsafe.AutobootManageActivity";

        BRAND_ASUS = "asus";
        PACKAGE_ASUS_MAIN = "com.asus.mobilemanager";
        PACKAGE_ASUS_COMPONENT = "com.asus.mobilemanager.powersaver.PowerSaverSettings";

        BRAND_HONOR = "honor";
        PACKAGE_HONOR_MAIN = "com.huawei.systemmanager";
        PACKAGE_HONOR_COMPONENT = "com.huawei.systemmanager.optimize.process.ProtectActivity";

        BRAND_OPPO = "oppo";
        PACKAGE_OPPO_MAIN = "com.coloros.safecenter";
        PACKAGE_OPPO_FALLBACK = "com.oppo.safe";
        PACKAGE_OPPO_COMPONENT = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
        PACKAGE_OPPO_COMPONENT_FALLBACK = "com.oppo.safe.permission.startup.StartupAppListActivity";
        PACKAGE_OPPO_COMPONENT_FALLBACK_A = "com.coloros.safecenter.startupapp.StartupAppListActivity";

        BRAND_VIVO = "vivo";
        PACKAGE_VIVO_MAIN = "com.iqoo.secure";
        PACKAGE_VIVO_FALLBACK = "com.vivo.permissionmanager";
        PACKAGE_VIVO_COMPONENT = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
        PACKAGE_VIVO_COMPONENT_FALLBACK = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
        PACKAGE_VIVO_COMPONENT_FALLBACK_A = "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager";

        BRAND_NOKIA = "nokia";
        PACKAGE_NOKIA_MAIN = "com.evenwell.powersaving.g3";
        PACKAGE_NOKIA_COMPONENT = "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity";
    }

    /**
     * Builds a fresh instance on each call instead of caching one, so nothing carries over between
     * callers except what ClassSharedPreferences stores.
     */
    public static AutoStarHelper getInstance() {
        return new AutoStarHelper();
    }

    /**
     * Shows at most one prompt per call, and only when the stored flag is 0; for example, stored
     * flag 1 with validarTiempoWorker returning 0 returns without touching the UI.
     */
    public void getAutoStartPermission(Context context) {
        ClassSharedPreferences classSharedPreferences;

        int bandInicioAutomatico;
        classSharedPreferences = new ClassSharedPreferences(context);
        bandInicioAutomatico = classSharedPreferences.getBandInicioAutomatico();
        // A result of 1 forces the prompt again: both the local copy and the stored flag go back
        // to 0, so this call, and later ones until a dialog is confirmed, reach the brand switch.
        if (Utilidades.validarTiempoWorker(context) == 1) {
            bandInicioAutomatico = 0;
            classSharedPreferences.setBandInicioAutomatico(0);
        }

        if (bandInicioAutomatico == 0) {
            // Matches the lowercased brand against exact literals; a brand that matches none falls
            // through to the manufacturer switch, so an unlisted brand whose manufacturer reads
            // "xiaomi" still reaches autoStartXiaomi.
            switch (Build.BRAND.toLowerCase()) {
                case "xiaomi":
                    autoStartXiaomi(context);
                    break;
                case "asus":
                    autoStartAsus(context);
                    break;
                case "letv":
                    autoStartLetv(context);
                    break;
                case "oppo":
                    autoStartOppo(context);
                    break;
                case "vivo":
                    autoStartVivo(context);
                    break;
                case "honor":
                    autoStartHonor(context);
                    break;
                case "nokia":
                    autoStartNokia(context);
                    break;
                default:
                    // Unknown brand: try again with the manufacturer name
                    switch (Build.MANUFACTURER.toLowerCase()) {
                        case "xiaomi":
                            autoStartXiaomi(context);
                            break;
                        case "asus":
                            autoStartAsus(context);
                            break;
                        case "letv":
                            autoStartLetv(context);
                            break;
                        case "oppo":
                            autoStartOppo(context);
                            break;
                        case "vivo":
                            autoStartVivo(context);
                            break;
                        case "honor":
                            autoStartHonor(context);
                            break;
                        case "nokia":
                            autoStartNokia(context);
                            break;
                        // Neither brand nor manufacturer matched: no dialog appears and the flag
                        // stays 0, so the same check runs again on the next call.
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Each brand keeps a package name (_MAIN, plus _FALLBACK for Oppo and Vivo) and one or more
     * activity class names inside it, which startIntent pairs into a ComponentName.
     */
    private final String BRAND_XIAOMI;
    private String PACKAGE_XIAOMI_MAIN;
    private String PACKAGE_XIAOMI_COMPONENT;

    /**
     * Prompts only if PACKAGE_XIAOMI_MAIN is installed; otherwise nothing is shown and the flag
     * stays 0.
     */
    private void autoStartXiaomi(Context context) {
        if (isPackageExists(context, PACKAGE_XIAOMI_MAIN))
            lanzarDialogo(context, PACKAGE_XIAOMI_MAIN, PACKAGE_XIAOMI_COMPONENT);
    }

    private final String BRAND_LETV;
    private String PACKAGE_LETV_MAIN;
    private String PACKAGE_LETV_COMPONENT;

    private final String BRAND_ASUS;
    private String PACKAGE_ASUS_MAIN;
    private String PACKAGE_ASUS_COMPONENT;

    private void autoStartAsus(Context context) {
        if (isPackageExists(context, PACKAGE_ASUS_MAIN)) {
            lanzarDialogo(context, PACKAGE_ASUS_MAIN, PACKAGE_ASUS_COMPONENT);
        }
    }

    /**
     * Shared dialog for the brands with a single target activity (Xiaomi, Asus, Letv, Honor,
     * Nokia), whatever the parameter names say. The flag is written only when the button is
     * pressed, so a dialog that is never confirmed leaves it at 0 and the prompt returns on the
     * next getAutoStartPermission call.
     */
    public void lanzarDialogo(final Context context, final String package_xiaomi_main, final String package_xiaomi_component) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.yourDialog);
        builder.setTitle("Configuración");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Back and taps outside cannot dismiss it, so the positive button is the only way out, and
        // pressing it is what sets the flag.
        builder.setCancelable(false);
        builder.setMessage("Para garantizar el correcto funcionamiento\n" +
                "por favor verifique que el Inicio Automatico esta activado");
        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    ClassSharedPreferences classSharedPreferences;

                    classSharedPreferences = new ClassSharedPreferences(context);
                    // Stored before startIntent, so a missing activity, whose exception is caught
                    // and printed below, still marks the prompt as done instead of showing it on
                    // every call.
                    classSharedPreferences.setBandInicioAutomatico(1);
                    startIntent(context, package_xiaomi_main, package_xiaomi_component);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
    }

    private final String BRAND_HONOR;
    private String PACKAGE_HONOR_MAIN;
    private String PACKAGE_HONOR_COMPONENT;

    private final String BRAND_OPPO;
    private String PACKAGE_OPPO_MAIN;
    private String PACKAGE_OPPO_FALLBACK;
    private String PACKAGE_OPPO_COMPONENT;
    private String PACKAGE_OPPO_COMPONENT_FALLBACK;
    private String PACKAGE_OPPO_COMPONENT_FALLBACK_A;

    private final String BRAND_VIVO;
    private String PACKAGE_VIVO_MAIN;
    private String PACKAGE_VIVO_FALLBACK;
    private String PACKAGE_VIVO_COMPONENT;
    private String PACKAGE_VIVO_COMPONENT_FALLBACK;
    private String PACKAGE_VIVO_COMPONENT_FALLBACK_A;

    private final String BRAND_NOKIA;
    private String PACKAGE_NOKIA_MAIN;
    private String PACKAGE_NOKIA_COMPONENT;

    /**
     * Used by Oppo and Vivo, which pass their own listener with several intent fallbacks. Unlike
     * lanzarDialogo, it stores flag 1 as soon as it runs, before any button press, and uses the
     * default dialog style; setCancelable(false) is applied to the dialog returned by show().
     */
    private void showAlert(final Context context, DialogInterface.OnClickListener onOkListener){
        ClassSharedPreferences classSharedPreferences;

        classSharedPreferences = new ClassSharedPreferences(context);
        classSharedPreferences.setBandInicioAutomatico(1);
        new AlertDialog.Builder(context)
                .setTitle("Configuración")
                .setMessage("Para garantizar el correcto funcionamiento\n" +
                        "por favor verifique que el Inicio Automatico esta activado")
                .setPositiveButton("Ententido", onOkListener)
                .show()
                .setCancelable(false);
    }

    private void autoStartLetv(Context context) {
        if (isPackageExists(context, PACKAGE_LETV_MAIN))
            lanzarDialogo(context, PACKAGE_LETV_MAIN, PACKAGE_LETV_COMPONENT);
    }

    private void autoStartHonor(Context context) {
        if (isPackageExists(context, PACKAGE_HONOR_MAIN))
            lanzarDialogo(context, PACKAGE_HONOR_MAIN, PACKAGE_HONOR_COMPONENT);
    }

    /**
     * Prompts if either Oppo package is installed, then on confirmation tries three targets in
     * order: main package with its component, fallback package with its component, then main
     * package with component A. Each startIntent failure is printed and leads to the next; if all
     * three fail, the last exception is swallowed and no settings screen opens.
     */
    private void autoStartOppo(final Context context) {
        if (isPackageExists(context, PACKAGE_OPPO_MAIN) || isPackageExists(context, PACKAGE_OPPO_FALLBACK)){
            showAlert(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startIntent(context, PACKAGE_OPPO_MAIN, PACKAGE_OPPO_COMPONENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            startIntent(context, PACKAGE_OPPO_FALLBACK, PACKAGE_OPPO_COMPONENT_FALLBACK);
                        }catch (Exception ex){
                            ex.printStackTrace();
                            try {
                                startIntent(context, PACKAGE_OPPO_MAIN, PACKAGE_OPPO_COMPONENT_FALLBACK_A);
                            }catch(Exception exc){
                                exc.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same three-step order as autoStartOppo, using the Vivo main and fallback packages and their
     * components.
     */
    private void autoStartVivo(final Context context) {
        if(isPackageExists(context, PACKAGE_VIVO_MAIN) || isPackageExists(context, PACKAGE_VIVO_FALLBACK)){
            showAlert(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startIntent(context, PACKAGE_VIVO_MAIN, PACKAGE_VIVO_COMPONENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            startIntent(context, PACKAGE_VIVO_FALLBACK, PACKAGE_VIVO_COMPONENT_FALLBACK);
                        }catch (Exception ex){
                            ex.printStackTrace();
                            try {
                                startIntent(context, PACKAGE_VIVO_MAIN, PACKAGE_VIVO_COMPONENT_FALLBACK_A);
                            }catch(Exception exc){
                                exc.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    private void autoStartNokia(Context context) {
        if (isPackageExists(context, PACKAGE_NOKIA_MAIN))
            lanzarDialogo(context, PACKAGE_NOKIA_MAIN, PACKAGE_NOKIA_COMPONENT);
    }

    /**
     * Builds an explicit intent for the given package and activity and starts it; exceptions are
     * printed and rethrown so the Oppo and Vivo listeners can move on to their next candidate.
     */
    private void startIntent(Context context, String packageName, String componentName) throws Exception {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, componentName));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Scans getInstalledApplications(0) and compares package names exactly, returning true on the
     * first match and false when none matches, including a null targetPackage, since equals(null)
     * is false.
     */
    private Boolean isPackageExists(Context context, String targetPackage) {
        for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (applicationInfo.packageName.equals(targetPackage)) {
                return true;
            }
        }
        return false;
    }

}
