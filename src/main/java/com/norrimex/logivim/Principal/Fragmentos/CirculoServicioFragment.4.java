package com.norrimex.logivim.Principal.Fragmentos;

import android.graphics.drawable.Drawable;
import android.view.View;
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

public class CirculoServicioFragment extends Fragment {

    AplicationClass aplicationClass;

    FloatingActionMenu rightLowerMenu=null;

    FloatingActionButton floatingActionButtonIzquierda;



    /**
     * Builds the arc menu of additional macros for the current circle and attaches it to
     * floatingActionButtonIzquierda. Only lists of one to six entries get a menu. The result is
     * kept in rightLowerMenu, and each listener reads that field when it is clicked.
     */
    public void macrosAdicionales(){

        ClassSharedPreferences classSharedPreferences=new ClassSharedPreferences(getContext());

        int idCirculo=0;

        try {
            // If the stored circle is missing or not numeric, the parse exception is swallowed and
            // the query below runs with idCirculo = 0.
            idCirculo = Integer.parseInt(classSharedPreferences.getCirculoActual());
        }catch(Exception ex){

        }

        RelacionMacroCirculoBusiness rmc=new RelacionMacroCirculoBusiness(getContext());

        List<RelacionMacroCirculoBO> listaMacrosAdicionles=new ArrayList<>();

        try{
            // If the query throws, the list stays empty, so the size check below skips the whole
            // menu and the button icon stays unchanged.
            listaMacrosAdicionles=rmc.consultarRelacionMacroAdicionalEntityXCirculo(idCirculo);
        }catch(Exception ex){
            ex.printStackTrace();
        }


        // An empty list leaves the button and rightLowerMenu untouched.
        if (listaMacrosAdicionles.size()>0){




            HashMap<String,String> idMacroXCirculo=new HashMap<String, String>();

            idMacroXCirculo=aplicationClass.macrosAdicionales;


            int numeroMacrosAdicionales=listaMacrosAdicionles.size();

            SubActionButton.Builder itemBuilder = new SubActionButton.Builder(getActivity());
            itemBuilder.setTheme(0);


            int anchoBoton;
            int margin;

            // Four or more macros use the smaller button size and margin so the arc stays compact.
            // With one to three, the regular size and margin are used.
            if(numeroMacrosAdicionales>3){
                anchoBoton=getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                margin= getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin_minimo);
            }else if(numeroMacrosAdicionales>5){
                anchoBoton=getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size_minimo);
                margin= getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            }else{
                anchoBoton=getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
                margin= getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            }


            SubActionButton.Builder itemBuilder2 = new SubActionButton.Builder(getActivity());

