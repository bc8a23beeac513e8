/*
 * Drives the driver's status screen for the current dispatch: it shows the assigned vehicle and
 * trailer plates, the current macro and the next three macros of the dispatch's service circle,
 * and a radial menu of additional macros. Screen data comes from ClassSharedPreferences and the
 * local business classes, loaded by cargarIds and cargarDatos, then drawn by configurarPantalla
 * and macrosAdicionales. User actions either open dialogs or post requests through
 * ComunicacionVolley, each tagged with a broadcast action name. The BroadcastReceiver registered
 * in onCreateView gets the server reply under that action, closes the progress dialog, parses the
 * JSON and hands it to the matching procesarRespuesta method. Those methods write results back to
 * preferences and the local store, then refresh the labels or restart PrincipalActivity. The
 * fields idDespacho, manifiesto, listRelacionMacroCirculoBO, progressDialog and envioMacroBO carry
 * state between a request and its reply.
 */
package com.norrimex.logivim.GUI.Fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.EnvioMacroBO;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.BaseDatosLogivim;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.BaseDatos.Business.EnvioMacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import com.norrimex.logivim.GUI.EjemploQRActivity;
import com.norrimex.logivim.GUI.InspeccionVehiculo;
import com.norrimex.logivim.GUI.PausaActivaActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose lifetime bounds the receiver: it is registered on the host activity when the view
 * is created and unregistered in onDestroy, so replies that arrive after onDestroy are not handled
 * here.
 */
public class EstadoFragment extends Fragment {
    ImageView imageViewCentral, imageViewMacro1, imageViewMacro2, imageViewMacro3;
    TextView textViewMacroActual, textViewMacro1, textViewMacro2, textViewMacro3, textViewPlacaTrailer;
    ImageButton imageButtonMacro1, imageButtonMacro2, imageButtonMacro3;
    FloatingActionButton  floatingActionButton, floatingActionButtonQR, floatingActionButtonTrailer;
    AplicationClass aplicationClass;
    /**
     * Relations between the dispatch's circle and its macros, each with an order; cargarDatos
     * fills it from the local store and procesarRespuesta from the server reply.
     * configurarPantalla iterates it, so it must be assigned before that method runs, which
     * cargarDatos ensures by calling configurarPantalla only after assigning it and finding it
     * non-empty.
     */
    List<RelacionMacroCirculoBO> listRelacionMacroCirculoBO;
    /**
     * Stays null until macrosAdicionales builds a menu for one to six additional macros; every
     * click handler checks for null before closing it, so the screen works when the circle has no
     * additional macros.
     */
    FloatingActionMenu rightLowerMenu = null;
    int estado = 0;
    /**
     * Cached by cargarIds from the dispatch id in preferences; 0 means no dispatch and makes
     * cargarDatos draw the default layout instead of the circle's macros.
     */
    long idDespacho = 0;
    /**
     * Manifest number shown by the central image; the value "0" means none, which also makes
     * cargarDatos show the QR button and the central dialog read "Sin manifiesto".
     */
    String manifiesto = "0";
    /**
     * Service circle id parsed from preferences by cargarIds; stays 0 when the preference is null
     * or empty.
     */
    int idCirculoServicio = 0;
    /**
     * Current macro id parsed from preferences by cargarIds; stays 0 when the preference is null
     * or empty.
     */
    int idMacroActual = 0;
    /**
     * Root view kept after onCreateView so configurarPantalla, which dialogs call later, can hand
     * it to macrosAdicionales to find the floating button.
     */
    View viewMacrosAdicionales;
    /**
     * Set by each request method from the mode 2 call to manejoDialogoProgreso and passed to the
     * mode 1 call in the receiver when the reply arrives; only one is held, so a second request
     * replaces the reference from the first.
     */
    ProgressDialog progressDialog;
    Activity activity;
    /**
     * Most recently created outgoing macro record; enviarMacroServidor sets it and
     * procesarRespuestaEnvioMacro updates this same object on an ok reply, so only the latest send
     * is tracked.
     */
    EnvioMacroBO envioMacroBO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without a parent and returned; it is also what configurarVistas and
        // macrosAdicionales search for their views.
        View root = inflater.inflate(R.layout.fragment_estado, null);

