package com.norrimex.logivim.Utilidades;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.norrimex.logivim.R;

/**
 * Utilidad para implementar Edge-to-Edge en todas las Activities
 */
public final class EdgeToEdgeUtils {

    private static final float MAX_FONT_SCALE = 1.15f;

    private EdgeToEdgeUtils() {
        // Constructor privado para evitar instanciación
    }

    /**
     * Inicializa el soporte Edge-to-Edge para toda la aplicación
     */
    public static void register(@NonNull Application application) {
        // Applies to every activity created after registration. Calling this twice registers the
        // callbacks twice.
        application.registerActivityLifecycleCallbacks(new EdgeToEdgeCallbacks());
    }

    /**
     * Callbacks de ciclo de vida para aplicar Edge-to-Edge universalmente
     */
    private static class EdgeToEdgeCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            limitarFontScale(activity);
            configurarStatusBar(activity);
            configurarEdgeToEdge(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {}

        @Override
        public void onActivityResumed(@NonNull Activity activity) {}

        @Override
        public void onActivityPaused(@NonNull Activity activity) {}

        @Override
        public void onActivityStopped(@NonNull Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {}

        /**
         * Limita el FontScale a 115% máximo para prevenir UI rota por textos demasiado grandes
         */
        private void limitarFontScale(Activity activity) {
            Configuration configuration = activity.getResources().getConfiguration();
            // Only shrinks the scale. Values at or below 1.15 are left untouched.
            if (configuration.fontScale > MAX_FONT_SCALE) {
                // This mutates the Configuration object returned by the resources in place, then
                // pushes it back with updateConfiguration.
                configuration.fontScale = MAX_FONT_SCALE;
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // Recompute scaledDensity so sp-based text follows the clamped scale. For example,
                // density 2.0 with the scale clamped to 1.15 gives scaledDensity 2.3.
                metrics.scaledDensity = configuration.fontScale * metrics.density;
                activity.getResources().updateConfiguration(configuration, metrics);
            }
        }

        /**
         * Configura los colores y los iconos de la status bar y la navigation bar
         */
        @SuppressWarnings("deprecation")
        private void configurarStatusBar(Activity activity) {
            Window window = activity.getWindow();

            // Permitir que la ventana dibuje el fondo de las barras del sistema
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Color de status bar basado en colorPrimary
            int statusBarColor = activity.getResources().getColor(R.color.colorPrimary, activity.getTheme());
            // The navigation bar reuses colorPrimary, and its icons are always forced to white
            // regardless of that color's brightness.
            int navigationBarColor = activity.getResources().getColor(R.color.colorPrimary, activity.getTheme());

            window.setStatusBarColor(statusBarColor);

            // Determinar si usar iconos oscuros según el color de fondo
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();

            if (esColorOscuro(statusBarColor)) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // Iconos blancos
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // Iconos oscuros
            }
            decorView.setSystemUiVisibility(flags);

            // Navigation bar
            window.setNavigationBarColor(navigationBarColor);
            View decorViewNav = window.getDecorView();
            int flagsNav = decorViewNav.getSystemUiVisibility();
            flagsNav &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; // Iconos blancos para nav bar
            decorViewNav.setSystemUiVisibility(flagsNav);
        }

        /**
         * Determina si un color es oscuro para ajustar la visibilidad de los iconos
         */
        private boolean esColorOscuro(int color) {
            // Weighted luminance (0.299 R, 0.587 G, 0.114 B) inverted to a 0–1 darkness. For
            // example, pure blue (0,0,255) gives 1 − 0.114 = 0.886, so it is dark and gets white
            // icons.
            double oscuridad = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
            // Mid grey (128,128,128) gives about 0.498 and counts as light, so it gets dark icons.
            return oscuridad >= 0.5;
        }

        /**
         * Configura Edge-to-Edge con WindowInsets
         */
        private void configurarEdgeToEdge(Activity activity) {
            Window window = activity.getWindow();

            // The window stops fitting system windows only on API 35 and above. Lower versions
            // keep the platform's default fitting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
            }

            // Usar post() para ejecutar después de que la vista se haya configurado completamente
            View decorView = window.getDecorView();
            // onActivityCreated fires during the activity's own onCreate, usually before
            // setContentView. Posting defers the lookup until the content hierarchy exists.
            decorView.post(() -> aplicarConfiguracionUniversal(activity));
        }

