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

public class RemesaFragment extends Fragment implements View.OnClickListener {

    AplicationClass aplicationClass;
    FloatingActionMenu rightLowerMenu = null;
    FloatingActionButton floatingActionButtonIzquierda;

    public void macrosAdicionales() {
        //consulta los macros adicionales del circulo actual y le asigna el icono a cada boton

        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getContext());

        int idCirculo = 0;
        try{
            // If the stored current circle cannot be parsed as an integer, idCirculo stays 0 and
            // the additional macros are looked up for circle 0 rather than aborting.
            idCirculo = Integer.parseInt(classSharedPreferences.getCirculoActual());
        }
        catch (Exception e){

        }

        RelacionMacroCirculoBusiness relacionMacroCirculoBusiness = new RelacionMacroCirculoBusiness(getContext());
        List<RelacionMacroCirculoBO> ListaRelacionMacroCirculoEntity = new ArrayList<>();
        try {
            // If the query throws, the list stays empty, the size check below fails, and the
            // method returns without touching the left button or building a menu.
            ListaRelacionMacroCirculoEntity = relacionMacroCirculoBusiness.consultarRelacionMacroAdicionalEntityXCirculo(idCirculo);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // An empty list leaves the left floating button and rightLowerMenu exactly as they were;
        // only a non-empty result replaces its icon and rebuilds the menu.
        if (ListaRelacionMacroCirculoEntity.size() > 0){
            HashMap<String, String> macros = new HashMap<>();
            macros = aplicationClass.macrosAdicionales;
            int totalAdicionales = ListaRelacionMacroCirculoEntity.size();
            SubActionButton.Builder itemBuilder;
            itemBuilder = new SubActionButton.Builder(getActivity());
            itemBuilder.setTheme(0);
            int tamano_boton = 0;
            int tamano_boton_minimo = 0;
            // Four or more additional macros switch to the smaller button size and the smaller
            // content margin so more sub-buttons fit along the arc.
            if (totalAdicionales > 3){
                tamano_boton = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                tamano_boton_minimo = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin_minimo);
            }
            else if(totalAdicionales > 5){
                tamano_boton = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                tamano_boton_minimo = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            }
            else {
                tamano_boton = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
                tamano_boton_minimo = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            }
            // One builder is reused for every sub-button; each addSubActionView call swaps its
            // content view and builds a new button, so the order of setContentView and build
            // matters.
            SubActionButton.Builder itemPrincipal = new SubActionButton.Builder(getActivity());
            itemPrincipal.setBackgroundDrawable(getResources().getDrawable(R.drawable.macrocirculoazul2));
            //parámetros de bóton interno
            FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The content margin is applied on all four sides, so the icon area is the button size
            // minus twice this value in each direction.
            blueContentParams.setMargins(tamano_boton_minimo, tamano_boton_minimo, tamano_boton_minimo, tamano_boton_minimo);
            itemPrincipal.setLayoutParams(blueContentParams);
            //parámetros del botón principal
            FrameLayout.LayoutParams blueSubActionBtnParams = new FrameLayout.LayoutParams(tamano_boton, tamano_boton);
            // These params replace the content params set just above, so the sub-buttons are sized
            // to tamano_boton by tamano_boton.
            itemPrincipal.setLayoutParams(blueSubActionBtnParams);

            ImageView itemIcon = new ImageView(getContext());
            itemIcon.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));

            // The left button shows this icon as soon as at least one additional macro exists,
            // even if building the menu below fails.
            floatingActionButtonIzquierda.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));

            // Six icon views are always created, one per possible slot; only the first
            // totalAdicionales of them are filled and added to the menu.
            ImageView itemIcon1 = new ImageView(getContext());
            ImageView itemIcon2 = new ImageView(getContext());
            ImageView itemIcon3 = new ImageView(getContext());
            ImageView itemIcon4 = new ImageView(getContext());
            ImageView itemIcon5 = new ImageView(getContext());

            MacroBusiness macroBusiness = new MacroBusiness(getContext());
            MacroBO macro1;
            MacroBO macro2;
            MacroBO macro3;
            MacroBO macro4;
            MacroBO macro5;
            Drawable imagen1 = null;
            Drawable imagen2 = null;
            Drawable imagen3 = null;
            Drawable imagen4 = null;
            Drawable imagen5 = null;
            // Icons are looked up by the same idMacro as the macro record, so list position 0 maps
            // to itemIcon, position 1 to itemIcon1, and so on.
            Utilidades utilidades= new Utilidades();
            // Only counts from 1 to 6 have a case, so a circle with seven or more additional
            // macros gets the new icon on the left button but no menu; rightLowerMenu keeps
            // whatever value it had before.
            switch (totalAdicionales) {
                case 1:
                    try {
                         // Any exception from a lookup or from building the menu is swallowed by
                         // the catch of this case, so no menu is attached and no click handlers
                         // are set for this count.
                         macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                         imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                        itemIcon.setImageDrawable(imagen1);

                        // The arc runs from 70 to -70 degrees, 140 degrees in all; with n buttons
                        // the library spreads them across that span, for example 3 buttons at
                        // roughly 70, 0 and -70.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        // Copies held in effectively final locals so the anonymous listener can
                        // capture them; the listener reads these values, not later changes to
                        // macro1 or imagen1.
                        Drawable finalImagen = imagen1;
                        MacroBO finalMacro = macro1;
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The menu is closed first so the dialog opens over a collapsed
                                // menu; rightLowerMenu is read at click time, so it is whichever
                                // menu was built last.
                                rightLowerMenu.close(true);
                                // Each button passes the name, web id and description of its own
                                // macro, plus its icon, to the confirmation dialog.
                                lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                            }
                        });

                    } catch (Exception e) {
                    }

                    break;
                case 2:
                    try {
                         // Macros are read in list order, so the order returned by the relation
                         // query decides the order of buttons along the arc.
                         macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                         imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                         macro2 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(1).idMacro);
                         imagen2 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(1).idMacro,getContext());
                        itemIcon.setImageDrawable(imagen1);
                        itemIcon1.setImageDrawable(imagen2);

                        // Two sub-buttons share the same builder; the first is built with itemIcon
                        // before the content view is switched to itemIcon1.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon1).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        // One listener per filled icon; each captures its own macro and drawable
                        // copy so the two buttons open different dialogs.
                        Drawable finalImagen = imagen1;
                        MacroBO finalMacro = macro1;
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                            }
                        });

                        Drawable finalImagen2 = imagen2;
                        MacroBO finalMacro2 = macro2;
                        itemIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro2.nombre, "¿Desea enviar la macro?", finalImagen2, finalMacro2.idWeb,finalMacro2.descripcion);

                            }
                        });

                    } catch (Exception e) {
                    }
                    break;
                case 3:
                    try {
                        // Three macros still use the regular button size, since the smaller size
                        // only starts above three.
                        macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                        imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                        macro2 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(1).idMacro);
                        imagen2 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(1).idMacro,getContext());
                        macro3 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(2).idMacro);
                        imagen3 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(2).idMacro,getContext());
                        itemIcon.setImageDrawable(imagen1);
                        itemIcon1.setImageDrawable(imagen2);
                        itemIcon2.setImageDrawable(imagen3);

                        // The menu is attached to floatingActionButtonIzquierda, so opening it is
                        // driven by that button.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon1).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon2).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        Drawable finalImagen = imagen1;
                        MacroBO finalMacro = macro1;
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                            }
                        });

                        Drawable finalImagen2 = imagen2;
                        MacroBO finalMacro2 = macro2;
                        itemIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro2.nombre, "¿Desea enviar la macro?", finalImagen2,finalMacro2.idWeb,finalMacro2.descripcion);

                            }
                        });

                        Drawable finalImagen3 = imagen3;
                        MacroBO finalMacro3 = macro3;
                        itemIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro3.nombre, "¿Desea enviar la macro?", finalImagen3, finalMacro3.idWeb,finalMacro3.descripcion);

                            }
                        });

                    }catch(Exception e){}

                    break;
                    case 4:
                        try{
                             // From four macros on, the buttons use the reduced size and margin
                             // chosen before the switch.
                             macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                             imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                             macro2 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(1).idMacro);
                             imagen2 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(1).idMacro,getContext());
                             macro3 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(2).idMacro);
                             imagen3 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(2).idMacro,getContext());
                             macro4= macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(3).idMacro);
                             imagen4 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(3).idMacro,getContext());
                            itemIcon.setImageDrawable(imagen1);
                            itemIcon1.setImageDrawable(imagen2);
                            itemIcon2.setImageDrawable(imagen3);
                            itemIcon3.setImageDrawable(imagen4);

                            // Four sub-buttons are added in list order across the 140 degree arc.
                            rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                    .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                    .addSubActionView(itemPrincipal.setContentView(itemIcon1).build())
                                    .addSubActionView(itemPrincipal.setContentView(itemIcon2).build())
                                    .addSubActionView(itemPrincipal.setContentView(itemIcon3).build())
                                    .setStartAngle(70)
                                    .setEndAngle(-70)
                                    .attachTo(floatingActionButtonIzquierda)
                                    .build();

                            Drawable finalImagen = imagen1;
                            MacroBO finalMacro = macro1;
                            itemIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rightLowerMenu.close(true);
                                    lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                                }
                            });

                            Drawable finalImagen2 = imagen2;
                            MacroBO finalMacro2 = macro2;
                            itemIcon1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rightLowerMenu.close(true);
                                    lanzarDialogoMacroAdicionalMulti(finalMacro2.nombre, "¿Desea enviar la macro?", finalImagen2, finalMacro2.idWeb,finalMacro2.descripcion);

                                }
                            });

                            Drawable finalImagen3 = imagen3;
                            MacroBO finalMacro3 = macro3;
                            itemIcon2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rightLowerMenu.close(true);
                                    lanzarDialogoMacroAdicionalMulti(finalMacro3.nombre, "¿Desea enviar la macro?", finalImagen3, finalMacro3.idWeb,finalMacro3.descripcion);

                                }
                            });

                            Drawable finalImagen4 = imagen4;
                            MacroBO finalMacro4 = macro4;
                            itemIcon3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rightLowerMenu.close(true);
                                    lanzarDialogoMacroAdicionalMulti(finalMacro4.nombre, "¿Desea enviar la macro?", finalImagen4, finalMacro4.idWeb,finalMacro4.descripcion);

                                }
                            });
                        }catch(Exception e){}
                    break;
                case 5:
                    try {
                        // Five lookups must all succeed; a failure at any index drops the whole
                        // menu for this count.
                        macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                        imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                        macro2 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(1).idMacro);
                        imagen2 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(1).idMacro,getContext());
                        macro3 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(2).idMacro);
                        imagen3 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(2).idMacro,getContext());
                        macro4 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(3).idMacro);
                        imagen4 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(3).idMacro,getContext());
                        macro5 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(4).idMacro);
                        imagen5 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(4).idMacro,getContext());
                        itemIcon.setImageDrawable(imagen1);
                        itemIcon1.setImageDrawable(imagen2);
                        itemIcon2.setImageDrawable(imagen3);
                        itemIcon3.setImageDrawable(imagen4);
                        itemIcon4.setImageDrawable(imagen5);

                        // Five sub-buttons across the same arc, each built from the shared builder
                        // with its own icon.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon1).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon2).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon3).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon4).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        Drawable finalImagen = imagen1;
                        MacroBO finalMacro = macro1;
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                            }
                        });

                        Drawable finalImagen2 = imagen2;
                        MacroBO finalMacro2 = macro2;
                        itemIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro2.nombre, "¿Desea enviar la macro?", finalImagen2, finalMacro2.idWeb,finalMacro2.descripcion);

                            }
                        });

                        Drawable finalImagen3 = imagen3;
                        MacroBO finalMacro3 = macro3;
                        itemIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro3.nombre, "¿Desea enviar la macro?", finalImagen3, finalMacro3.idWeb,finalMacro3.descripcion);

                            }
                        });

                        Drawable finalImagen4 = imagen4;
                        MacroBO finalMacro4 = macro4;
                        itemIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro4.nombre, "¿Desea enviar la macro?", finalImagen4, finalMacro4.idWeb,finalMacro4.descripcion);

                            }
                        });

                        Drawable finalImagen5 = imagen5;
                        MacroBO finalMacro5 = macro5;
                        itemIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro5.nombre, "¿Desea enviar la macro?", finalImagen5, finalMacro5.idWeb,finalMacro5.descripcion);

                            }
                        });
                    }catch(Exception e){}
                    break;
                case 6:
                    try {
                        // Six is the largest count handled; macro6 and imagen6 are declared here
                        // because only this case needs them.
                        macro1 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(0).idMacro);
                        imagen1 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(0).idMacro,getContext());
                        macro2 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(1).idMacro);
                        imagen2 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(1).idMacro,getContext());
                        macro3 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(2).idMacro);
                        imagen3 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(2).idMacro,getContext());
                        macro4 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(3).idMacro);
                        imagen4 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(3).idMacro,getContext());
                        macro5 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(4).idMacro);
                        imagen5 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(4).idMacro,getContext());
                        // The sixth macro and icon are read from list index 5, the last slot that
                        // has an icon view.
                        MacroBO macro6 = macroBusiness.consultarMacroXid(ListaRelacionMacroCirculoEntity.get(5).idMacro);
                        Drawable imagen6 = utilidades.busquedaIconoMacro(ListaRelacionMacroCirculoEntity.get(5).idMacro,getContext());

                        itemIcon.setImageDrawable(imagen1);
                        itemIcon1.setImageDrawable(imagen2);
                        itemIcon2.setImageDrawable(imagen3);
                        itemIcon3.setImageDrawable(imagen4);
                        itemIcon4.setImageDrawable(imagen5);
                        itemIcon5.setImageDrawable(imagen6);

                        // All six icon views are used here, each as the content of one sub-button
                        // in list order.
                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon1).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon2).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon3).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon4).build())
                                .addSubActionView(itemPrincipal.setContentView(itemIcon5).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        Drawable finalImagen = imagen1;
                        MacroBO finalMacro = macro1;
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro.nombre, "¿Desea enviar la macro?", finalImagen, finalMacro.idWeb,finalMacro.descripcion);

                            }
                        });

                        Drawable finalImagen2 = imagen2;
                        MacroBO finalMacro2 = macro2;
                        itemIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro2.nombre, "¿Desea enviar la macro?", finalImagen2, finalMacro2.idWeb,finalMacro2.descripcion);

                            }
                        });

                        Drawable finalImagen3 = imagen3;
                        MacroBO finalMacro3 = macro3;
                        itemIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro3.nombre, "¿Desea enviar la macro?", finalImagen3, finalMacro3.idWeb,finalMacro3.descripcion);

                            }
                        });

                        Drawable finalImagen4 = imagen4;
                        MacroBO finalMacro4 = macro4;
                        itemIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro4.nombre, "¿Desea enviar la macro?", finalImagen4, finalMacro4.idWeb,finalMacro4.descripcion);

                            }
                        });

                        Drawable finalImagen5 = imagen5;
                        MacroBO finalMacro5 = macro5;
                        itemIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro5.nombre, "¿Desea enviar la macro?", finalImagen5, finalMacro5.idWeb,finalMacro5.descripcion);

                            }
                        });

                        // The last listener binds the sixth macro to itemIcon5, mirroring the
                        // earlier slots.
                        Drawable finalImagen6 = imagen6;
                        MacroBO finalMacro6 = macro6;
                        itemIcon5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightLowerMenu.close(true);
                                lanzarDialogoMacroAdicionalMulti(finalMacro6.nombre, "¿Desea enviar la macro?", finalImagen6, finalMacro6.idWeb,finalMacro6.descripcion);

                            }
                        });
                    }catch(Exception e){}
                    break;
            }
        }
    }

}