        viewMacrosAdicionales = root;
        // The application object supplies the additional-macro icon map used by macrosAdicionales
        // and the macro map read by configurarPantalla.
        aplicationClass = (AplicationClass) getActivity().getApplication();
        activity = getActivity();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions; the receiver
        // listens to exactly the actions added by makeGattUpdateIntentFilter and must be
        // unregistered on the same activity.
        activity.registerReceiver(broadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        // configurarVistas ends by calling cargarDatos, so labels and buttons are filled before
        // the root is returned.
        configurarVistas(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the activity captured in onCreateView, the same object the receiver was
        // registered on, so the pair stays matched.
        activity.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Builds the radial menu of additional macros for the circle stored in preferences. It counts
     * the relations returned for that circle and, for one to six, loads each macro with its icon,
     * adds one sub button per macro and wires its click to lanzarDialogoMacroAdicional. With zero
     * or more than six relations no menu is built and rightLowerMenu keeps its previous value. Any
     * exception inside a case is swallowed, so a failed lookup leaves no new menu.
     */
    public void macrosAdicionales(View view) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String circuloActual = classSharedPreferences.getCirculoActual();
        int idCirculo = 0;
        try {
            // A null or non-numeric circle preference leaves idCirculo at 0 and the query still
            // runs with that value.
            idCirculo = Integer.parseInt(circuloActual);
        } catch (Exception e) {
        }
        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
        List<RelacionMacroCirculoBO> listaRelacionMacroCirculoBO = new ArrayList<>();
        try {
            // If the query throws, the empty list created above stays in place, adicionales
            // becomes 0 and nothing is built.
            listaRelacionMacroCirculoBO = relacionMacroCirculoBusiness.consultarRelacionMacroAdicionalEntityXCirculo(idCirculo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int adicionales =  listaRelacionMacroCirculoBO.size();
        if (adicionales > 0)
        {
            HashMap<String, String> iconos = new HashMap<String, String>();
            // The map read here comes from the application object; consultarIconoMacroAdicional
            // and consultarIntIconoMacroAdicional look up each macro's icon in it.
            iconos = aplicationClass.macrosAdicionales;
            floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatinMacrosAdicionalesFragEstado);
            new SubActionButton.Builder(getActivity()).setTheme(1);
            ImageView itemIcon1;
            // Both sizes are pixel dimensions read from resources: red is the sub button size and
            // white its content margin.
            final int red = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
            final int white = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);

            SubActionButton.Builder itemBuilderPlus = new SubActionButton.Builder(getActivity());
            itemBuilderPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.circleazul2));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The margin set here applies to this params object only; the call two lines below
            // gives the builder new parameters, so each sub button ends up red by red pixels.
            params.setMargins(white, white, white, white);
            itemBuilderPlus.setLayoutParams(params);
            itemBuilderPlus.setLayoutParams(new FrameLayout.LayoutParams(red, red));

            itemIcon1 = new ImageView(getContext());
            itemIcon1.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));
            // The main floating button takes the same road icon as itemIcon1 so it looks the same
            // whatever number of additional macros follows.
            floatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));


            // Six image views are created up front; only as many as there are relations receive an
            // icon and join the menu.
            ImageView itemPlusIcon1 = new ImageView(getContext());
            ImageView itemPlusIcon2 = new ImageView(getContext());
            ImageView itemPlusIcon3 = new ImageView(getContext());
            ImageView itemPlusIcon4 = new ImageView(getContext());
            ImageView itemPlusIcon5 = new ImageView(getContext());
            ImageView itemPlusIcon6 = new ImageView(getContext());
            MacroBusiness macroBusiness = new MacroBusiness(getContext());
            final Utilidades utilidades = new Utilidades();

            // Each case repeats one pattern for its count: for relation index i it looks up the
            // MacroBO, its Drawable and its int icon, sets the drawable on the matching image
            // view, builds the menu and wires one click listener per view. With three relations,
            // indices 0, 1 and 2 fill itemPlusIcon1 to itemPlusIcon3 and the menu gets three sub
            // buttons.
            switch (adicionales) {
                case 1:
                    try {
                        // A missing macro makes macro1 null, and the first use of its fields
                        // inside a click would fail; the shared try only covers this setup.
                        final MacroBO macro1 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(0).idMacro);
                        Drawable icono = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());
                        // The int form of the icon is kept because AlertDialog.Builder.setIcon in
                        // lanzarDialogoMacroAdicional takes a resource id.
                        final int intIcono = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());
                        itemPlusIcon1.setImageDrawable(icono);
                        // Sub buttons fan from 70 to -70 degrees, a 140 degree arc, and attachTo
                        // makes a tap on floatingActionButton open or close the menu.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon1).build())
                                      .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButton)
                                .build();
                        // Closing the menu with animation before showing the dialog keeps it from
                        // staying open behind the dialog; the macro's numero, not its database id,
                        // is what is passed as idMacro.
                        itemPlusIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro1.nombre, "¿Desea enviar la macro?", intIcono, macro1.numero);
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // Two relations: the same pattern as one, reading indices 0 and 1 and adding two
                // sub buttons in that order.
                case 2:
                    try {
                        final MacroBO macro1 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(0).idMacro);
                        Drawable icono = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());
                        final int intIcono = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());
                        final MacroBO macro2 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(1).idMacro);
                        Drawable icono2 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(1).idMacro, iconos, getContext());
                        final int intIcono2 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(1).idMacro, iconos, getContext());

                        itemPlusIcon1.setImageDrawable(icono);
                        itemPlusIcon2.setImageDrawable(icono2);

                        // Sub buttons are added in list order, so the first relation returned by
                        // the query is the first button on the arc.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon1).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon2).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButton)
                                .build();
                        itemPlusIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro1.nombre, "¿Desea enviar la macro?", intIcono, macro1.numero);
                            }
                        });

                        itemPlusIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro2.nombre, "¿Desea enviar la macro?", intIcono2, macro2.numero);
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // Three relations: indices 0 to 2 feed three views and three listeners; each
                // listener captures its own final macro and icon.
                case 3:
                    try {
                        final MacroBO macro1 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(0).idMacro);
                        Drawable icono = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());
                        final int intIcono = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());

                        final MacroBO macro2 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(1).idMacro);
                        Drawable icono2 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(1).idMacro, iconos, getContext());
                        final int intIcono2 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(1).idMacro, iconos, getContext());

                        final MacroBO macro3 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(2).idMacro);
                        Drawable icono3 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(2).idMacro, iconos, getContext());
                        final int intIcono3 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(2).idMacro, iconos, getContext());

                        itemPlusIcon1.setImageDrawable(icono);
                        itemPlusIcon2.setImageDrawable(icono2);
                        itemPlusIcon3.setImageDrawable(icono3);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon1).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon2).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon3).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButton)
                                .build();
                        itemPlusIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro1.nombre, "¿Desea enviar la macro?", intIcono, macro1.numero);
                            }
                        });

                        itemPlusIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro2.nombre, "¿Desea enviar la macro?", intIcono2, macro2.numero);
                            }
                        });
                        itemPlusIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro3.nombre, "¿Desea enviar la macro?", intIcono3, macro3.numero);
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // Four relations: indices 0 to 3; a list shorter than the case count cannot happen
                // because the switch value is the list size.
                case 4:
                    try {
                        final MacroBO macro1 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(0).idMacro);
                        Drawable icono = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());
                        final int intIcono = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());

                        final MacroBO macro2 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(1).idMacro);
                        Drawable icono2 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(1).idMacro, iconos, getContext());
                        final int intIcono2 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(1).idMacro, iconos, getContext());

                        final MacroBO macro3 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(2).idMacro);
                        Drawable icono3 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(2).idMacro, iconos, getContext());
                        final int intIcono3 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(2).idMacro, iconos, getContext());

                        final MacroBO macro4 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(3).idMacro);
                        Drawable icono4 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(3).idMacro, iconos, getContext());
                        final int intIcono4 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(3).idMacro, iconos, getContext());

                        itemPlusIcon1.setImageDrawable(icono);
                        itemPlusIcon2.setImageDrawable(icono2);
                        itemPlusIcon3.setImageDrawable(icono3);
                        itemPlusIcon4.setImageDrawable(icono4);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon1).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon2).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon3).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon4).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButton)
                                .build();
                        itemPlusIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro1.nombre, "¿Desea enviar la macro?", intIcono, macro1.numero);
                            }
                        });

                        itemPlusIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro2.nombre, "¿Desea enviar la macro?", intIcono2, macro2.numero);
                            }
                        });
                        itemPlusIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro3.nombre, "¿Desea enviar la macro?", intIcono3, macro3.numero);
                            }
                        });
                        itemPlusIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro4.nombre, "¿Desea enviar la macro?", intIcono4, macro4.numero);
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // Five relations: indices 0 to 4 fill itemPlusIcon1 to itemPlusIcon5.
                case 5:

                    try {

                        final MacroBO macro1 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(0).idMacro);
                        Drawable icono = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());
                        final int intIcono = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());

                        final MacroBO macro2 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(1).idMacro);
                        Drawable icono2 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(1).idMacro, iconos, getContext());
                        final int intIcono2 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(1).idMacro, iconos, getContext());

                        final MacroBO macro3 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(2).idMacro);
                        Drawable icono3 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(2).idMacro, iconos, getContext());
                        final int intIcono3 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(2).idMacro, iconos, getContext());

                        final MacroBO macro4 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(3).idMacro);
                        Drawable icono4 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(3).idMacro, iconos, getContext());
                        final int intIcono4 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(3).idMacro, iconos, getContext());

                        final MacroBO macro5 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(4).idMacro);
                        Drawable icono5 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(4).idMacro, iconos, getContext());
                        final int intIcono5 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(4).idMacro, iconos, getContext());

                        itemPlusIcon1.setImageDrawable(icono);
                        itemPlusIcon2.setImageDrawable(icono2);
                        itemPlusIcon3.setImageDrawable(icono3);
                        itemPlusIcon4.setImageDrawable(icono4);
                        itemPlusIcon5.setImageDrawable(icono5);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon1).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon2).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon3).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon4).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon5).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButton)
                                .build();
                        itemPlusIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro1.nombre, "¿Desea enviar la macro?", intIcono, macro1.numero);
                            }
                        });

                        itemPlusIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro2.nombre, "¿Desea enviar la macro?", intIcono2, macro2.numero);
                            }
                        });
                        itemPlusIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro3.nombre, "¿Desea enviar la macro?", intIcono3, macro3.numero);
                            }
                        });
                        itemPlusIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro4.nombre, "¿Desea enviar la macro?", intIcono4, macro4.numero);
                            }
                        });
                        itemPlusIcon5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro5.nombre, "¿Desea enviar la macro?", intIcono5, macro5.numero);
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                // Six relations, the largest count handled; a seventh relation gets no case and no
                // menu at all.
                case 6:
                    try {
                        final MacroBO macro1 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(0).idMacro);
                        Drawable icono = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());
                        final int intIcono = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(0).idMacro, iconos, getContext());

                        final MacroBO macro2 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(1).idMacro);
                        Drawable icono2 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(1).idMacro, iconos, getContext());
                        final int intIcono2 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(1).idMacro, iconos, getContext());

                        final MacroBO macro3 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(2).idMacro);
                        Drawable icono3 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(2).idMacro, iconos, getContext());
                        final int intIcono3 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(2).idMacro, iconos, getContext());

                        final MacroBO macro4 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(3).idMacro);
                        Drawable icono4 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(3).idMacro, iconos, getContext());
                        final int intIcono4 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(3).idMacro, iconos, getContext());

                        final MacroBO macro5 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(4).idMacro);
                        Drawable icono5 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(4).idMacro, iconos, getContext());
                        final int intIcono5 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(4).idMacro, iconos, getContext());

                        final MacroBO macro6 = macroBusiness.consultarMacroXid(listaRelacionMacroCirculoBO.get(5).idMacro);
                        Drawable icono6 = utilidades.consultarIconoMacroAdicional(listaRelacionMacroCirculoBO.get(5).idMacro, iconos, getContext());
                        final int intIcono6 = utilidades.consultarIntIconoMacroAdicional(listaRelacionMacroCirculoBO.get(5).idMacro, iconos, getContext());

                        itemPlusIcon1.setImageDrawable(icono);
                        itemPlusIcon2.setImageDrawable(icono2);
                        itemPlusIcon3.setImageDrawable(icono3);
                        itemPlusIcon4.setImageDrawable(icono4);
                        itemPlusIcon5.setImageDrawable(icono5);
                        itemPlusIcon6.setImageDrawable(icono6);

                        // The menu built here is the only one held; each later call to
                        // macrosAdicionales attaches a new menu object to the same button.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon1).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon2).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon3).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon4).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon5).build())
                                .addSubActionView(itemBuilderPlus.setContentView(itemPlusIcon6).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButton)
                                .build();

                        itemPlusIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro1.nombre, "¿Desea enviar la macro?", intIcono, macro1.numero);
                            }
                        });

                        itemPlusIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro2.nombre, "¿Desea enviar la macro?", intIcono2, macro2.numero);
                            }
                        });
                        itemPlusIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro3.nombre, "¿Desea enviar la macro?", intIcono3, macro3.numero);
                            }
                        });
                        itemPlusIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro4.nombre, "¿Desea enviar la macro?", intIcono4, macro4.numero);
                            }
                        });
                        itemPlusIcon5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro5.nombre, "¿Desea enviar la macro?", intIcono5, macro5.numero);
                            }
                        });

                        itemPlusIcon6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macro6.nombre, "¿Desea enviar la macro?", intIcono6, macro6.numero);
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * Confirms and sends an additional macro, but only when the current dispatch has exactly one
     * remittance; with zero or several remittances the method returns without showing anything.
     * The dialog shows the macro's name and icon with an input for a note. On Yes the typed text
     * is passed as the mensaje argument of enviarMacroServidor, observaciones is sent empty, and
     * the only remittance's web id ties the macro to it.
     */
    public void lanzarDialogoMacroAdicional(String titulo, String mensaje, int icono, int idMacro) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        // The dispatch id comes from the stored conductor, not from the idDespacho field, so it
        // reflects the latest write to preferences.
        List<RemesaBO> listaRemesas = Utilidades.obtenerRemesasXDespacho(classSharedPreferences.getConductor().getIdDespachoActual(), getContext());
        if (listaRemesas.size() == 1) {
            AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            final LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(R.layout.dialogo_macro_adicional, null);
            builderNotificacion.setView(view);
            final EditText edtObservacion = view.findViewById(R.id.editTextMensaje_diagMacroAdi);
            builderNotificacion.setTitle(titulo);
            // icono is used as a drawable resource id, as produced by
            // consultarIntIconoMacroAdicional.
            builderNotificacion.setIcon(icono);
            builderNotificacion.setMessage(mensaje);
            builderNotificacion.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String observaciones = edtObservacion.getText().toString();
                    // listaRemesas is effectively final, so the click handler reads the same list
                    // that passed the size check.
                    enviarMacroServidor(idMacro, observaciones, "", listaRemesas.get(0).getIdWeb());
                }
            });
            builderNotificacion.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builderNotificacion.create().show();
        }
    }

    /**
     * Handles the replies of every request this fragment posts. Each branch first closes the
     * progress dialog through the mode 1 call, then reads the reply text from the CLAVE_BROADCAST
     * extra. For the dispatch and trailer actions an empty reply shows the generic error dialog
     * and a non-empty one is parsed and passed to its processor; a JSON parse failure is only
     * logged. The macro branch ignores empty replies and parse failures without a dialog.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("BROADCAST_FINALIZAR_DESPACHO".equals(action)) {
                // The stored progressDialog must be closed before any result dialog is shown,
                // which is why this call opens every branch.
                new Utilidades().manejoDialogoProgreso(1, activity, progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // An empty string is how an empty or failed reply reaches this receiver; it gets
                // the generic error whose title and message come from preferences.
                if (respuesta.equals("")) {
                    lanzarDialogoConductorError();
                } else {
                    JSONObject resultado;
                    try {
                        resultado = new JSONObject(respuesta);
                        procesarRespuestaFinalizarDespacho(resultado);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Trailer unhook replies are processed by procesarRespuestaDesengancharTrailer, which
            // resets the trailer plate on success.
            if ("BROADCAST_DESENGANCHAR_TRAILER".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1, activity,progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                if (respuesta.equals("")) {
                    lanzarDialogoConductorError();
                } else {
                    JSONObject resultado;
                    try {
                        resultado = new JSONObject(respuesta);
                        procesarRespuestaDesengancharTrailer(resultado);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Trailer hook replies carry the conductor object with the new plate, read by
            // procesarRespuestaAsignacionTrailer.
            if ("BROADCAST_ASIGNACION_TRAILER".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1, activity,progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                if (respuesta.equals("")) {
                    lanzarDialogoConductorError();
                } else {
                    JSONObject resultado;
                    try {
                        resultado = new JSONObject(respuesta);
                        procesarRespuestaAsignacionTrailer(resultado);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Consulting and creating a dispatch share procesarRespuesta because both replies have
            // the same dispatch layout.
            if ("BROADCAST_CONSULTAR_DESPACHO".equals(action) || "BROADCAST_CREAR_DESPACHO".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1, activity,progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                if (respuesta.equals("")) {
                    lanzarDialogoConductorError();
                } else {
                    JSONObject resultado;
                    try {
                        resultado = new JSONObject(respuesta);
                        procesarRespuesta(resultado);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if ("BROADCAST_ENVIAR_MACRO_ACTIVITY".equals(action)) {
                new Utilidades().manejoDialogoProgreso(1, activity,progressDialog);
                String respuesta = intent.getStringExtra("CLAVE_BROADCAST");
                // A failed macro reply leaves the local EnvioMacroBO with estado 0, since only an
                // ok reply updates it.
                if (!respuesta.equals("")) {
                    JSONObject resultado;
                    try {
                        resultado = new JSONObject(respuesta);
                        procesarRespuestaEnvioMacro(resultado);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    };

    /**
     * Applies an unhook reply: on ok the conductor's trailer plate becomes "0", the marker every
     * trailer check in this fragment treats as no trailer, and the label turns red with "SIN
     * TRAILER". Otherwise a mensajeError equal to the duplicate-session text shows the login error
     * and any other message the retry dialog. A missing key throws JSONException, which shows the
     * generic error.
     */
    private void procesarRespuestaDesengancharTrailer(JSONObject resultado) {
        if (resultado != null) {
            try {
                if (resultado.getString("respuesta").equals("ok")) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    conductorBO.setPlacaTrailer("0");
                    // The conductor is written back to preferences so lanzarAsignarTrailer and
                    // dialogoMacroAsignado see the change.
                    classSharedPreferences.setConductorActual(conductorBO);
                    textViewPlacaTrailer.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    textViewPlacaTrailer.setText("SIN TRAILER");
                } else {
                    // The session error is recognised only by an exact string match of
                    // mensajeError; any other wording falls to the retry dialog.
                    if (resultado.getString("mensajeError").equals("Otro dispositivo se ingreso con su cuenta")) {
                        lanzarErrorUsuarioLogin();
                    } else {
                        lanzarDialogoTraileDesengancharError();
                    }
                }
            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Applies a finish-dispatch reply: on ok the stored dispatch is cleared and cargarDatos
     * redraws the screen from preferences. Any non-ok answer shows the login error dialog whatever
     * its message, and a missing respuesta key shows the generic error.
     */
    private void procesarRespuestaFinalizarDespacho(JSONObject resultado) {
        if (resultado != null) {
            try {
                if (resultado.getString("respuesta").equals("ok")) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    // Clearing must come before cargarDatos so cargarIds reads the emptied values.
                    classSharedPreferences.limpiarDespachoBO();
                    cargarDatos();
                } else {
                    lanzarErrorUsuarioLogin();
                }
            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Applies a hook reply: on ok the plate is read from the nested conductor object under
     * Constantes.CONDUCTOR_PLACA_TRAILER, saved on the stored conductor and shown in the primary
     * text colour. A non-ok reply shows the login error for the duplicate-session message and the
     * trailer-taken dialog otherwise.
     */
    private void procesarRespuestaAsignacionTrailer(JSONObject resultado) {
        if (resultado != null) {
            try {
                if (resultado.getString("respuesta").equals("ok")) {
                    JSONObject conductorObjeto = resultado.getJSONObject("conductor");
                    String placaTrailerNueva = conductorObjeto.getString(Constantes.CONDUCTOR_PLACA_TRAILER);

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    ConductorBO conductorBO = classSharedPreferences.getConductor();
                    conductorBO.setPlacaTrailer(placaTrailerNueva);
                    classSharedPreferences.setConductorActual(conductorBO);
                    textViewPlacaTrailer.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
                    textViewPlacaTrailer.setText(placaTrailerNueva);
                } else {
                    if (resultado.getString("mensajeError").equals("Otro dispositivo se ingreso con su cuenta")) {
                        lanzarErrorUsuarioLogin();
                    } else {
                        lanzarDialogoTraileError();
                    }
                }
            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Confirms a sent macro: on ok the macroAndroid object's id becomes envioMacroBO.idWeb, estado
     * becomes 1 and the record is saved again through crearActualizarEnvioMacro. A null reply
     * returns at once, and any exception, including a missing key or a null envioMacroBO, is only
     * logged.
     */
    private void procesarRespuestaEnvioMacro(JSONObject resultado) {
        try {
            if (resultado == null) return;
            if (resultado.getString("respuesta").equals("ok")) {
               JSONObject macroAndroidJson = resultado.getJSONObject("macroAndroid");
                long idWeb = macroAndroidJson.getLong(Constantes.ENVIO_MACRO_ID);
                envioMacroBO.estado = 1;
                envioMacroBO.idWeb = idWeb;
                EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
                envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a dispatch returned by the consult or create request and restarts the main activity.
     * It reads every dispatch field, saves a DespachoBO locally and in preferences, stores the
     * remittances and the macro relations, then updates the conductor, order, dispatch, circle,
     * manifest and current macro preferences. A reply without a dispatch opens the no-dispatch
     * dialog; a non-ok reply shows the login error or a toast; any exception shows the generic
     * error.
     */
    private void procesarRespuesta(JSONObject resultado) {
        if (resultado != null) {
            try {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                if (resultado.getString("respuesta").equals("ok")) {
                    if (resultado.getString("despacho") != "null") {
                        JSONObject despachoObjeto = resultado.getJSONObject("despacho");
                        long idWeb = despachoObjeto.getLong(Constantes.DESPACHO_ID);
                        long idConductor = despachoObjeto.getLong(Constantes.DESPACHO_ID_CONDUCTOR);
                        String placa = despachoObjeto.getString(Constantes.DESPACHO_PLACA);
                        String manifiestoDespacho = despachoObjeto.getString(Constantes.DESPACHO_MANIFIESTO);
                        int idCirculoServicio = despachoObjeto.getInt(Constantes.DESPACHO_ID_CIRCULO_SERVICIO);
                        long idRuta = despachoObjeto.getLong(Constantes.DESPACHO_ID_RUTA);
                        long idDetalleRuta = despachoObjeto.getLong(Constantes.DESPACHO_ID_DETALLE_RUTA);
                        int estadoActual = despachoObjeto.getInt(Constantes.DESPACHO_ESTADO_ACTUAL);
                        String imagenManifiesto = despachoObjeto.getString(Constantes.DESPACHO_IMAGEN_MANIFIESTA);
                        String imagenFinViaje = despachoObjeto.getString(Constantes.DESPACHO_IMAGEN_FIN_VIAJE);
                        long idCalificacion = despachoObjeto.getLong(Constantes.DESPACHO_ID_CALIFICACION);
                        String fechaAsignacion = despachoObjeto.getString(Constantes.DESPACHO_FECHA_ASIGNACION);
                        long idEmpresa = despachoObjeto.getLong(Constantes.DESPACHO_ID_EMPRESA);
                        long codigoAutorizacion = despachoObjeto.getLong(Constantes.DESPACHO_CODIGO_AUTORIZACION);
                        int bandEnvioRndc = despachoObjeto.getInt(Constantes.DESPACHO_BAND_ENVIO_RNDC);
                        long fechaExpedicion = despachoObjeto.getLong(Constantes.DESPACHO_FECHA_EXPEDICION);

                        JSONArray arrayRemesas = despachoObjeto.getJSONArray(Constantes.RESPUESTA_LISTA_REMESAS);

                        // The local id is 0 and the literal 2 sits in the constructor position
                        // between idCalificacion and fechaAsignacion; the other values come
                        // straight from the JSON.
                        DespachoBO despachoBO = new DespachoBO(0, idWeb, idConductor, placa, manifiestoDespacho, idCirculoServicio, idRuta, idDetalleRuta, estadoActual, imagenManifiesto, imagenFinViaje, idCalificacion, 2, fechaAsignacion, idEmpresa, codigoAutorizacion, bandEnvioRndc, fechaExpedicion);
                        DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                        despachoBusiness.crearActualizarDespacho(despachoBO, null, getContext());

                        classSharedPreferences.setDespachoBO(despachoBO);
                        // Remittances are stored from the array so lanzarDialogoMacroAdicional and
                        // dialogoConfirmacionEnvioMacro can later find exactly one for this
                        // dispatch.
                        Utilidades.obtenerRemesasAndroid(arrayRemesas, getContext());

                        JSONArray listaRelacionRemesas = resultado.getJSONArray("relacionMacros");
                        listRelacionMacroCirculoBO = Utilidades.obtenerListaRelacionMacroServidor(listaRelacionRemesas, getContext());
                        if (listRelacionMacroCirculoBO.size() > 0) {
                            RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
                            // borrarRelacionMacro receives only the first relation, and then each
                            // relation in the list is written with crearActualizarRelacionMacro;
                            // an empty list skips both steps.
                            relacionMacroCirculoBusiness.borrarRelacionMacro(listRelacionMacroCirculoBO.get(0));
                            for (RelacionMacroCirculoBO relacion : listRelacionMacroCirculoBO) {
                                relacionMacroCirculoBusiness.crearActualizarRelacionMacro(relacion);
                            }
                        }
                        ConductorBO conductorBO = classSharedPreferences.getConductor();
                        conductorBO.setIdDespachoActual(idWeb);
                        // The macro order is set to "0" so the next configurarPantalla looks for
                        // orders 1, 2 and 3.
                        classSharedPreferences.setOrdenMacroActual("0");
                        classSharedPreferences.setConductorActual(conductorBO);
                        classSharedPreferences.setDespachoActual(Long.toString(idWeb));
                        classSharedPreferences.setCirculoActual(Integer.toString(idCirculoServicio));
                        classSharedPreferences.setManifiestoActual(manifiestoDespacho);
                        // getMacroSiguiente must hold a number; a non-numeric value throws here
                        // and the catch shows the generic error after the earlier writes already
                        // happened.
                        int macroSiguiente = Integer.parseInt(classSharedPreferences.getMacroSiguiente());
                        floatingActionButton.setVisibility(View.VISIBLE);
                        // The current macro becomes the stored next macro, so the central label
                        // shows it once the screen is rebuilt.
                        classSharedPreferences.setMacroActual(Integer.toString(macroSiguiente));
                        // The running PrincipalActivity, held in a static field, is finished
                        // before a new one starts, so only the new instance remains and it reads
                        // the new dispatch from preferences.
                        if (PrincipalActivity.principalActivity != null) {
                            PrincipalActivity.principalActivity.finish();
                        }
                        Intent principalActivity = new Intent(getActivity(), PrincipalActivity.class);
                        startActivity(principalActivity);
                    } else {
                        // Opens the dialog that offers creating a dispatch from a manifest number.
                        lanzarSinDespachoActual();
                    }
                } else {
                    if (resultado.getString("mensajeError").equals("Otro dispositivo se ingreso con su cuenta")) {
                        lanzarErrorUsuarioLogin();
                    } else {
                        Toast.makeText(getContext(), "Error en la creación del despacho", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                lanzarDialogoConductorError();
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the duplicate-session message; its OK button only closes the dialog and does not sign
     * the user out.
     */
    public void lanzarErrorUsuarioLogin() {
        AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builderNotificacion.setTitle("Error de usuario");
        builderNotificacion.setIcon(android.R.drawable.ic_dialog_alert);
        builderNotificacion.setMessage("Otro dispositivo se encuentra activo con sus datos. Para utilizar la aplicación vuelva a iniciar sesión");
        builderNotificacion.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderNotificacion.create().show();
    }

    /**
     * Lists exactly the six actions the receiver tests; an action used by a new request must be
     * added both here and in the receiver or its reply is never delivered.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_CONSULTAR_DESPACHO");
        intentFilter.addAction("BROADCAST_CREAR_DESPACHO");
        intentFilter.addAction("BROADCAST_ENVIAR_MACRO_ACTIVITY");
        intentFilter.addAction("BROADCAST_ASIGNACION_TRAILER");
        intentFilter.addAction("BROADCAST_DESENGANCHAR_TRAILER");
        intentFilter.addAction("BROADCAST_FINALIZAR_DESPACHO");
        return intentFilter;
    }

    /**
     * Asks for a manifest number and calls crearDespachoAndroid with it; an empty field shows a
     * toast instead, and the dialog closes either way, as AlertDialog buttons do.
     */
    public void lanzarDespachoNuevo() {
        AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialogo_despacho, null);
        builderNotificacion.setView(view);
        final EditText edtManifiesto = view.findViewById(R.id.editTextManifiesto_diagDespacho);
        builderNotificacion.setTitle("Nuevo Despacho");
        builderNotificacion.setIcon(android.R.drawable.ic_dialog_alert);
        builderNotificacion.setMessage("Ingrese el número de manifiesto para crear el nuevo despacho");
        builderNotificacion.setPositiveButton("Crear", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String manifiesto = edtManifiesto.getText().toString();
                if (manifiesto.isEmpty()) {
                    Toast.makeText(getContext(), "Ingrese un manifiesto", Toast.LENGTH_SHORT).show();
                } else {
                    crearDespachoAndroid(manifiesto);
                }
            }
        });
        builderNotificacion.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builderNotificacion.create().show();
    }

    /**
     * Shown when a consult finds no dispatch; Yes chains to lanzarDespachoNuevo, No just closes.
     */
    public void lanzarSinDespachoActual() {
        AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builderNotificacion.setTitle("No hay despachos disponibles");
        builderNotificacion.setIcon(android.R.drawable.ic_dialog_alert);
        builderNotificacion.setMessage("¿Desea agregar un nuevo manifiesto?. Recuerde tener el documento a la mano");
        builderNotificacion.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                lanzarDespachoNuevo();
            }
        });
        builderNotificacion.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builderNotificacion.create().show();
    }

    /**
     * Shown when the server refuses a hook with any message other than the duplicate-session one.
     */
    public void lanzarDialogoTraileError() {
        AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builderNotificacion.setTitle("Error");
        builderNotificacion.setIcon(android.R.drawable.ic_dialog_alert);
        builderNotificacion.setMessage("Otro conductor tiene asignado el trailer");
        builderNotificacion.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderNotificacion.create().show();
    }

    /**
     * Shown when an unhook fails with any message other than the duplicate-session one.
     */
    public void lanzarDialogoTraileDesengancharError() {
        AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builderNotificacion.setTitle("Error");
        builderNotificacion.setIcon(android.R.drawable.ic_dialog_alert);
        builderNotificacion.setMessage("Por favor vuelva a intentarlo");
        builderNotificacion.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderNotificacion.create().show();
    }

    /**
     * Generic error dialog whose title and message are read from preferences at call time, so the
     * text depends on what was stored there last.
     */
    public void lanzarDialogoConductorError() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String titulo = classSharedPreferences.getTituloDialogoError();
        String mensaje = classSharedPreferences.getMensajeDialogoError();
        AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builderNotificacion.setTitle(titulo);
        builderNotificacion.setIcon(android.R.drawable.ic_dialog_alert);
        builderNotificacion.setMessage(mensaje);
        builderNotificacion.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderNotificacion.create().show();
    }

    /**
     * Copies dispatch id, manifest, circle and current macro from preferences into the fields.
     * Each field is overwritten only when its preference is non-null and non-empty, so an empty
     * preference keeps the previous value rather than resetting it. A non-numeric id, circle or
     * macro throws NumberFormatException to the caller.
     */
    public void cargarIds() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String idDespachoActual = classSharedPreferences.getDespachoActual();
        if (idDespachoActual != null && !idDespachoActual.equals("")) {
            idDespacho = Long.parseLong(idDespachoActual);
        }
        String manifiestoActual = classSharedPreferences.getManifiestoActual();
        if (manifiestoActual != null && !manifiestoActual.equals("")) {
            manifiesto = manifiestoActual;
        }
        String circuloActual = classSharedPreferences.getCirculoActual();
        if (circuloActual != null && !circuloActual.equals("")) {
            idCirculoServicio = Integer.parseInt(circuloActual);
        }
        String macroActual = classSharedPreferences.getMacroActual();
        if (macroActual != null && !macroActual.equals("")) {
            idMacroActual = Integer.parseInt(macroActual);
        }
    }

    /**
     * Looks up every view, wires the click handlers, sets the vehicle and trailer labels from the
     * stored conductor and finally calls cargarDatos. It must run after onCreateView has inflated
     * the root, since every findViewById is made on that root.
     */
    private void configurarVistas(View root) {
        floatingActionButtonQR = (FloatingActionButton) root.findViewById(R.id.floatinQRFragEstado);
        floatingActionButton = (FloatingActionButton) root.findViewById(R.id.floatinMacrosAdicionalesFragEstado);
        // The additional-macro button starts hidden; cargarDatos shows it only when the dispatch
        // has macro relations and the current macro differs from the free macro.
        floatingActionButton.setVisibility(View.INVISIBLE);

        floatingActionButtonQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR button opens EjemploQRActivity; cargarDatos shows it only while the
                // manifest is "0".
                Intent intent = new Intent(getActivity(), EjemploQRActivity.class);
                getActivity().startActivity(intent);
            }
        });

        floatingActionButtonTrailer = (FloatingActionButton) root.findViewById(R.id.floatingActionButtonTrailer_fragestado);
        floatingActionButtonTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                // Closing the radial menu first keeps it from staying open behind the trailer
                // dialog; the same step opens the other handlers below.
                lanzarAsignarTrailer();
            }
        });

        imageButtonMacro1 = (ImageButton) root.findViewById(R.id.imageButtonMacro1_fragestado);
        imageButtonMacro2 = (ImageButton) root.findViewById(R.id.imageButtonMacro2_fragestado);
        imageButtonMacro3 = (ImageButton) root.findViewById(R.id.imageButtonMacro3_fragestado);

        imageViewMacro1 = (ImageView) root.findViewById(R.id.imageViewMacro1_fragestado);
        imageViewMacro2 = (ImageView) root.findViewById(R.id.imageViewMacro2_fragestado);
        imageViewMacro3 = (ImageView) root.findViewById(R.id.imageViewMacro3_fragestado);

        textViewMacro1 = (TextView) root.findViewById(R.id.textViewMacro1_fragestado);
        textViewMacro2 = (TextView) root.findViewById(R.id.textViewMacro2_fragestado);
        textViewMacro3 = (TextView) root.findViewById(R.id.textViewMacro3_fragestado);
        textViewMacroActual = (TextView) root.findViewById(R.id.textViewMacroActual_fragestado);
        imageViewCentral = (ImageView) root.findViewById(R.id.imageViewCentralCirculo);

        TextView textViewVehiculo = (TextView) root.findViewById(R.id.textViewVehiculoAsigFragm);
        textViewPlacaTrailer = (TextView) root.findViewById(R.id.textViewTrailer_fragestado);

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        // Plates are read from the stored conductor, where "0" marks no vehicle or no trailer.
        String vehiculoAsignado = classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String trailerAsignado = classSharedPreferences.getConductor().getPlacaTrailer();

        // Example: a vehicle plate of "0" shows "SIN VEHÍCULO" in red; any other value is shown as
        // is in the primary text colour.
        if (vehiculoAsignado.equals("0")) {
            textViewVehiculo.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            textViewVehiculo.setText("SIN VEHÍCULO");
        } else {
            textViewVehiculo.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
            textViewVehiculo.setText(vehiculoAsignado);
        }

        if (trailerAsignado.equals("0")) {
            textViewPlacaTrailer.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            textViewPlacaTrailer.setText("SIN TRAILER");
        } else {
            textViewPlacaTrailer.setTextColor(getResources().getColor(R.color.colorTextoPrimary));
            textViewPlacaTrailer.setText(trailerAsignado);
        }

        imageViewCentral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                // Reads the manifiesto field, so the text reflects the last cargarIds, not
                // preferences at click time.
                if (manifiesto.equals("0")) {
                    dialogoManifiestoActual("Sin manifiesto");
                } else {
                    dialogoManifiestoActual("Manifiesto actual: " + manifiesto);
                }
            }
        });

        imageButtonMacro1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                // Only the first macro button advances the flow; enviarMacro decides which dialog
                // or activity follows from the stored macro ids.
                enviarMacro();
            }
        });

        imageButtonMacro2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                Toast.makeText(getActivity(), "Macro no disponible aún", Toast.LENGTH_SHORT).show();
            }
        });

        imageButtonMacro3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightLowerMenu != null) {
                    rightLowerMenu.close(true);
                }
                // The third button exports the database through BaseDatosLogivim before showing
                // the same toast as the second button.
                BaseDatosLogivim.exportarBaseDatos(getActivity());
                Toast.makeText(getActivity(), "Macro no disponible aún", Toast.LENGTH_SHORT).show();
            }
        });
        cargarDatos();
    }

    /**
     * Chooses what the first macro button does from four macro ids stored as strings in
     * preferences. The checks run in order: next equals assigned opens dialogoMacroAsignado; next
     * equals 2 opens InspeccionVehiculo with MACRO set to "1"; next equals free opens
     * dialogoMacroLibre; anything else opens the send confirmation. Because the assigned check
     * comes first, a next id that equals both the assigned id and 2 opens the assigned dialog. A
     * non-numeric preference throws and is only logged.
     */
    private void enviarMacro() {
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
            int macroSiguiente = Integer.parseInt(classSharedPreferences.getMacroSiguiente());
            int macroLibre = Integer.parseInt(classSharedPreferences.getMacroLibre());
            int macroAsignado = Integer.parseInt(classSharedPreferences.getMacroAsignado());
            int macroActual = Integer.parseInt(classSharedPreferences.getMacroActual());

            if (macroSiguiente == macroAsignado) {
                dialogoMacroAsignado();
            } else if (macroSiguiente == 2) {
                Intent actitiviy = new Intent(getActivity(), InspeccionVehiculo.class);
                actitiviy.putExtra("MACRO", "1");
                getActivity().startActivity(actitiviy);
            } else {
                if (macroSiguiente == macroLibre) {
                    dialogoMacroLibre();
                } else {
                    dialogoConfirmacionEnvioMacro();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the stored authentication attempt counter to "0", then posts a request for the
     * vehicle whose idVehiculoSyrus is on the stored conductor. An id of 0 skips the request, and
     * any exception is swallowed so enviarMacroServidor continues.
     */
    public void enviarDatosSyrus() {
        try {
            HashMap<String, String> parametrosEnvio = new HashMap<>();
            ConductorBO conductorBO;
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
            classSharedPreferences.setIntentosAutentificacionSyrus("0");
            conductorBO = classSharedPreferences.getConductor();
            String idVehiculoBoton = Integer.toString(conductorBO.idVehiculoSyrus);
            // Solicita al equipo del vehículo que reporte su posición
            if (!idVehiculoBoton.equals("0")) {
                new ComunicacionVolley().enviarDatosSyrus("https://vehiculos.example/api/vehicles/" + idVehiculoBoton + "/remote/trigger_position_event", parametrosEnvio, getContext(), "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records and posts one macro. It first calls enviarDatosSyrus, then builds an EnvioMacroBO
     * with local id 0, web id 0 and estado 0, saves it locally and posts its fields; the reply
     * comes back as BROADCAST_ENVIAR_MACRO_ACTIVITY and procesarRespuestaEnvioMacro marks it sent.
     * Saving before posting keeps a local record with estado 0 when no ok reply arrives.
     */
    public void enviarMacroServidor(int idMacro, String mensaje, String observaciones, long idRemesa) {
        enviarDatosSyrus();
        ClassSharedPreferences prefs = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = prefs.getConductor();
        // The current time in epoch milliseconds becomes both the event and send time, as a
        // decimal string.
        Long hoy = new Date().getTime();
        try {
            long idConductor = conductorBO.getIdBaseDatos();
            String placa = conductorBO.getPlacaVehiculoAsignado();
            String fecha = Long.toString(hoy);
            String fechaEnvio = fecha;
            // This local idDespacho comes from the stored conductor and shadows the field of the
            // same name.
            long idDespacho = conductorBO.getIdDespachoActual();
            String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
            // Stored coordinates must parse as doubles; a non-numeric value throws before anything
            // is saved or posted, and the catch only logs it.
            double latitud = Double.parseDouble(prefs.getLatitudLocalizacion());
            double longitud = Double.parseDouble(prefs.getLongitudLocalizacion());

            envioMacroBO = new EnvioMacroBO(0, 0, idConductor, placa, idMacro, mensaje, fecha, fechaEnvio, observaciones, 0, idDespacho, idDispositivoAndroid, latitud, longitud, idRemesa);
            EnvioMacroBusiness envioMacroBusiness = new EnvioMacroBusiness(getContext());
            envioMacroBusiness.crearActualizarEnvioMacro(envioMacroBO);

            HashMap<String, String> parametrosEnvio = new HashMap<>();
            parametrosEnvio.put(Constantes.ENVIO_MACRO_ID_CONDUCTOR, Long.toString(envioMacroBO.idConductor));
            parametrosEnvio.put(Constantes.ENVIO_MACRO_PLACA, envioMacroBO.placa);
            parametrosEnvio.put(Constantes.ENVIO_MACRO_ID_MACRO, Integer.toString(envioMacroBO.idMacro));
            parametrosEnvio.put(Constantes.ENVIO_MACRO_MENSAJE, envioMacroBO.mensaje);
            parametrosEnvio.put(Constantes.ENVIO_MACRO_FECHA_EVENTO, envioMacroBO.fechaEvento);
            parametrosEnvio.put(Constantes.ENVIO_MACRO_FECHA_ENVIO, envioMacroBO.fechaEnvio);
            parametrosEnvio.put(Constantes.ENVIO_MACRO_OBSERVACIONES, envioMacroBO.observaciones);
            parametrosEnvio.put(Constantes.ENVIO_MACRO_ESTADO, Integer.toString(envioMacroBO.estado));
            parametrosEnvio.put(Constantes.ENVIO_MACRO_ID_DESPACHO, Long.toString(envioMacroBO.idDespacho));
            parametrosEnvio.put(Constantes.ENVIO_MACRO_ID_DISPOSITIVO_ANDROID, envioMacroBO.idDispositivoAndroid);
            parametrosEnvio.put(Constantes.ENVIO_MACRO_LATITUD, Double.toString(envioMacroBO.latitud));
            parametrosEnvio.put(Constantes.ENVIO_MACRO_LONGITUD, Double.toString(envioMacroBO.longitud));
            parametrosEnvio.put(Constantes.ENVIO_MACRO_ID_REMESA, Long.toString(envioMacroBO.idRemesa));

            // The request only queues here; envioMacroBO stays in the field so the receiver can
            // update it when the reply arrives.
            new ComunicacionVolley().enviarDatosServidorActividad("api/Macros/EnviarMacro", parametrosEnvio, getContext(), "BROADCAST_ENVIAR_MACRO_ACTIVITY");
            // Macro id 15 also opens PausaActivaActivity right after the request is queued,
            // without waiting for the reply.
            if (idMacro == 15) {
                startActivity(new Intent(getActivity(), PausaActivaActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the screen from preferences. With a dispatch id it finds the local dispatch by
     * manifest, loads that dispatch's circle relations and, when there are any, sets the
     * additional-macro button and calls configurarPantalla; failures there are swallowed. Without
     * a dispatch it resets current and next macros to the free and assigned ids and draws the
     * default layout. Finally the QR button is shown only while the manifest field is "0".
     */
    private void cargarDatos() {
        cargarIds();
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        if (idDespacho != 0) {
            try {
                // This local manifiesto shadows the field and is read fresh from preferences; the
                // field is what the QR check at the end uses.
                String manifiesto = classSharedPreferences.getManifiestoActual();
                DespachoBusiness despachoBusiness = new DespachoBusiness(getContext());
                List<DespachoBO> listaDespachos = despachoBusiness.consultarDespachoXmanifiesto(manifiesto);
                if (listaDespachos.size() > 0) {
                    RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
                    // Only the first dispatch with that manifest is used; its circle decides which
                    // relations drive the screen.
                    listRelacionMacroCirculoBO = relacionMacroCirculoBusiness.consultarRelacionMacrosXcirculo(listaDespachos.get(0).idCirculoServicio);
                    if (listRelacionMacroCirculoBO.size() > 0) {
                        int macroActual = Integer.parseInt(classSharedPreferences.getMacroActual());
                        // Compares the two stored strings directly, so "10" and "010" count as
                        // different; when they match the additional-macro button is hidden.
                        if (classSharedPreferences.getMacroActual().equals(classSharedPreferences.getMacroLibre())) {
                            floatingActionButton.setVisibility(View.INVISIBLE);
                        } else {
                            floatingActionButton.setVisibility(View.VISIBLE);
                        }
                        configurarPantalla();
                    }
                }
            } catch (Exception e) {

            }
        } else {
            floatingActionButton.setVisibility(View.INVISIBLE);
            // Example: with no dispatch, the current macro becomes the free id and the next one
            // the assigned id, so enviarMacro then opens dialogoMacroAsignado.
            classSharedPreferences.setMacroActual(classSharedPreferences.getMacroLibre());
            classSharedPreferences.setMacroSiguiente(classSharedPreferences.getMacroAsignado());
            // Layout 0 makes all macro views visible again and shows the Disponible, Asignado,
            // Llegué a Cargar and Cargar labels.
            efectoEstados(0);
        }
        if (manifiesto.equals("0")) {
            floatingActionButtonQR.setVisibility(View.VISIBLE);
        } else {
            floatingActionButtonQR.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws the current macro and the three that follow it by order in listRelacionMacroCirculoBO,
     * and stores the next macro id. Example: a stored order of "2" makes the loop look for
     * relations with orders 3, 4 and 5, and the macro at order 3 becomes the next macro. When the
     * next lookup returns null the label reads "Disponible" and the next macro is set to the free
     * id, which makes enviarMacro offer to finish the dispatch. Any exception is only logged.
     */
    private void configurarPantalla() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        try {
            HashMap<String, Integer> macros = new HashMap<String, Integer>();
            macros = aplicationClass.macrosConstante;

            int macroActual = Integer.parseInt(classSharedPreferences.getMacroActual());
            String ordenActual = classSharedPreferences.getOrdenActual();
            // A null or empty order is read as "0", so a new dispatch starts at orders 1 to 3.
            if (ordenActual == null || ordenActual.equals("")) {
                ordenActual = "0";
            }

            int macroSiguiente = Integer.parseInt(classSharedPreferences.getMacroActual());
            int ordenActualInt = Integer.parseInt(ordenActual);

            int orden1 = ordenActualInt + 1;
            int orden2 = ordenActualInt + 2;
            int orden3 = ordenActualInt + 3;

            int macro1 = 0;
            int macro2 = 0;
            int macro3 = 0;

            // Relations with an order outside the three targets are ignored; when several share
            // one target order, the last in the list wins.
            for (RelacionMacroCirculoBO relacion : listRelacionMacroCirculoBO) {
                if (relacion.getOrden() == orden1) {
                    macro1 = relacion.idMacro;
                    // The next macro is written inside the loop, so it holds the id at order+1
                    // whenever such a relation exists.
                    classSharedPreferences.setMacroSiguiente(Integer.toString(macro1));
                }
                if (relacion.getOrden() == orden2) {
                    macro2 = relacion.idMacro;
                }
                if (relacion.getOrden() == orden3) {
                    macro3 = relacion.idMacro;
                }
            }

            MacroBusiness macroBusiness = new MacroBusiness(getContext());

            MacroBO macroBO = macroBusiness.consultarMacroXid(macroActual);
            MacroBO macroBO1 = macroBusiness.consultarMacroXid(macro1);
            MacroBO macroBO2 = macroBusiness.consultarMacroXid(macro2);
            MacroBO macroBO3 = macroBusiness.consultarMacroXid(macro3);

            if (macroBO != null) {
                textViewMacroActual.setText(macroBO.nombre);
            }

            if (macroBO1 != null) {
                textViewMacro1.setText(macroBO1.nombre);
            } else {
                textViewMacro1.setText("Disponible");
                // With no macro at the next order the next id becomes the free macro, which sends
                // the following click of the first button to dialogoMacroLibre.
                classSharedPreferences.setMacroSiguiente(classSharedPreferences.getMacroLibre());
            }

            if (macroBO2 != null) {
                textViewMacro2.setText(macroBO2.nombre);
            } else {
                // Slots with no macro are hidden; among the methods shown only efectoEstados(0)
                // makes them visible again.
                imageViewMacro2.setVisibility(View.INVISIBLE);
                textViewMacro2.setVisibility(View.INVISIBLE);
                imageButtonMacro2.setVisibility(View.INVISIBLE);
            }

            if (macroBO3 != null) {
                textViewMacro3.setText(macroBO3.nombre);
            } else {
                imageViewMacro3.setVisibility(View.INVISIBLE);
                textViewMacro3.setVisibility(View.INVISIBLE);
                imageButtonMacro3.setVisibility(View.INVISIBLE);
            }
            // The additional-macro menu is rebuilt on every redraw, using the root kept in
            // viewMacrosAdicionales.
            macrosAdicionales(viewMacrosAdicionales);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given text under a fixed "Manifiesto Actual" title; the OK button only closes it.
     */
    public void dialogoManifiestoActual(String texto) {
        AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builderNotificacion.setTitle("Manifiesto Actual");
        builderNotificacion.setIcon(R.mipmap.ic_file_multiple_black_24dp);
        builderNotificacion.setMessage(texto);
        builderNotificacion.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderNotificacion.create().show();
    }

    /**
     * Confirms sending the next macro, and only when the dispatch has exactly one remittance;
     * otherwise nothing is shown. On Yes it sends the stored next macro with that remittance,
     * makes it the current macro, adds one to the order and redraws. Example: order "1" and next
     * id N give a send of N, current N and order "2", and the redraw then looks at orders 3, 4 and
     * 5.
     */
    public void dialogoConfirmacionEnvioMacro() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        List<RemesaBO> listaRemesas = Utilidades.obtenerRemesasXDespacho(classSharedPreferences.getConductor().getIdDespachoActual(), getContext());
        if (listaRemesas.size() == 1) {
            AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builderNotificacion.setTitle("Enviar Macro");
            builderNotificacion.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builderNotificacion.setMessage("¿Está seguro de enviar la macro?");
            builderNotificacion.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
                    int macroSiguiente = Integer.parseInt(classSharedPreferences.getMacroSiguiente());
                    enviarMacroServidor(macroSiguiente, "", "", listaRemesas.get(0).getIdWeb());
                    // The current macro is written before configurarPantalla so the central label
                    // shows the macro just sent.
                    classSharedPreferences.setMacroActual(Integer.toString(macroSiguiente));
                    // The order must be a numeric string; configurarPantalla's default of "0" for
                    // an empty value is not applied here, so an empty order throws inside the
                    // click handler.
                    int ordenActual = Integer.parseInt(classSharedPreferences.getOrdenActual());
                    ordenActual = ordenActual + 1;
                    classSharedPreferences.setOrdenMacroActual(Integer.toString(ordenActual));
                    configurarPantalla();
                }
            });
            builderNotificacion.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builderNotificacion.create().show();
        }
    }

    /**
     * Offers a hook or an unhook depending on the stored trailer plate: "0" opens an input for a
     * new plate, any other value asks to confirm unhooking that plate. Both input buttons hide the
     * soft keyboard before the dialog closes.
     */
    public void lanzarAsignarTrailer() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String trailerasignado = classSharedPreferences.getConductor().getPlacaTrailer();
        if (trailerasignado.equals("0")) {
            AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getContext(), R.style.yourDialog);
            final LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(R.layout.dialogo_trailer, null);
            builderNotificacion.setView(view);
            final EditText edtPlaca = view.findViewById(R.id.editTextPlaca_diagTrailer);
            builderNotificacion.setTitle("Enganchar trailer");
            builderNotificacion.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builderNotificacion.setMessage("Ingrese la placa del trailer a enganchar");
            builderNotificacion.setPositiveButton("Enganchar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The typed plate is prefixed with "R" before it is checked and sent.
                    String placa = "R" + edtPlaca.getText().toString();
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(edtPlaca.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    if (placa.isEmpty()) {
                        Toast.makeText(getContext(), "Ingrese una placa", Toast.LENGTH_SHORT).show();
                    } else {
                        asignarTrailer(placa);
                    }
                }
            });
            builderNotificacion.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(edtPlaca.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
            });
            builderNotificacion.create().show();
        } else {
            AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builderNotificacion.setTitle("Desenganchar trailer");
            builderNotificacion.setIcon(R.mipmap.ic_truck_trailer_white_24dp);
            builderNotificacion.setMessage("Desea desenganchar el trailer de placa " + trailerasignado);
            builderNotificacion.setPositiveButton("Desenganchar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unhooking needs no input because desengacharTrailer takes the plate from the
                    // stored conductor.
                    desengacharTrailer();
                }
            });
            builderNotificacion.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builderNotificacion.create().show();
        }
    }

    /**
     * Warns that the current dispatch will be finished and calls finalizarDespacho on Yes.
     */
    public void dialogoMacroLibre() {
        AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
        builderNotificacion.setTitle("Disponible");
        builderNotificacion.setIcon(R.mipmap.ic_file_multiple_black_24dp);
        builderNotificacion.setMessage("Se finalizará el despacho actual. ¿Está seguro de cambiar su estado a Disponible?");
        builderNotificacion.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finalizarDespacho();
            }
        });
        builderNotificacion.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderNotificacion.create().show();
    }

    /**
     * Posts the finish-dispatch request and shows a progress dialog first. When the stored flag
     * getBandDescargueLogivim is 1 it sends a JSON body with the conductor and dispatch ids
     * through enviarDatosServidorJsonLogiVIM; otherwise it posts form parameters with the
     * dispatch, conductor, company and device ids. Both paths answer on
     * BROADCAST_FINALIZAR_DESPACHO, and an error building the JSON is only logged before the
     * request is still sent.
     */
    private void finalizarDespacho() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        // The dispatch id is sent as stored, a string, in both request forms.
        String despacho = classSharedPreferences.getDespachoActual();
        if (classSharedPreferences.getBandDescargueLogivim() == 1) {
            JSONObject objetoJson = new JSONObject();
            try {
                objetoJson.put("idConductor", conductorBO.getIdBaseDatos());
                objetoJson.put("idDespacho", despacho);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new ComunicacionVolley().enviarDatosServidorJsonLogiVIM("finalizarDespachoApi", objetoJson, getContext(), "BROADCAST_FINALIZAR_DESPACHO");
        } else {
            HashMap<String, String> parametrosEnvio = new HashMap<>();
            parametrosEnvio.put(Constantes.DESPACHO_ID, despacho);
            parametrosEnvio.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.getIdBaseDatos()));
            parametrosEnvio.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
            parametrosEnvio.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());
            new ComunicacionVolley().enviarDatosServidorActividad("api/Despacho/FinalizarDespacho", parametrosEnvio, getContext(), "BROADCAST_FINALIZAR_DESPACHO");
        }
    }

    /**
     * Checks the stored plates before consulting a dispatch: no vehicle and no trailer each show a
     * message and stop, the vehicle check first. With both present the dialog's only button calls
     * consultarDespacho.
     */
    public void dialogoMacroAsignado() {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        String vehiculoAsignado = classSharedPreferences.getConductor().getPlacaVehiculoAsignado();
        String trailerAsignado = classSharedPreferences.getConductor().getPlacaTrailer();

        if (vehiculoAsignado.equals("0")) {
            AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
            builderNotificacion.setTitle("Sin vehículo");
            builderNotificacion.setIcon(R.mipmap.ic_file_multiple_black_24dp);
            builderNotificacion.setMessage("Lo sentimos, No cuenta con un vehículo asignado");
            builderNotificacion.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builderNotificacion.create().show();
        } else {
            if (trailerAsignado.equals("0")) {
                AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                builderNotificacion.setTitle("Sin trailer");
                builderNotificacion.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                builderNotificacion.setMessage("Lo sentimos, No cuenta con un trailer asignado");
                builderNotificacion.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builderNotificacion.create().show();
            } else {
                AlertDialog.Builder builderNotificacion = new AlertDialog.Builder(getActivity(), R.style.yourDialog);
                builderNotificacion.setTitle("Asignado");
                builderNotificacion.setIcon(R.mipmap.ic_file_multiple_black_24dp);
                builderNotificacion.setMessage("Se verificará si existe un manifiesto asignado");
                builderNotificacion.setPositiveButton("verificar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        consultarDespacho();
                    }
                });
                builderNotificacion.create().show();
            }
        }
    }

    /**
     * Clears the stored dispatch, reloads the fields and posts the conductor, vehicle plate,
     * company and device ids; the reply comes back as BROADCAST_CONSULTAR_DESPACHO and goes to
     * procesarRespuesta. cargarIds keeps a field's previous value when the cleared preference
     * reads empty.
     */
    private void consultarDespacho() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        classSharedPreferences.limpiarDespachoBO();
        cargarIds();
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        HashMap<String, String> parametrosEnvio = new HashMap<>();
        parametrosEnvio.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.getIdBaseDatos()));
        parametrosEnvio.put(Constantes.DESPACHO_PLACA, conductorBO.getPlacaVehiculoAsignado());
        parametrosEnvio.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
        parametrosEnvio.put(Constantes.DESPACHO_ID_DISPOSITIVO_ANDRO, classSharedPreferences.getIdDispositivoAndroid());

        new ComunicacionVolley().enviarDatosServidorActividad("api/Despacho/ConsultarDespacho", parametrosEnvio, getContext(), "BROADCAST_CONSULTAR_DESPACHO");
    }

    /**
     * Creates a dispatch for the typed manifest with the same clearing and reload steps as
     * consultarDespacho; circle "2", route "0", route detail "0" and image "SIN IMAGEN" are fixed
     * values in the request, and the reply arrives as BROADCAST_CREAR_DESPACHO.
     */
    private void crearDespachoAndroid(String numeroManifiesto) {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, activity, null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        classSharedPreferences.limpiarDespachoBO();
        cargarIds();
        ConductorBO conductorBO = classSharedPreferences.getConductor();

        HashMap<String, String> parametrosEnvio = new HashMap<>();
        parametrosEnvio.put(Constantes.DESPACHO_ID_CONDUCTOR, Long.toString(conductorBO.getIdBaseDatos()));
        parametrosEnvio.put(Constantes.DESPACHO_PLACA, conductorBO.getPlacaVehiculoAsignado());
        parametrosEnvio.put(Constantes.DESPACHO_MANIFIESTO, numeroManifiesto);
        parametrosEnvio.put(Constantes.DESPACHO_ID_CIRCULO_SERVICIO, "2");
        parametrosEnvio.put(Constantes.DESPACHO_ID_RUTA, "0");
        parametrosEnvio.put(Constantes.DESPACHO_ID_DETALLE_RUTA, "0");
        parametrosEnvio.put(Constantes.DESPACHO_IMAGEN_MANIFIESTA, "SIN IMAGEN");
        parametrosEnvio.put(Constantes.DESPACHO_ID_EMPRESA, Long.toString(conductorBO.idEmpresa));
        new ComunicacionVolley().enviarDatosServidorActividad("api/Despacho/CrearDespachoAndroid", parametrosEnvio, getContext(), "BROADCAST_CREAR_DESPACHO");
    }

    /**
     * Posts a hook for the given plate with the conductor, device and stored coordinates; the
     * event value 1 separates it from the unhook sent by desengacharTrailer to the same endpoint.
     */
    private void asignarTrailer(String placaTrailer) {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(), null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        HashMap<String, String> parametrosEnvio = new HashMap<>();
        parametrosEnvio.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        parametrosEnvio.put(Constantes.TRAILER_PLACA_TRAILER, placaTrailer);
        parametrosEnvio.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivoAndroid);
        parametrosEnvio.put(Constantes.TRAILER_LATITUD, latitud);
        parametrosEnvio.put(Constantes.TRAILER_LONGITUD, longitud);
        parametrosEnvio.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(1));
        new ComunicacionVolley().enviarDatosServidorActividad("api/Trailer/AsignarTrailer", parametrosEnvio, getContext(), "BROADCAST_ASIGNACION_TRAILER");
    }

    /**
     * Posts an unhook for the stored trailer plate to the same endpoint as asignarTrailer with
     * event value 2, answered on BROADCAST_DESENGANCHAR_TRAILER.
     */
    private void desengacharTrailer() {
        progressDialog = new Utilidades().manejoDialogoProgreso(2, getActivity(),null);
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        long idConductor = conductorBO.getIdBaseDatos();
        String placaTrailer = conductorBO.getPlacaTrailer();
        String idDispositivoAndroid = conductorBO.getIdDispositivoAndroid();
        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        HashMap<String, String> parametrosEnvio = new HashMap<>();
        parametrosEnvio.put(Constantes.TRAILER_ID_CONDUCTOR, Long.toString(idConductor));
        parametrosEnvio.put(Constantes.TRAILER_PLACA_TRAILER, placaTrailer);
        parametrosEnvio.put(Constantes.TRAILER_ID_DISPOSITIVO_ANDROID, idDispositivoAndroid);
        parametrosEnvio.put(Constantes.TRAILER_LATITUD, latitud);
        parametrosEnvio.put(Constantes.TRAILER_LONGITUD, longitud);
        parametrosEnvio.put(Constantes.TRAILER_EVENTO_TRAILER, Integer.toString(2));
        new ComunicacionVolley().enviarDatosServidorActividad("api/Trailer/AsignarTrailer", parametrosEnvio, getContext(), "BROADCAST_DESENGANCHAR_TRAILER");
    }

    /**
     * Sets a fixed layout of labels, icons and button circles for layouts 0 to 4; only layout 0 is
     * requested here, and it alone also makes every macro view visible. Each higher layout shifts
     * the labels one step along the sequence Asignado, Llegué a Cargar, Cargar, Parada,
     * Disponible, and any other value changes nothing.
     */
    public void efectoEstados(int estado) {
        switch (estado) {
            case 0:
                imageViewMacro1.setVisibility(View.VISIBLE);
                textViewMacro1.setVisibility(View.VISIBLE);
                imageViewMacro2.setVisibility(View.VISIBLE);
                textViewMacro2.setVisibility(View.VISIBLE);
                imageViewMacro3.setVisibility(View.VISIBLE);
                textViewMacro3.setVisibility(View.VISIBLE);
                imageButtonMacro1.setVisibility(View.VISIBLE);
                imageButtonMacro2.setVisibility(View.VISIBLE);
                imageButtonMacro3.setVisibility(View.VISIBLE);
                imageViewMacro1.setImageResource(R.mipmap.ic_file_multiple_black_24dp);
                textViewMacro1.setText("Asignado");
                imageViewMacro2.setImageResource(R.mipmap.ic_business_black_48dp);
                textViewMacro2.setText("Llegué a Cargar");
                imageViewMacro3.setImageResource(R.mipmap.ic_truck_black_24dp);
                textViewMacro3.setText("Cargar");
                textViewMacroActual.setText("Disponible");
                imageButtonMacro1.setImageResource(R.drawable.circleblanco);
                imageButtonMacro2.setImageResource(R.drawable.circleazuldark4);
                imageButtonMacro3.setImageResource(R.drawable.circleazuldark2);
                break;

            case 1:
                imageViewMacro1.setImageResource(R.mipmap.ic_business_black_48dp);
                textViewMacro1.setText("Llegué a Cargar");
                imageViewMacro2.setImageResource(R.mipmap.ic_truck_black_24dp);
                textViewMacro2.setText("Cargar");
                imageViewMacro3.setImageResource(R.mipmap.ic_local_dining_black_48dp);
                textViewMacro3.setText("Parada");
                textViewMacroActual.setText("ASIGNADO");
                imageButtonMacro1.setImageResource(R.drawable.circleazuldark4);
                imageButtonMacro2.setImageResource(R.drawable.circleazuldark2);
                imageButtonMacro3.setImageResource(R.drawable.circleblanco);
                break;

            case 2:
                imageViewMacro1.setImageResource(R.mipmap.ic_truck_black_24dp);
                textViewMacro1.setText("Cargar");
                imageViewMacro2.setImageResource(R.mipmap.ic_local_dining_black_48dp);
                textViewMacro2.setText("Parada");
                imageViewMacro3.setImageResource(R.mipmap.ic_file_multiple_black_24dp);
                textViewMacro3.setText("Disponible");
                textViewMacroActual.setText("Llegué a Cargar");
                imageButtonMacro1.setImageResource(R.drawable.circleazuldark2);
                imageButtonMacro2.setImageResource(R.drawable.circleblanco);
                imageButtonMacro3.setImageResource(R.drawable.circleazuldark4);
                break;

            case 3:
                imageViewMacro1.setImageResource(R.mipmap.ic_local_dining_black_48dp);
                textViewMacro1.setText("Parada");
                imageViewMacro2.setImageResource(R.mipmap.ic_file_multiple_black_24dp);
                textViewMacro2.setText("Disponible");
                imageViewMacro3.setImageResource(R.mipmap.ic_file_multiple_black_24dp);
                textViewMacro3.setText("Asignado");
                textViewMacroActual.setText("Cargar");
                imageButtonMacro1.setImageResource(R.drawable.circleblanco);
                imageButtonMacro2.setImageResource(R.drawable.circleazuldark4);
                imageButtonMacro3.setImageResource(R.drawable.circleazuldark2);
                break;

            case 4:
                imageViewMacro1.setImageResource(R.mipmap.ic_file_multiple_black_24dp);
                textViewMacro1.setText("Disponible");
                imageViewMacro2.setImageResource(R.mipmap.ic_file_multiple_black_24dp);
                textViewMacro2.setText("Asignado");
                imageViewMacro3.setImageResource(R.mipmap.ic_business_black_48dp);
                textViewMacro3.setText("Llegué a Cargar");
                textViewMacroActual.setText("Parada");
                imageButtonMacro1.setImageResource(R.drawable.circleazuldark4);
                imageButtonMacro2.setImageResource(R.drawable.circleazuldark2);
                imageButtonMacro3.setImageResource(R.drawable.circleblanco);
                break;
        }
    }
}