        /**
         * Aplica configuración universal para cualquier Activity independientemente de su implementación
         */
        private void aplicarConfiguracionUniversal(@NonNull Activity activity) {
            // Obtener el content root view de la Activity
            ViewGroup contentRoot = activity.findViewById(android.R.id.content);
            // Only the first child of android.R.id.content is configured. An empty content view
            // leaves the activity unchanged.
            if (contentRoot != null && contentRoot.getChildCount() > 0) {
                View mainContent = contentRoot.getChildAt(0);
                configurarElementosPrincipales(mainContent);
            }
        }

        /**
         * Configura los elementos principales (AppBarLayout, Toolbar, etc.) para Edge-to-Edge
         */
        private void configurarElementosPrincipales(@NonNull View rootView) {
            // The insets listener is installed only on API 35 and above. On lower versions the
            // requestApplyInsets call below still runs, but no listener of this class reacts to
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // Altura fija original del Toolbar standalone, registrada en el primer ajuste
                final int[] alturaBaseToolbar = {-1};
                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
                    Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                    // Buscar elementos principales de manera universal
                    AppBarLayout appBarLayout = buscarVistaRecursiva(v, AppBarLayout.class);
                    Toolbar toolbar = buscarVistaRecursiva(v, Toolbar.class);
                    View appBarLayoutChat = buscarViewPorId(v, "appBarLayoutChat");
                    View appbar = buscarViewPorId(v, "appbar");
                    View toolbarPrincipal = buscarViewPorId(v, "Toolbar_Principal");

                    // Priorizar AppBarLayout si existe
                    if (appBarLayout != null) {
                        // Priority order is AppBarLayout, then the "appBarLayoutChat" id, then the
                        // "appbar" id, then a standalone Toolbar, then "Toolbar_Principal", then a
                        // header-like first child. The first match wins and the rest are ignored.
                        appBarLayout.setPadding(0, systemBars.top, 0, 0);
                        // The insets are returned unconsumed, so descendants still receive them.
                        return windowInsets;
                    }

                    // Verificar IDs específicos comunes
                    if (appBarLayoutChat != null) {
                        appBarLayoutChat.setPadding(0, systemBars.top, 0, 0);
                        return windowInsets;
                    }

                    if (appbar != null) {
                        appbar.setPadding(0, systemBars.top, 0, 0);
                        return windowInsets;
                    }

                    // Manejar Toolbar standalone
                    if (toolbar != null && toolbar.getParent() != null && !(toolbar.getParent() instanceof AppBarLayout)) {
                        // Toolbar standalone - aplicar padding al toolbar
                        toolbar.setPadding(0, systemBars.top, 0, 0);

                        // También ajustar altura si es necesario
                        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
                        // Only fixed heights grow by the top inset. MATCH_PARENT and WRAP_CONTENT
                        // are negative and are skipped.
                        if (params != null && params.height > 0) {
                            if (alturaBaseToolbar[0] < 0) {
                                alturaBaseToolbar[0] = params.height;
                            }
                            params.height = alturaBaseToolbar[0] + systemBars.top;
                            toolbar.setLayoutParams(params);
                        }
                        return windowInsets;
                    }

                    // Verificar Toolbar_Principal
                    if (toolbarPrincipal != null) {
                        toolbarPrincipal.setPadding(0, systemBars.top, 0, 0);
                        return windowInsets;
                    }

                    // Si no hay elementos específicos, aplicar al layout principal
                    if (v instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) v;
                        if (viewGroup.getChildCount() > 0) {
                            View firstChild = viewGroup.getChildAt(0);

                            // Solo aplicar si parece ser un elemento de cabecera
                            if (esLayoutDeCabecera(firstChild)) {
                                // Only the top padding is replaced. Left, right and bottom padding
                                // are kept.
                                firstChild.setPadding(
                                    firstChild.getPaddingLeft(),
                                    systemBars.top,
                                    firstChild.getPaddingRight(),
                                    firstChild.getPaddingBottom()
                                );
                            }
                        }
                    }