            // This builder is reused for every button. Each build() takes the content view set
            // just before it, so setContentView and build must stay paired in that order.
            itemBuilder2.setBackgroundDrawable(getResources().getDrawable(R.drawable.macrocirculoazul2));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, margin, margin, margin);
            itemBuilder2.setLayoutParams(params);
            // This call replaces the previous params, so the built buttons are squares of
            // anchoBoton pixels per side.
            itemBuilder2.setLayoutParams(new FrameLayout.LayoutParams(anchoBoton,anchoBoton));

            ImageView itemIcon1 = new ImageView(getContext());
            itemIcon1.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));

            // The icon on the anchor button changes as soon as there is at least one macro. This
            // happens even when the count later falls to the default branch or a case throws, so
            // no menu is built.
            floatingActionButtonIzquierda.setImageDrawable(getResources().getDrawable(R.drawable.roadvariantblanco));

            ImageView icon1 = new ImageView(getContext());
            ImageView icon2 = new ImageView(getContext());
            ImageView icon3 = new ImageView(getContext());
            ImageView icon4 = new ImageView(getContext());
            ImageView icon5 = new ImageView(getContext());
            ImageView icon6 = new ImageView(getContext());

            MacroBusiness macroBusiness = new MacroBusiness(getContext());

            Utilidades utilidades=new Utilidades();


            // One sub-action button per additional macro, up to six
            switch(numeroMacrosAdicionales){
                // Each case loads the macro record and its icon for every list entry. The values
                // are final because the click listeners capture them.
                case 1:
                    
                    // Any exception while loading a macro or building the menu is swallowed.
                    // rightLowerMenu then keeps its earlier value, and none of this case's icons
                    // get listeners.
                    try{

                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                      
                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro,getContext());
                        icon1.setImageDrawable(intImagen);
                        // The start and end angles give a 140-degree arc, from 70 down to -70,
                        // that is shared by all sub-buttons. Every case uses the same angles.
                        rightLowerMenu  = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();
                        

                        // The listener is set after build(), so rightLowerMenu already holds this
                        // menu when a click can happen.
                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The menu closes with animation before the dialog opens, so the
                                // dialog is not shown over an open arc.
                                rightLowerMenu.close(true);

                                // The dialog gets the name, the prompt, the same drawable shown on
                                // the button, and the macro's idWeb and descripcion.
                                lanzarDialogoMacroAdicionalMulti(macroO.nombre,"¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });
                    }catch (Exception ex){

                    }
                    
                    
                    break;
                // Same steps as one macro, with entries 0 and 1 mapped to icon1 and icon2.
                case 2:
                    try {
                         
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                       
                        
                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro,getContext());

                        // A failed lookup for the second entry aborts the whole case, including
                        // the first button.
                        final MacroBO macroO2 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(1).idMacro);
                       
                        
                        final Drawable intImagen2= utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(1).idMacro,getContext());


                        icon1.setImageDrawable(intImagen);
                        icon2.setImageDrawable(intImagen2);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .addSubActionView(itemBuilder2.setContentView(icon2).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre,"¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });

                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO2.nombre,"¿Desea enviar la macro?", intImagen2, macroO2.idWeb,macroO2.descripcion);

                            }
                        });
                    }catch(Exception ex){

                    }

                    break;
                // Entries 0 to 2 map to icon1 through icon3, in list order.
                case 3:

                    try {
                         
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                       

                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro, getContext());

                        final MacroBO macroO2 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(1).idMacro);
                        

                        final Drawable intImagen2 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(1).idMacro, getContext());

                        final MacroBO macroO3 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(2).idMacro);
                        

                        final Drawable intImagen3 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(2).idMacro, getContext());


                        icon1.setImageDrawable(intImagen);
                        icon2.setImageDrawable(intImagen2);
                        icon3.setImageDrawable(intImagen3);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .addSubActionView(itemBuilder2.setContentView(icon2).build())
                                .addSubActionView(itemBuilder2.setContentView(icon3).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre, "¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });

                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);


                                lanzarDialogoMacroAdicionalMulti(macroO2.nombre, "¿Desea enviar la macro?", intImagen2, macroO2.idWeb,macroO2.descripcion);

                            }
                        });

                        icon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO3.nombre, "¿Desea enviar la macro?", intImagen3, macroO3.idWeb,macroO3.descripcion);

                            }
                        });

                    }catch(Exception ex){

                    }
                    break;
                // From four macros on, the smaller button size chosen above applies.
                case 4:

                    try {
                         
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                       

                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro, getContext());

                        final MacroBO macroO2 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(1).idMacro);
                        

                        final Drawable intImagen2 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(1).idMacro, getContext());

                        final MacroBO macroO3 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(2).idMacro);
                       

                        final Drawable intImagen3 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(2).idMacro, getContext());

                        final MacroBO macroO4 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(3).idMacro);
                      

                        final Drawable intImagen4 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(3).idMacro, getContext());


                        icon1.setImageDrawable(intImagen);
                        icon2.setImageDrawable(intImagen2);
                        icon3.setImageDrawable(intImagen3);
                        icon4.setImageDrawable(intImagen4);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .addSubActionView(itemBuilder2.setContentView(icon2).build())
                                .addSubActionView(itemBuilder2.setContentView(icon3).build())
                                .addSubActionView(itemBuilder2.setContentView(icon4).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre, "¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });

                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);


                                lanzarDialogoMacroAdicionalMulti(macroO2.nombre, "¿Desea enviar la macro?", intImagen2, macroO2.idWeb,macroO2.descripcion);

                            }
                        });

                        icon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO3.nombre, "¿Desea enviar la macro?", intImagen3, macroO3.idWeb,macroO3.descripcion);

                            }
                        });

                        icon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO4.nombre, "¿Desea enviar la macro?", intImagen4, macroO4.idWeb,macroO4.descripcion);

                            }
                        });

                    }catch(Exception ex){

                    }
                    break;
                // Entries 0 to 4 map to icon1 through icon5.
                case 5:

                    try {
                         
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                       

                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro, getContext());


                        final MacroBO macroO2 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(1).idMacro);
                      

                        final Drawable intImagen2 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(1).idMacro, getContext());

                        final MacroBO macroO3 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(2).idMacro);
                       

                        final Drawable intImagen3 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(2).idMacro, getContext());

                        final MacroBO macroO4 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(3).idMacro);
                        

                        final Drawable intImagen4 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(3).idMacro, getContext());

                        final MacroBO macroO5 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(4).idMacro);
                      

                        final Drawable intImagen5 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(4).idMacro, getContext());

                        icon1.setImageDrawable(intImagen);
                        icon2.setImageDrawable(intImagen2);
                        icon3.setImageDrawable(intImagen3);
                        icon4.setImageDrawable(intImagen4);
                        icon5.setImageDrawable(intImagen5);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .addSubActionView(itemBuilder2.setContentView(icon2).build())
                                .addSubActionView(itemBuilder2.setContentView(icon3).build())
                                .addSubActionView(itemBuilder2.setContentView(icon4).build())
                                .addSubActionView(itemBuilder2.setContentView(icon5).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre, "¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });

                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);


                                lanzarDialogoMacroAdicionalMulti(macroO2.nombre, "¿Desea enviar la macro?", intImagen2, macroO2.idWeb,macroO2.descripcion);

                            }
                        });

                        icon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO3.nombre, "¿Desea enviar la macro?", intImagen3, macroO3.idWeb,macroO3.descripcion);

                            }
                        });

                        icon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO4.nombre, "¿Desea enviar la macro?", intImagen4, macroO4.idWeb,macroO4.descripcion);

                            }
                        });

                        icon5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO5.nombre, "¿Desea enviar la macro?", intImagen5, macroO5.idWeb,macroO5.descripcion);

                            }
                        });

                    }catch(Exception ex){

                    }
                    break;
                // Six is the largest count with a menu, and it is the only case that uses icon6.
                case 6:

                    try {
                         
                        final MacroBO macroO = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(0).idMacro);
                       

                        final Drawable intImagen = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(0).idMacro, getContext());


                        final MacroBO macroO2 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(1).idMacro);
                       

                        final Drawable intImagen2 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(1).idMacro, getContext());

                        final MacroBO macroO3 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(2).idMacro);
                      

                        final Drawable intImagen3 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(2).idMacro, getContext());

                        final MacroBO macroO4 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(3).idMacro);
                        

                        final Drawable intImagen4 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(3).idMacro, getContext());

                        final MacroBO macroO5 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(4).idMacro);
                        

                        final Drawable intImagen5 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(4).idMacro, getContext());


                        // list.get(5) is safe because this case runs only when the list size is
                        // exactly six.
                        final MacroBO macroO6 = macroBusiness.consultarMacroXid(listaMacrosAdicionles.get(5).idMacro);
                        

                        final Drawable intImagen6 = utilidades.busquedaIconoMacro(listaMacrosAdicionles.get(5).idMacro, getContext());

                        icon1.setImageDrawable(intImagen);
                        icon2.setImageDrawable(intImagen2);
                        icon3.setImageDrawable(intImagen3);
                        icon4.setImageDrawable(intImagen4);
                        icon5.setImageDrawable(intImagen5);
                        icon6.setImageDrawable(intImagen6);

                        rightLowerMenu = new FloatingActionMenu.Builder(getActivity())
                                .addSubActionView(itemBuilder2.setContentView(icon1).build())
                                .addSubActionView(itemBuilder2.setContentView(icon2).build())
                                .addSubActionView(itemBuilder2.setContentView(icon3).build())
                                .addSubActionView(itemBuilder2.setContentView(icon4).build())
                                .addSubActionView(itemBuilder2.setContentView(icon5).build())
                                .addSubActionView(itemBuilder2.setContentView(icon6).build())
                                .setStartAngle(70)
                                .setEndAngle(-70)
                                .attachTo(floatingActionButtonIzquierda)
                                .build();

                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO.nombre, "¿Desea enviar la macro?", intImagen, macroO.idWeb,macroO.descripcion);

                            }
                        });

                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);


                                lanzarDialogoMacroAdicionalMulti(macroO2.nombre, "¿Desea enviar la macro?", intImagen2, macroO2.idWeb,macroO2.descripcion);

                            }
                        });

                        icon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO3.nombre, "¿Desea enviar la macro?", intImagen3, macroO3.idWeb,macroO3.descripcion);

                            }
                        });

                        icon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO4.nombre, "¿Desea enviar la macro?", intImagen4, macroO4.idWeb,macroO4.descripcion);

                            }
                        });

                        icon5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO5.nombre, "¿Desea enviar la macro?", intImagen5, macroO5.idWeb,macroO5.descripcion);

                            }
                        });

                        icon6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                rightLowerMenu.close(true);

                                lanzarDialogoMacroAdicionalMulti(macroO6.nombre, "¿Desea enviar la macro?", intImagen6, macroO6.idWeb,macroO6.descripcion);

                            }
                        });
                    }catch(Exception ex){

                    }
                    break;
                // No menu is built, but the anchor icon has already been changed above.
                default:
                    break;
            }
        }


    }

}
