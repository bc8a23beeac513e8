/*
 * Each incoming message first makes sure the notification channel exists. A message with an empty
 * data payload just shows its notification body; otherwise the service reads typed keys from the
 * data map and branches on the type value. Most branches load the stored driver from
 * ClassSharedPreferences and stop unless it has a nonzero database id and, for several types, a
 * cedula equal to the payload's destination. Open screens receive chat or maintenance text through
 * named broadcasts when comprobarActivityALaVista finds them on top, and a system notification is
 * posted otherwise. Cancellation and reset reach the UI through preference values and static
 * activity references that are finished here.
 */
package com.norrimex.logivim.Notificaciones;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.Business.DespachoBusiness;
import com.norrimex.logivim.Entregas.EntregaActivity;
import com.norrimex.logivim.GUI.ChatActivity;
import com.norrimex.logivim.GUI.PrincipalActivity;
import com.norrimex.logivim.GUI.PrincipalMantenimientoActivity;
import com.norrimex.logivim.GUI.PrincipalRepartoActivity;
import com.norrimex.logivim.GUI.RedireccionTipoEmpresaActivity;
import com.norrimex.logivim.MainActivity;
import com.norrimex.logivim.Principal.CirculoServicioActivity;
import com.norrimex.logivim.R;
import com.norrimex.logivim.Tickets.DetalleTicketActivity;
import com.norrimex.logivim.Tickets.TicketEmpresaActivity;
import com.norrimex.logivim.Utilidades.AplicationClass;
import com.norrimex.logivim.Utilidades.ClassSharedPreferences;
import com.norrimex.logivim.Utilidades.Constantes;
import com.norrimex.logivim.Utilidades.Utilidades;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Receives FCM messages and, by the numeric type in the data payload, stores a dispatch, relays
 * chat or maintenance text to an open screen, cancels a dispatch, or resets the app; anything else
 * becomes a plain notification. Firebase hands new tokens to this same service (the one with the
 * MESSAGING_EVENT filter): FirebaseIntanceIdService's onNewToken stores them.
 */
public class FirebaseMenssagingService extends FirebaseIntanceIdService {

    /**
     * Channel id used by every notification built here. createNotificationChannel registers it and
     * each NotificationCompat.Builder posts to it, so the two must stay equal.
     */
    private static final String CHANNEL_ID = "logivim_channel";
    /**
     * Name and description the system shows for this channel in the app's notification settings.
     */
    private static final String CHANNEL_NAME = "Notificaciones LogiVIM";
    private static final String CHANNEL_DESCRIPTION = "Canal para notificaciones de LogiVIM";

