package com.norrimex.logivim.GUI.Fragmentos;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrimex.logivim.BaseDatos.BO.MacroBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.Business.MacroBusiness;
import com.norrimex.logivim.BaseDatos.Business.RelacionMacroCirculoBusiness;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Utilidades;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for the delivery screen. It fills the left floating button with a circular menu of the
 * additional macros for the current circle.
 */
public class RepartoFragment extends Fragment implements View.OnClickListener {
    AplicationClass aplicationClass;
    FloatingActionButton floatingActionButtonIzquierda;
    FloatingActionMenu rightLowerMenu = null;

    /**
     * Builds the left-button menu from the additional macros linked to the stored current circle.
     * Call it only after floatingActionButtonIzquierda and aplicationClass are set, because both
     * are used without a null check.
     */
    public void macrosAdicionales() {
        // Montamos en el botón izquierda las macros adicionales
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());
        // The circle id is kept as a String in shared preferences, so it has to be parsed before
        // it can be used in the query.
        String idCirculoActual = classSharedPreferences.getCirculoActual();
        // If the stored id is missing or not numeric, the parse fails quietly and the query runs
        // with circle 0.
        int idCirculo = 0;
        try {
            idCirculo = Integer.parseInt(idCirculoActual);
        } catch (Exception e) {
        }
        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
        // The list starts empty, so a failed query leads to the size check below and no menu is
        // built, rather than a null dereference.
        List<RelacionMacroCirculoBO> relacioncirculomacroBOList = new ArrayList<>();
        try {
            relacioncirculomacroBOList = relacionMacroCirculoBusiness.consultarRelacionMacroAdicionalEntityXCirculo(idCirculo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the circle has no additional macros, the left button keeps its current icon and
        // gets no menu.
        if (relacioncirculomacroBOList.size() > 0) {
            HashMap<String,String> macroAdicionalesMap = new HashMap();
            // This reads aplicationClass.macrosAdicionales, so aplicationClass must not be null by
            // the time this runs.
            macroAdicionalesMap = aplicationClass.macrosAdicionales;
            int numMacros = relacioncirculomacroBOList.size();
            SubActionButton.Builder itemBuilder = new SubActionButton.Builder(getActivity()).setTheme(0);
            int tamaño = 0;
            int marginCircle = 0;
            // With more than three macros the smaller button size and margin are used, so four to
            // six items fit in the 140-degree arc. With one to three macros the regular size is
            // used.
            if (numMacros > 3) {
                tamaño = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                marginCircle = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin_minimo);
            } else if (numMacros > 5) {
                tamaño = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                marginCircle = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            } else {
                tamaño = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
                marginCircle = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            }
            // One builder is shared by every sub-button. setContentView is called again before
            // each build(), so each button wraps its own icon while they all share the same
            // background and size.
            SubActionButton.Builder buttonBuilder = new SubActionButton.Builder(getActivity());
            buttonBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.macrocirculoazul2));
            // set the margin of the item views
            FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            blueContentParams.setMargins(marginCircle, marginCircle, marginCircle, marginCircle);
            buttonBuilder.setLayoutParams(blueContentParams);
            // set the layout params for the size
            FrameLayout.LayoutParams blueParams = new FrameLayout.LayoutParams(tamaño, tamaño);
            // The size params are set last, so each built sub-button is tamaño by tamaño pixels.
            buttonBuilder.setLayoutParams(blueParams);
            ImageView rIcon1TopLeft = new ImageView(getContext());
            rIcon1TopLeft.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));
            // The left floating button shows the road icon whenever there is at least one
            // additional macro. This happens before the menu is attached.
            floatingActionButtonIzquierda.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));
            // Six icon views are created up front because the switch below supports at most six
            // macros. Only the first numMacros of them are used.
            ImageView rIcon2TopLeft = new ImageView(getContext());
            ImageView rIcon3TopLeft = new ImageView(getContext());
            ImageView rIcon4TopLeft = new ImageView(getContext());
            ImageView rIcon5TopLeft = new ImageView(getContext());
            ImageView rIcon6TopLeft = new ImageView(getContext());
            // The macro data and icon are looked up by idMacro, using the same list index that
            // decides the icon's place in the menu.
            MacroBusiness macroBusiness = new MacroBusiness(getContext());
            Utilidades utilidades = new Utilidades();
            try {
                // Each case builds the menu with exactly numMacros sub-buttons in list order. A
                // count above six matches the default case, and no menu is attached.
                switch (numMacros) {
                    case 1:
                        // The MacroBO and Drawable are captured in final locals, so each click
                        // listener later opens the dialog for its own macro.
                        MacroBO macroBO1 = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro1Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro1Uno);
                        // The menu fans out from 70 to -70 degrees around the left button. The
                        // result goes into the field rightLowerMenu so the click listeners can
                        // close it.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        // The listener is set after rightLowerMenu is assigned. It reads the field
                        // when the click happens, so it closes the menu that was built in this
                        // call.
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The menu is closed with an animation before the confirmation
                                // dialog opens, so the dialog is not drawn over the open fan.
                                rightLowerMenu.close(true);
                                // The dialog gets the macro's name as the title, a fixed
                                // confirmation question, the icon, and the macro's idWeb and
                                // descripcion for sending.
                                lanzarDialogoMacroAdicional(macroBO1.nombre, "¿Desea enviar la macro?", imagenMacro1Uno,macroBO1.idWeb,macroBO1.descripcion);
                            }
                        });
                        break;
                    case 2:
                        // With two macros, the list items at index 0 and 1 become the first and
                        // second sub-buttons.
                        MacroBO macroBO2Uno = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro2Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        MacroBO macroBO2Dos = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(1).idMacro);
                        Drawable imagenMacro2Dos = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(1).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro2Uno);
                        rIcon2TopLeft.setImageDrawable(imagenMacro2Dos);
                        // Sub-buttons are added in the same order as the list, and the library
                        // spreads them evenly between the start and end angles.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon2TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO2Uno.nombre, "¿Desea enviar la macro?", imagenMacro2Uno,macroBO2Uno.idWeb,macroBO2Uno.descripcion);
                            }
                        });
                        rIcon2TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO2Dos.nombre, "¿Desea enviar la macro?", imagenMacro2Dos,macroBO2Dos.idWeb,macroBO2Dos.descripcion);
                            }
                        });
                        break;
                    case 3:
                        // With three macros, list indices 0 to 2 map to icons 1 to 3.
                        MacroBO macroBO3Uno = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro3Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        MacroBO macroBO3Dos = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(1).idMacro);
                        Drawable imagenMacro3Dos = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(1).idMacro,getContext());
                        MacroBO macroBO3Tres = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(2).idMacro);
                        Drawable imagenMacro3Tres = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(2).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro3Uno);
                        rIcon2TopLeft.setImageDrawable(imagenMacro3Dos);
                        rIcon3TopLeft.setImageDrawable(imagenMacro3Tres);
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon2TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon3TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO3Uno.nombre, "¿Desea enviar la macro?", imagenMacro3Uno,macroBO3Uno.idWeb,macroBO3Uno.descripcion);
                            }
                        });
                        rIcon2TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO3Dos.nombre, "¿Desea enviar la macro?", imagenMacro3Dos,macroBO3Dos.idWeb,macroBO3Dos.descripcion);
                            }
                        });
                        rIcon3TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO3Tres.nombre, "¿Desea enviar la macro?", imagenMacro3Tres,macroBO3Tres.idWeb,macroBO3Tres.descripcion);
                            }
                        });
                        break;
                    case 4:
                        // From four macros on, the buttons use the smaller size chosen above.
                        // Indices 0 to 3 map to icons 1 to 4.
                        MacroBO macroBO4Uno = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro4Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        MacroBO macroBO4Dos = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(1).idMacro);
                        Drawable imagenMacro4Dos = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(1).idMacro,getContext());
                        MacroBO macroBO4Tres = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(2).idMacro);
                        Drawable imagenMacro4Tres = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(2).idMacro,getContext());
                        MacroBO macroBO4Cuatro = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(3).idMacro);
                        Drawable imagenMacro4Cuatro = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(3).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro4Uno);
                        rIcon2TopLeft.setImageDrawable(imagenMacro4Dos);
                        rIcon3TopLeft.setImageDrawable(imagenMacro4Tres);
                        rIcon4TopLeft.setImageDrawable(imagenMacro4Cuatro);
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon2TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon3TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon4TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO4Uno.nombre, "¿Desea enviar la macro?", imagenMacro4Uno,macroBO4Uno.idWeb,macroBO4Uno.descripcion);
                            }
                        });
                        rIcon2TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO4Dos.nombre, "¿Desea enviar la macro?", imagenMacro4Dos,macroBO4Dos.idWeb,macroBO4Dos.descripcion);
                            }
                        });
                        rIcon3TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO4Tres.nombre, "¿Desea enviar la macro?", imagenMacro4Tres,macroBO4Tres.idWeb,macroBO4Tres.descripcion);
                            }
                        });
                        rIcon4TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO4Cuatro.nombre, "¿Desea enviar la macro?", imagenMacro4Cuatro,macroBO4Cuatro.idWeb,macroBO4Cuatro.descripcion);
                            }
                        });
                        break;
                    case 5:
                        // With five macros, list indices 0 to 4 map to icons 1 to 5.
                        MacroBO macroBO5Uno = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro5Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        MacroBO macroBO5Dos = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(1).idMacro);
                        Drawable imagenMacro5Dos = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(1).idMacro,getContext());
                        MacroBO macroBO5Tres = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(2).idMacro);
                        Drawable imagenMacro5Tres = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(2).idMacro,getContext());
                        MacroBO macroBO5Cuatro = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(3).idMacro);
                        Drawable imagenMacro5Cuatro = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(3).idMacro,getContext());
                        MacroBO macroBO5Cinco = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(4).idMacro);
                        Drawable imagenMacro5Cinco = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(4).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro5Uno);
                        rIcon2TopLeft.setImageDrawable(imagenMacro5Dos);
                        rIcon3TopLeft.setImageDrawable(imagenMacro5Tres);
                        rIcon4TopLeft.setImageDrawable(imagenMacro5Cuatro);
                        rIcon5TopLeft.setImageDrawable(imagenMacro5Cinco);
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon2TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon3TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon4TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon5TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO5Uno.nombre, "¿Desea enviar la macro?", imagenMacro5Uno,macroBO5Uno.idWeb,macroBO5Uno.descripcion);
                            }
                        });
                        rIcon2TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO5Dos.nombre, "¿Desea enviar la macro?", imagenMacro5Dos,macroBO5Dos.idWeb,macroBO5Dos.descripcion);
                            }
                        });
                        rIcon3TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO5Tres.nombre, "¿Desea enviar la macro?", imagenMacro5Tres,macroBO5Tres.idWeb,macroBO5Tres.descripcion);
                            }
                        });
                        rIcon4TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO5Cuatro.nombre, "¿Desea enviar la macro?", imagenMacro5Cuatro,macroBO5Cuatro.idWeb,macroBO5Cuatro.descripcion);
                            }
                        });
                        rIcon5TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO5Cinco.nombre, "¿Desea enviar la macro?", imagenMacro5Cinco,macroBO5Cinco.idWeb,macroBO5Cinco.descripcion);
                            }
                        });
                        break;
                    case 6:
                        // Six is the largest count with its own case. Indices 0 to 5 map to all
                        // six icon views.
                        MacroBO macroBO6Uno = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(0).idMacro);
                        Drawable imagenMacro6Uno = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(0).idMacro,getContext());
                        MacroBO macroBO6Dos = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(1).idMacro);
                        Drawable imagenMacro6Dos = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(1).idMacro,getContext());
                        MacroBO macroBO6Tres = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(2).idMacro);
                        Drawable imagenMacro6Tres = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(2).idMacro,getContext());
                        MacroBO macroBO6Cuatro = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(3).idMacro);
                        Drawable imagenMacro6Cuatro = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(3).idMacro,getContext());
                        MacroBO macroBO6Cinco = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(4).idMacro);
                        Drawable imagenMacro6Cinco = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(4).idMacro,getContext());
                        MacroBO macroBO6Seis = macroBusiness.consultarMacroXid(relacioncirculomacroBOList.get(5).idMacro);
                        Drawable imagenMacro6Seis = utilidades.busquedaIconoMacro(relacioncirculomacroBOList.get(5).idMacro,getContext());
                        rIcon1TopLeft.setImageDrawable(imagenMacro6Uno);
                        rIcon2TopLeft.setImageDrawable(imagenMacro6Dos);
                        rIcon3TopLeft.setImageDrawable(imagenMacro6Tres);
                        rIcon4TopLeft.setImageDrawable(imagenMacro6Cuatro);
                        rIcon5TopLeft.setImageDrawable(imagenMacro6Cinco);
                        rIcon6TopLeft.setImageDrawable(imagenMacro6Seis);
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(buttonBuilder.setContentView(rIcon1TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon2TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon3TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon4TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon5TopLeft).build())
                                .addSubActionView(buttonBuilder.setContentView(rIcon6TopLeft).build())
                                .setStartAngle(70).setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        rIcon1TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Uno.nombre, "¿Desea enviar la macro?", imagenMacro6Uno,macroBO6Uno.idWeb,macroBO6Uno.descripcion);
                            }
                        });
                        rIcon2TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Dos.nombre, "¿Desea enviar la macro?", imagenMacro6Dos,macroBO6Dos.idWeb,macroBO6Dos.descripcion);
                            }
                        });
                        rIcon3TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Tres.nombre, "¿Desea enviar la macro?", imagenMacro6Tres,macroBO6Tres.idWeb,macroBO6Tres.descripcion);
                            }
                        });
                        rIcon4TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Cuatro.nombre, "¿Desea enviar la macro?", imagenMacro6Cuatro,macroBO6Cuatro.idWeb,macroBO6Cuatro.descripcion);
                            }
                        });
                        rIcon5TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Cinco.nombre, "¿Desea enviar la macro?", imagenMacro6Cinco,macroBO6Cinco.idWeb,macroBO6Cinco.descripcion);
                            }
                        });
                        rIcon6TopLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicional(macroBO6Seis.nombre, "¿Desea enviar la macro?", imagenMacro6Seis,macroBO6Seis.idWeb,macroBO6Seis.descripcion);
                            }
                        });
                        break;
                    // For more than six macros the left button keeps the road icon set above, but
                    // no menu is attached to it.
                    default:
                        break;
                }
            } catch (Exception e) {

            }
        }
    }
}
