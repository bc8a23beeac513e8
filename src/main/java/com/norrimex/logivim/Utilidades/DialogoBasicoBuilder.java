/*
 * Collects title, message, button labels and listeners through chained setters; mostrar then
 * builds and shows an AlertDialog with the app's dialog style and an alert icon. Setters only
 * store values, so they may be called in any order before mostrar, and each mostrar call shows a
 * new dialog from the current values.
 */
package com.norrimex.logivim.Utilidades;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norrimex.logivim.R;

public class DialogoBasicoBuilder {

    private final Context context;
    private String titulo;
    private String mensaje;
    private String nombreBotonPositivo;
    private String nombreBotonNegativo;
    private DialogInterface.OnClickListener positiveButtonListener;
    private DialogInterface.OnClickListener negativeButtonListener;

    /**
     * Keeps the context for mostrar; nothing is shown until mostrar is called.
     */
    public DialogoBasicoBuilder(Context context) {
         this.context = context;
    }

    public DialogoBasicoBuilder setTitulo(String titulo) {
        this.titulo = titulo;
        return this;
    }

    public DialogoBasicoBuilder setMensaje(String mensaje) {
        this.mensaje = mensaje;
        return this;
    }

    public DialogoBasicoBuilder setNombreBotonPositivo(String nombreBotonPositivo) {
        this.nombreBotonPositivo = nombreBotonPositivo;
        return this;
    }

    public DialogoBasicoBuilder setNombreBotonNegativo(String nombreBotonNegativo){
        this.nombreBotonNegativo = nombreBotonNegativo;
        return this;
    }

    public DialogoBasicoBuilder setPositiveButtonListener(DialogInterface.OnClickListener positiveButtonListener) {
        this.positiveButtonListener = positiveButtonListener;
        return this;
    }

    public DialogoBasicoBuilder setNegativeButtonListener(DialogInterface.OnClickListener negativeButtonListener) {
        this.negativeButtonListener = negativeButtonListener;
        return this;
    }

    /**
     * Fields never set reach AlertDialog.Builder as null. Since the dialog is not cancelable, back
     * and outside taps do not close it, and only its buttons do.
     */
    public void mostrar(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.yourDialog);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton(nombreBotonPositivo, positiveButtonListener);
        builder.setNegativeButton(nombreBotonNegativo, negativeButtonListener);
        builder.create().show();
    }
}