                    return windowInsets;
                });
            }

            // Forzar reaplicación de insets
            ViewCompat.requestApplyInsets(rootView);
        }

        /**
         * Busca una vista recursivamente por clase
         */
        @SuppressWarnings("unchecked")
        private <T extends View> T buscarVistaRecursiva(@NonNull View view, @NonNull Class<T> clase) {
            // Depth-first, pre-order search that includes the starting view itself. The first
            // match in child order is returned, and null if none is found.
            if (clase.isInstance(view)) {
                return (T) view;
            }

            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    T result = buscarVistaRecursiva(viewGroup.getChildAt(i), clase);
                    if (result != null) {
                        return result;
                    }
                }
            }

            return null;
        }

        /**
         * Busca una vista por el nombre de su ID de recurso
         */
        @Nullable
        private View buscarViewPorId(@NonNull View root, @NonNull String idName) {
            // A non-ViewGroup root always yields null, even when its own id matches.
            if (root instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) root;

                // Verificar si la vista actual tiene el ID buscado
                try {
                    if (root.getId() != View.NO_ID) {
                        // getResourceEntryName throws for ids that are not resource entries, such
                        // as generated ids. Such views are simply treated as non-matching.
                        String rootIdName = root.getResources().getResourceEntryName(root.getId());
                        if (idName.equals(rootIdName)) {
                            return root;
                        }
                    }
                } catch (Exception e) {
                    // Ignorar errores de resolución de ID
                }

                // Buscar en hijos recursivamente
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    try {
                        // Each direct child is checked by name before the search descends into it,
                        // so a child match wins over a deeper one inside that child.
                        if (child.getId() != View.NO_ID) {
                            String childIdName = child.getResources().getResourceEntryName(child.getId());
                            if (idName.equals(childIdName)) {
                                return child;
                            }
                        }
                    } catch (Exception e) {
                        // Ignorar errores de resolución de ID
                    }

                    View result = buscarViewPorId(child, idName);
                    if (result != null) {
                        return result;
                    }
                }
            }
            return null;
        }

        /**
         * Verifica si un layout parece ser un elemento de cabecera
         */
        private boolean esLayoutDeCabecera(@Nullable View view) {
            if (view == null) return false;

            // Verificar si es AppBar o Toolbar
            if (view instanceof AppBarLayout || view instanceof Toolbar) {
                return true;
            }

            // Verificar por nombre de ID si está disponible
            try {
                if (view.getId() != View.NO_ID) {
                    String idName = view.getResources().getResourceEntryName(view.getId());
                    // Substring match ignoring case, so ids like "subtitle" or "headerText" also
                    // count as headers.
                    return idName.toLowerCase().contains("toolbar") ||
                           idName.toLowerCase().contains("appbar") ||
                           idName.toLowerCase().contains("header") ||
                           idName.toLowerCase().contains("title");
                }
            } catch (Exception e) {
                // Ignorar si no se puede obtener el nombre
            }

            // Verificar por dimensiones típicas de cabecera
            if (view instanceof LinearLayout) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The limit is in raw pixels, not dp, so the same layout may qualify on one
                // density and not on another.
                if (params != null && params.height > 0 && params.height < 200) { // Altura fija en píxeles
                    return true;
                }
            }

            return false;
        }
    }
}