    /**
     * Runs once per delivered message. The channel is created first because, on Android 8 and
     * later, a notification posted to an unregistered channel is not shown. Every path then ends
     * in a return or a break, so at most one action runs per message.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("FIREBASE", "NOTIFICACION RECIBIDA");
        
        // Crear el canal de notificación
        createNotificationChannel();
        
        // Primero tomar los datos del remoteMensaje
        Map<String, String> data = remoteMessage.getData();
        Utilidades.configurarFotos(getApplicationContext());

        // A message with no data keys is treated as display-only: its notification body is shown
        // under the fixed title "LogiVIM" and nothing else runs.
        if (data.size() == 0) {
            showNotificationFirebase("LogiVIM",remoteMessage.getNotification().getBody());
            return;
        }
        else{
            try{
                // Data messages are dropped while the stored main process is "6". Any exception
                // while reading that preference is swallowed, so the message is still processed.
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                String procesoPrincipal = classSharedPreferences.getProcesoPrincipal();
                if(procesoPrincipal.equals(Integer.toString(6))){
                    return;
                }
            }catch (Exception e){

            }

        }

        // The type value must be a decimal integer string; for example, "2" parses to 2 and
        // selects the chat branch.
        int tipo = Integer.parseInt(data.get(Constantes.CLAVE_TIPO_NOTIFICACION));
        String origen = data.get(Constantes.CLAVE_ORIGEN);
        String destino = data.get(Constantes.CLAVE_DESTINO);
        String titulo = data.get(Constantes.CLAVE_TITULO);
        String mensajeCorto = data.get(Constantes.CLAVE_MENSAJE_CORTO);
        String mensaje = data.get(Constantes.CLAVE_MENSAJE);
        // Only the type is read back from this object below. Its other numeric fields are 0, and
        // its token and date fields are empty.
        NotificacionesBO notificacionesBO = new NotificacionesBO(0, 0, 0,tipo,destino,origen,
                "",titulo,mensajeCorto,mensaje,"",0,"");
        switch (notificacionesBO.getTipoNotificacion()){
            // Type 1 stores a dispatch for the logged-in driver. It proceeds only when a driver is
            // stored, has a nonzero database id and has a cedula equal to the payload destination.
            // For example, destination "123" against stored cedula "124" returns with no effect.
            case 1:{
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = null;
                try{
                    conductorBO = classSharedPreferences.getConductor();
                }catch (Exception e){

                }
                if(conductorBO == null){
                    return;
                }
                if(conductorBO.getIdBaseDatos() == 0){
                    return;
                }
                if(!destino.equals(conductorBO.getCedula())){
                    return;
                }

                long id = conductorBO.getIdBaseDatos();
                // Only the driver's database id and the message text come from the message; every
                // other argument is a fixed literal.
                DespachoBO despachoBO = new DespachoBO(0,0,id,"",mensaje,
                        0,0,0,
                        0,"","",
                        0,1,"",
                        0,0,0,0);

                DespachoBusiness despachoBusiness = new DespachoBusiness(getApplicationContext());
                try {
                    long respuesta = despachoBusiness.crearActualizarDespachoNotificacion(despachoBO);
                    // The notification and the remittance sound happen only when the business call
                    // returns 1. Any other result, or an exception (which is printed), leaves the
                    // user without an alert.
                    if(respuesta == 1){
                        showNotificationDespacho("Nuevo Despacho","Nuevo despacho asignado");

                        ((AplicationClass) getApplication()).sonidoMensajeRemesa(conductorBO.nombre,classSharedPreferences.getUrlCliente());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }break;
            // Type 2 is chat text for the driver whose cedula equals the destination. The same
            // stored-driver checks as type 1 apply, and the received-message sound plays before
            // the code decides how to show the text.
            case 2: {
                try {

                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                    ConductorBO conductorBO = null;
                    try {
                        conductorBO = classSharedPreferences.getConductor();
                    } catch (Exception e) {

                    }
                    if (conductorBO == null) {
                        return;
                    }
                    if (conductorBO.getIdBaseDatos() == 0) {
                        return;
                    }
                    if (!conductorBO.getCedula().equals(destino)) {
                        return;
                    }
                    Date date = new Date();
                    DateFormat dateFormat = DateFormat.getDateTimeInstance();
                    String fechaMensaje = dateFormat.format(date);

                    Log.e("FIREBASE", "CHAT RECIBIDA");
                    ((AplicationClass) getApplication()).sonidoMensajeRecibido(conductorBO.nombre,mensaje,classSharedPreferences.getUrlCliente());
                    // If ChatActivity, TicketEmpresaActivity or DetalleTicketActivity is the top
                    // activity, the text goes out as a BROADCAST_CHAT_NOTIFICACION broadcast with
                    // the message under CLAVE_BROADCAST. A system notification is posted only when
                    // none of them is on top, and a receiver gets the broadcast only if it is
                    // registered for that exact action string.
                    if (comprobarActivityALaVista(getApplicationContext(), ChatActivity.class.getName())) {
                        //ACTUALIZAR EL CHAT EN TIEMPO REAL

                        Intent intent = new Intent("BROADCAST_CHAT_NOTIFICACION");
                        intent.putExtra("CLAVE_BROADCAST", mensaje);
                        sendBroadcast(intent);
                    } else {
                        if (comprobarActivityALaVista(getApplicationContext(), TicketEmpresaActivity.class.getName())) {
                            //ACTUALIZAR EL CHAT EN TIEMPO REAL

                            Intent intent = new Intent("BROADCAST_CHAT_NOTIFICACION");
                            intent.putExtra("CLAVE_BROADCAST", mensaje);
                            sendBroadcast(intent);
                        }
                        else{
                            if (comprobarActivityALaVista(getApplicationContext(), DetalleTicketActivity.class.getName())){
                                //ACTUALIZAR EL CHAT EN TIEMPO REAL

                                Intent intent = new Intent("BROADCAST_CHAT_NOTIFICACION");
                                intent.putExtra("CLAVE_BROADCAST", mensaje);
                                sendBroadcast(intent);
                            }
                            else{
                                //AQUI SE MUESTRA LA NOTIFICACION
                                showNotificationChat(titulo, mensaje);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }break;
            // Type 4 is maintenance text. Unlike types 1 to 3, it does not compare the destination
            // with the driver's cedula, and it returns early for profiles whose cargo is "0".
            case 4:{
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());

                ConductorBO conductorBO = classSharedPreferences.getConductor();
                if(conductorBO == null){
                    return;
                }
                if(conductorBO.getIdBaseDatos() == 0){
                    return;
                }
                if(classSharedPreferences.getPerfilesBO().cargo.equals("0")){
                    return;
                }
                ((AplicationClass) getApplication()).sonidoMensajeManteniento(conductorBO.nombre,mensaje,classSharedPreferences.getUrlCliente());
                // The BROADCAST_MANENIMIENTO_NOTIFICACION broadcast reaches the maintenance screen
                // when that screen is on top; otherwise a notification is posted under id 0.
                if (comprobarActivityALaVista(getApplicationContext(), PrincipalMantenimientoActivity.class.getName())) {
                    Intent intent = new Intent("BROADCAST_MANENIMIENTO_NOTIFICACION");
                    intent.putExtra("CLAVE_BROADCAST", mensaje);
                    sendBroadcast(intent);
                } else {
                    showNotificationMantenimiento(titulo, mensaje);
                }
            }break;
            // Type 3 cancels a dispatch. After the same driver checks as type 1, the message text
            // is used as the manifest to look up local dispatches, and only the first match is set
            // to state 3 and saved.
            case 3:{
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(getApplicationContext());
                ConductorBO conductorBO = null;
                try {
                    conductorBO = classSharedPreferences.getConductor();
                } catch (Exception e) {

                }
                if (conductorBO == null) {
                    return;
                }
                if (conductorBO.getIdBaseDatos() == 0) {
                    return;
                }
                if (!destino.equals(conductorBO.getCedula())) {
                    return;
                }
                long id = conductorBO.getIdBaseDatos();
                DespachoBusiness business = new DespachoBusiness(getApplicationContext());

                try{
                    List<DespachoBO> despachoBOListaActualizar = business.consultarDespachoXmanifiesto(mensaje);

                    if(despachoBOListaActualizar.size()>0){
                        DespachoBO despachoBO = despachoBOListaActualizar.get(0);

                        despachoBO.estado = 3;
                        business.editarDespacho(despachoBO);
                        // This block runs when the cancelled dispatch is the one in progress,
                        // meaning its web id as a string equals the stored current dispatch (for
                        // example "57" and idWeb 57). The cancel flag is raised, the current
                        // dispatch and selected remittance reset to "0", the main screens held in
                        // static fields are finished and RedireccionTipoEmpresaActivity starts.
                        // NEW_TASK is needed because a service has no activity task to start into.
                        if(classSharedPreferences.getDespachoActual().equals(Long.toString(despachoBO.getIdWeb()))){
                            classSharedPreferences.setBanderaDespachoCancelada("TRUE");
                            classSharedPreferences.setDespachoActual("0");
                            classSharedPreferences.setIdRemesaSeleccionada("0");

                            if(PrincipalActivity.principalActivity !=null){
                                PrincipalActivity.principalActivity.finish();
                            }
                            if(PrincipalRepartoActivity.principalActivity !=null){
                                PrincipalRepartoActivity.principalActivity.finish();
                            }
                            Intent intent = new Intent(getApplicationContext(), RedireccionTipoEmpresaActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }break;
            // Type 5 applies to every device that receives it, with no driver or destination
            // check. It plays the notice sound with the message, calls Utilidades.reinicioTotal
            // and finishes each listed screen whose static field is not null.
            case 5:{
                ((AplicationClass) getApplication()).sonidoAvisosVim("Señor conductor",mensaje);
                Utilidades.reinicioTotal(getApplicationContext());
                if(PrincipalActivity.principalActivity != null){
                    PrincipalActivity.principalActivity.finish();
                }
                if(EntregaActivity.entregaActivity != null){
                    EntregaActivity.entregaActivity.finish();
                }
                if(PrincipalMantenimientoActivity.principalActivity != null){
                    PrincipalMantenimientoActivity.principalActivity.finish();
                }
                if (CirculoServicioActivity.circuloServicioActivity != null) {
                    CirculoServicioActivity.circuloServicioActivity.finish();
                }
            }break;
            // Any other type value, for example 7 or 0, is shown with the payload title and
            // message through showNotificationDespacho, under id 0.
            default:{
                //por si no reconoce el tipo de notificación
                showNotificationDespacho(titulo, mensaje);
            }break;
        }
    }

    /**
     * Crea el canal de notificación
     */
    private void createNotificationChannel() {
        // IMPORTANCE_DEFAULT lets notifications make sound without popping up. Recreating a
        // channel whose id already exists keeps the user's settings and only updates its name and
        // description, so this call is harmless on every message, but a changed importance here
        // would not reach existing installs.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription(CHANNEL_DESCRIPTION);
        
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Shows a maintenance notification with the fixed title "LogiVIM" and the message as text;
     * tapping it opens MainActivity and dismisses it. It posts under id 0, the same id as the
     * dispatch and display-only notifications, so whichever of those is posted last replaces the
     * earlier one.
     */
    private void showNotificationMantenimiento(String titulo, String mensaje){

        Uri sonidoDefault = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplication(), MainActivity.class);
        // Request code 0 with an equal intent in every builder makes all of these methods share
        // one PendingIntent. FLAG_UPDATE_CURRENT refreshes that PendingIntent, and FLAG_IMMUTABLE
        // is required for apps targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);


        //Configurar la notificación
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logonotificacion)
                .setContentTitle("LogiVIM")
                .setLights(Color.BLUE, 3000, 3000)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(mensaje);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0,notification.build());
    }

    /**
     * Shows a chat notification with the message-text icon and the fixed title. It posts under
     * Constantes.ID_NOTIFICACION_CHAT, so a new chat notification replaces the one previously
     * posted under that id instead of stacking.
     */
    private void showNotificationChat(String titulo, String mensaje){

        Uri sonidoDefault = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplication(), MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        //Configurar la notificación
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_message_text_white_24dp)
                .setContentTitle("LogiVIM")
                .setLights(Color.BLUE, 3000, 3000)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(mensaje);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(Constantes.ID_NOTIFICACION_CHAT,notification.build());
    }
    /**
     * Shows a dispatch notification; unknown types use it too. Unlike the maintenance and chat
     * versions, it shows the given title and sets the default notification sound, although on
     * Android 8 and later the channel's sound applies instead.
     */
    private void showNotificationDespacho(String titulo, String mensaje){

        Uri sonidoDefault = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplication(), MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        //Configurar la notificación
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logonotificacion)
                .setContentTitle(titulo)
                .setSound(sonidoDefault)
                .setLights(Color.BLUE, 3000, 3000)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(mensaje);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0,notification.build());
    }
    /**
     * Uses the same layout and id 0 as showNotificationDespacho, and is called only for messages
     * whose data payload is empty.
     */
    private void showNotificationFirebase(String titulo, String mensaje){

        Uri sonidoDefault = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplication(), MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        //Configurar la notificación
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logonotificacion)
                .setContentTitle(titulo)
                .setSound(sonidoDefault)
                .setLights(Color.BLUE, 3000, 3000)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(mensaje);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0,notification.build());
    }

    /**
     * Returns true only when the top activity of the most recent task has exactly the given fully
     * qualified class name. For example, "com.norrimex.logivim.GUI.ChatActivity" matches
     * ChatActivity.class.getName(), while "ChatActivity" never matches. On Android 5 and later,
     * getRunningTasks is deprecated and reports at least the caller's own tasks.
     */
    public boolean comprobarActivityALaVista(Context context, String NombreActivity) {
        // Obtenemos una referencia al servicio de activity
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Hacemos una petición para que nos devuelva la task más alta en la pila
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        // Comparamos el nombre de la activity superior con el nombre recibido
        boolean button = false;
        String classname = null;
        try {
            ComponentName componentInfo = null;

            // With no task info or an empty list there is no screen to match, so the method
            // returns false.
            if (taskInfo == null) {
                return false;
            }
            if (taskInfo.isEmpty()) {
                return false;

            }
            if (taskInfo.get(0) != null) {
                componentInfo = taskInfo.get(0).topActivity;
            }

            if (componentInfo != null) {
                classname = componentInfo.getClassName();
            }
            // Calling equals with a null classname yields false rather than throwing.
            button = NombreActivity.equals(classname);
        } catch (NullPointerException error) {
            // A NullPointerException, for example from a null NombreActivity, is logged and the
            // method returns false.
            Log.e("FIREBASE", "Error al tomar el nombre de la clase actual " + error);
        }

        return button;
    }
}
