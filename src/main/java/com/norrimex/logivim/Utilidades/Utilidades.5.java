package com.norrimex.logivim.Utilidades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import com.norrimex.logivim.BaseDatos.BO.ComandoQPV;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;

public class Utilidades {

    ProgressDialog progressDialog;
    /********************************
     * metodo para interpretar el comando de bateria. Ejemplo de comando: $BAT-0;+0.0000V
     ********************************/
    public static String[] getBateriaSyrus(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = nivel bateria
        // 2 = voltaje
        // 3 = velocidad de carga
        String [] sBateria= new String[4];
        try {
            //verifica si la respuesta es de bateria syrus
            String letraEntidad = respuestaSyrus.substring(1, 6);
            String nivelBateria="";
            String VoltajeBateria="";
            String velocidadCarga="";
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_BATERIA_SYRUS_RESPUESTA)) {
                // The values come from fixed character positions, so the reply must be at least 15
                // characters long, or the catch below sets only slot 0. Slots 1-3 then stay null.
                nivelBateria= respuestaSyrus.substring(6,7);
                VoltajeBateria= respuestaSyrus.substring(7,11);
                velocidadCarga= respuestaSyrus.substring(12,15);
            }
            sBateria[0]= letraEntidad;
            sBateria[1]= nivelBateria;
            sBateria[2]= VoltajeBateria;
            sBateria[3]= velocidadCarga;
        }catch (Exception e){
            sBateria[0]= "ERROR";
        }
        return sBateria;
    }

    /********************************
     * metodo para interpretar el comando status. Ejemplo de comando: $STS-0,7,+0.00,0
     ********************************/
    public static String[] getStatus(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = estado remoto (ON, OFF o desconocido)
        // 2 = estado sabotaje (ON, OFF o desconocido)
        String [] sComando= new String[3];
        try {
            //verifica si la respuesta es de status syrus
            String letraEntidad = respuestaSyrus.substring(1, 4);
            String remoto="";
            String sabotaje="";

            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_STATUS_RESPUESTA)) {
                // The remote and tamper states are the fifth and seventh comma fields. A reply
                // with fewer than seven fields throws and returns "ERROR" with null slots 1-2.
                String[] respuestaSplit = respuestaSyrus.split(",");
                remoto= respuestaSplit[4];
                sabotaje= respuestaSplit[6];
            }
            sComando[0]= letraEntidad;
            sComando[1]= remoto;
            sComando[2]= sabotaje;
        }catch (Exception e){
            sComando[0]= "ERROR";
        }
        return sComando;
    }

    /********************************
     * metodo para interpretar el comando de operador. Ejemplo de comando: $SRV-12,64,000,2,644,60,00070,24,00001,AD7A,644,60,00070,52,00165,3A76
     ********************************/
    public static String[] getServingCell(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = mncCode
        String [] sComando= new String[2];
        try {
            //verifica si la respuesta es de serving cell syrus
            String[] respuesta = respuestaSyrus.split(";");
            // Only the part before the first ';' is measured here; the mapping below splits the
            // whole reply on ','.
            int tamRespuesta = respuesta[0].length();
            String letraEntidad = respuestaSyrus.substring(1, 4);
            String mncCode="";

            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_SERVING_CELL_RESPUESTA)) {
                String[] respuestaSplit = respuestaSyrus.split(",");
                // The operator code is the third comma field. For the example reply, that field is
                // "000". It matches no case, so the code stays -1 and the result is "No
                // encontrado".
                String codOperador= respuestaSplit[2];
                int valCodOperador= -1;
                // This is a two-step mapping: the raw code becomes an index, and several indexes
                // share one operator name. To add a code, put it in both switches or it falls to
                // the default.
                switch(codOperador){
                    case "130":
                        valCodOperador= 0;
                        break;

                    case "102":
                        valCodOperador= 1;
                        break;

                    case "123":
                        valCodOperador= 7;
                        break;

                    case "020":
                        valCodOperador= 9;
                        break;

                    case "142":
                        valCodOperador= 10;
                        break;
                    case "103":
                        valCodOperador= 2;
                        break;

                    case "002":
                        valCodOperador= 5;
                        break;

                    case "001":
                        valCodOperador= 3;
                        break;

                    case "111":
                        valCodOperador= 8;
                        break;

                    case "101":
                        valCodOperador= 4;
                        break;

                    case "187":
                        valCodOperador= 6;
                        break;

                    case "154":
                        valCodOperador= 11;
                        break;

                }

                switch (valCodOperador){
                    case 0:
                        mncCode= "Avantel SAS";
                        break;
                    case 1:
                    case 7:
                        mncCode= "Movistar";
                        break;

                    case 9:
                    case 10:
                        mncCode= "UNE EPM Telecomunicaciones SA ESP";
                        break;

                    case 5: // Falta verificar la definicion exacta
                        mncCode= "Edatel S.A.";
                        break;

                    case 2:
                    case 3:
                    case 8:
                        mncCode= "TIGO/Colombia Movil";
                        break;

                    case 4:
                        mncCode= "Comcel S.A. Occel S.A./Celcaribe";
                        break;

                    case 6:
                        mncCode= "ETB";
                        break;

                    case 11:
                        mncCode= "Virgin Mobile Colombia SAS";
                        break;

                    default:
                        mncCode = "No encontrado";
                        break;
                }
            }else
                mncCode = "No encontrado";

            sComando[0]= letraEntidad;
            sComando[1]= mncCode;
        }catch (Exception e){
            sComando[0]= "ERROR";
            sComando[1]= "No encontrado";
        }
        return sComando;
    }

    /********************************
     * metodo para interpretar el nivel de combustible desde el BLE. Ejemplo de comando: $VGH
     ********************************/
    public static String[] getComputerFuelLevelhBLE(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = nivel combustible
        String [] sComputerFuelLevel= new String[2];
        try {
            //verifica si la respuesta es de nivel de combustible
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            // The tag is characters 1-6, but the value starts at index 7, so the character at
            // index 6 is skipped. The value runs up to the first ';'. If that segment is shorter
            // than 7 characters, substring throws and the catch fills both slots.
            String letraEntidad = respuestaSyrus.substring(1, 6);
            String nivelcombustible="";
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_COMPUTER_FUEL_LEVEL_ECU_RESPUESTA)) {
                nivelcombustible= respuestaSyrus.substring(7,tamRespuesta);
            }else
                nivelcombustible = "No encontrado";

            sComputerFuelLevel[0]= letraEntidad;
            sComputerFuelLevel[1]= nivelcombustible;
        }catch (Exception e){
            sComputerFuelLevel[0]= "ERROR";
            sComputerFuelLevel[1]= "No encontrado";
        }
        return sComputerFuelLevel;
    }

    /********************************
     * metodo para interpretar el nivel de bateria de la ECU desde el BLE. Ejemplo de comando: $VBH
     ********************************/
    public static String[] getBateriaVhBLE(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = nivel bateria
        String [] sComandobat= new String[2];
        try {
            //verifica si la respuesta es de bateria de la ECU
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            String letraEntidad = respuestaSyrus.substring(1, 6);
            String nivelbat="";
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_BATERIA_ECU_RESPUESTA)) {
                // This follows the same rule as the fuel parser: from index 7 up to the first ';'.
                nivelbat= respuestaSyrus.substring(7,tamRespuesta);
            }else
                nivelbat = "No encontrado";

            sComandobat[0]= letraEntidad;
            sComandobat[1]= nivelbat;
        }catch (Exception e){
            sComandobat[0]= "ERROR";
            sComandobat[1]= "No encontrado";
        }
        return sComandobat;
    }
    /********************************
     * metodo para interpretar el nivel de rpm desde el BLE. Ejemplo de comando: $VHR
     ********************************/
    public static String[] getRPMSyrusBLE(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = nivel rpm
        String [] sComandoRPM= new String[2];
        try {
            //verifica si la respuesta es de RPM syrus
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            String letraEntidad = respuestaSyrus.substring(1, 6);
            String nivelrpm="";
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_RPM_ECU_RESPUESTA)) {
                // This follows the same rule as the fuel parser: from index 7 up to the first ';'.
                nivelrpm= respuestaSyrus.substring(7,tamRespuesta);
            }else
                nivelrpm = "No encontrado";

            sComandoRPM[0]= letraEntidad;
            sComandoRPM[1]= nivelrpm;
        }catch (Exception e){
            sComandoRPM[0]= "ERROR";
            sComandoRPM[1]= "No encontrado";
        }
        return sComandoRPM;
    }
    /********************************
     * metodo para interpretar la velocidad desde el BLE.
     ********************************/
    public static String[] getVelocidadSyrusBLE(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = velocidad
        String [] sComandoVelocidad= new String[2];
        try {
            //verifica si la respuesta es de velocidad syrus
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            String letraEntidad = respuestaSyrus.substring(1, 6);
            String nivelrpm="";

            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_VELOCIDAD_ECU_RESPUESTA)) {
                // This follows the same rule as the fuel parser: from index 7 up to the first ';'.
                nivelrpm= respuestaSyrus.substring(7,tamRespuesta);
            }else
                nivelrpm = "No encontrado";

            sComandoVelocidad[0]= letraEntidad;
            sComandoVelocidad[1]= nivelrpm;
        }catch (Exception e){
            sComandoVelocidad[0]= "ERROR";
            sComandoVelocidad[1]= "No encontrado";
        }
        return sComandoVelocidad;
    }
    /********************************
     * metodo para interpretar el estado de las salidas. Ejemplo de comando: $OUT-0,0,1,1,1,1
     ********************************/
    public static String[] getEstadoSalida(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = vector
        // 2 = estado salida
        String [] sComandoSalida= new String[3];
        // This preset means slot 0 is never null, even when nothing below runs.
        sComandoSalida[0]="No encontrado";
        try {
            //verifica si la respuesta es de salidas syrus
            String posicion="";
            String[] respuesta = respuestaSyrus.split(";");
            String letraEntidad = respuestaSyrus.substring(1, 6);
            int tamRespuesta = respuesta[0].length();
            String estadoSalida="";

            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_OUTPUT_RESPUESTA)) {
                // Only the last two characters of the segment before the first ';' are used. The
                // last one is the position and the one before it is the state.
                posicion=respuestaSyrus.substring(tamRespuesta-1,tamRespuesta);
                estadoSalida=respuestaSyrus.substring(tamRespuesta-2,tamRespuesta-1);
                sComandoSalida[0]= letraEntidad;
                sComandoSalida[1]= estadoSalida;
                sComandoSalida[2]= posicion;
            }else
                sComandoSalida[0] = "No encontrado";
        }catch (Exception e){
            sComandoSalida[0]= "ERROR";
        }
        return sComandoSalida;
    }
    /********************************
     * metodo para interpretar el estado de las entradas. Ejemplo de comando: $INS-0,0,1,1,1,1
     ********************************/
    public static String[] getEstadoEntrada(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = vector
        // 2 = estado entrada
        String [] sComandoEntrada= new String[3];
        sComandoEntrada[0]="No encontrado";
        try {
            //verifica si la respuesta es de entradas syrus
            String posicion="";
            String[] respuesta = respuestaSyrus.split(";");
            String letraEntidad = respuestaSyrus.substring(1, 6);
            int tamRespuesta = respuesta[0].length();
            String estadoSalida="";

            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_INPUT_RESPUESTA)) {
                // This works the same way as the output parser: the last character is the position
                // and the one before it is the state.
                posicion=respuestaSyrus.substring(tamRespuesta-1,tamRespuesta);
                estadoSalida=respuestaSyrus.substring(tamRespuesta-2,tamRespuesta-1);
                sComandoEntrada[0]= letraEntidad;
                sComandoEntrada[1]= estadoSalida;
                sComandoEntrada[2]= posicion;
            }else
                sComandoEntrada[0] = "No encontrado";
        }catch (Exception e){
            sComandoEntrada[0]= "ERROR";
        }
        return sComandoEntrada;
    }

    /********************************
     * metodo para interpretar el estado las entradas digitales a traves del Bluetooth. Ejemplo de comando: Sy;ID00;IgON;IgOFFr<
     ********************************/
    public static String[] getIgnicionSyrusBLE(Context mContext, String respuestaSyrus){
        // 0 = letra entidad
        // 1 = estado ignicion
        String [] sComandoIgnicion= new String[2];
        try {
            //verifica si la respuesta es de Ignicion Syrus
            String[] respuesta = respuestaSyrus.split(";");
            int tamRespuesta = respuesta[0].length();
            // This tag is six characters long (1-7), so the value starts right after it with no
            // skipped character.
            String letraEntidad = respuestaSyrus.substring(1, 7);
            String estadoIgnicion="";
            if(letraEntidad.equals(ComandosSyrus.CONSULTAR_IGNICION_RESPUESTA)) {
                estadoIgnicion= respuestaSyrus.substring(7,tamRespuesta);
            }else
                estadoIgnicion = "No encontrado";

            sComandoIgnicion[0]= letraEntidad;
            sComandoIgnicion[1]= estadoIgnicion;
        }catch (Exception e){
            sComandoIgnicion[0]= "ERROR";
            sComandoIgnicion[1]= "No encontrado";
        }
        return sComandoIgnicion;
    }

    /********************************
     * metodo para obtener el Imei del equipo a través del Bluetooth. Ejemplo de comando: SYIM=903200600000336>
     ********************************/
    public static String getImeiSyrusBLE(Context mContext, String respuestaSyrus){
        String sImeiSyrus="";
        try {
            //verifica si la respuesta Bluetooth es correcta
            String[] respuesta = respuestaSyrus.split("=");
            // The result is everything after the first '=' with every '<' removed. A reply without
            // '=' returns "No encontrado".
            sImeiSyrus = respuesta[1].replace("<","");
        }catch (Exception e){
            sImeiSyrus = "No encontrado";
        }
        return sImeiSyrus;
    }

    /********************************
     * metodo para obtener la información del GPS que se imprime en pantalla principal
     * Ejemplo de comando SYQPV;$GPRMC,174205.000,A,0620.771,N,07555.892,W,4.251,136.05,070517,A,4D
     ********************************/
    public static ComandoQPV guardarComandoQPV(Context mContext, String respuestaQPV){
        String horaSyrus, latitudSyrus, longitudSyrus, velocidadSyrus, rumboSyrus,
                indicadorFixSyrus, indicadorAgeSyrus;
        String horaGps;
        horaSyrus = respuestaQPV.substring(4,9);
        latitudSyrus= respuestaQPV.substring(9,17);
        // Latitude and longitude are read from fixed positions (9-17 and 17-26) of a packed reply,
        // not from the comma fields shown in the example above. Nothing here is wrapped in try, so
        // a reply shorter than 34 characters throws to the caller.
        longitudSyrus= respuestaQPV.substring(17,26);
        velocidadSyrus= respuestaQPV.substring(26,29);
        rumboSyrus= respuestaQPV.substring(29,32);
        indicadorFixSyrus = String.valueOf(respuestaQPV.charAt(32));
        indicadorAgeSyrus = String.valueOf(respuestaQPV.charAt(33));

        horaGps=horaSyrus;
        //latitud convertida a decimales
        double iLatitudN=  Double.parseDouble(latitudSyrus.substring(2, 8));
        iLatitudN = iLatitudN/100000;
        String latitudGps = Double.toString(iLatitudN);
        // longitud convertida a decimales
        double iLongitudo=  Double.parseDouble(longitudSyrus.substring(2, 9));
        // The longitude is always negated, whatever the reply says. For example, "7555892" becomes
        // -75.55892.
        iLongitudo = (iLongitudo/100000)*(-1);
        String longiudGps= Double.toString(iLongitudo);
        // indica si se obtuvo correctamente las coordenadas
        String streFix="";
        switch (indicadorFixSyrus){
            case "0":
                streFix= "2D GPS";
                break;
            case "1":
                streFix= "3D GPS";
                break;
            case "2":
                streFix= "2D DGPS";
                break;
            case "3":
                streFix= "3D DGPS";
                break;
            case "9":
                streFix= "Desconocido";
                break;
            default:
                streFix= "2D GPS";
                break;
        }
        // Dice la edad de las coordenadas
        String sAge="";
        switch (indicadorAgeSyrus){
            case "0":
                sAge= "No disponible";
                break;
            case "1":
                sAge= "Vieja, > 10 segundos";
                break;
            case "2":
                sAge= "Reciente, < 10 segundos";
                break;
            case "9":
                sAge= "Falla GPS";
                break;
            default:
                sAge= "No disponible";
                break;
        }

        // The reply must contain '=', or index 1 throws ArrayIndexOutOfBoundsException. The
        // master/slave values are split out but do not go into the result.
        String [] splitMasterSlave=respuestaQPV.split("=");
        String SYMasterSlave = splitMasterSlave[0];
        String masterSlave = splitMasterSlave[1].replace("<","");

        ComandoQPV cQYPV = new ComandoQPV(horaGps,  iLatitudN,  iLongitudo,  velocidadSyrus,  rumboSyrus,  streFix,  sAge);
        // Each parsed position also replaces the one stored in shared preferences, so readers of
        // the preferences see the latest position.
        new ClassSharedPreferences(mContext).setComandoQPV(cQYPV);
        return cQYPV;
    }

    // encriptar en md5
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes depend on
            // that charset.
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // The & 0xFF turns a signed byte into 0-255 before hex conversion. For example,
                // byte -1 gives "ff" and byte 10 gives "a", which is then padded to "0a", so the
                // output is always 32 hex characters.
                String s = Integer.toHexString(aByte & 0xFF);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This point is reached only if MD5 is unavailable. The caller then gets an empty string,
        // not null.
        return "";
    }

    /**
     * Valida si ya paso X cantidad de tiempo para interpretar una posicion como un movimiento
     */
    public static int validarTiempoMovimiento(Context context, int iTiempoMovimiento){
        // Returns 1 when at least iTiempoMovimiento seconds have passed since the stored last
        // movement, and 0 otherwise.
        int res = 1; // valor en caso de no se encuentre tiempo configurado
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tiempoActual;
        long tiempoUltimoMovimiento;
        long diferencia;

        tiempoActual = new Date().getTime();
        tiempoUltimoMovimiento = classSharedPreferences.getUltimoMovimiento();

        // A stored 0 means no movement has been recorded yet. The current time is saved, so the
        // first call measures 0 seconds and returns 0 unless the threshold is 0 or less.
        if(tiempoUltimoMovimiento == 0){
            classSharedPreferences.setUltimoMovimiento(tiempoActual);
            tiempoUltimoMovimiento = tiempoActual;
        }

        // The difference is in whole seconds, rounded down. For example, 90500 ms elapsed gives
        // 90, which passes a threshold of 60 but not one of 91.
        diferencia = (tiempoActual - tiempoUltimoMovimiento)/1000;

        if(diferencia < iTiempoMovimiento){ // no se ejecuta el proceso establecido
            res = 0;
        }

        return res;
    }

    /**
     * Valida si ya pasaron iTiempoDetencion segundos desde el tiempo guardado
     */
    public static boolean validarTiempo(long tiempoDetencionGuardado, int iTiempoDetencion){
        long tiempoActual = new Date().getTime();
        // For example, a saved time 5000 ms ago with iTiempoDetencion 5 gives 5, which returns
        // true. At 4999 ms it gives 4, which returns false.
        long tiempo = (tiempoActual - tiempoDetencionGuardado)/1000;

        return tiempo >= iTiempoDetencion;
    }

    /**
     * Valida si ya paso X cantidad de tiempo para interpretar una posicion como una detencion
     */
    public static int validarTiempoDetencion(Context context, int iTiempoDetencion){
        int res = 1; // valor en caso de no se encuentre tiempo configurado
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tiempoActual;
        long tiempoUltimaDetencion;
        long diferencia;

        tiempoActual = new Date().getTime();
        tiempoUltimaDetencion = classSharedPreferences.getUltimaDetencion();

        // This is the same first-call rule as for movement: the current time is stored and the
        // first result is 0.
        if(tiempoUltimaDetencion == 0){
            classSharedPreferences.setUltimaDetencion(tiempoActual);
            tiempoUltimaDetencion = tiempoActual;
        }

        diferencia = (tiempoActual - tiempoUltimaDetencion)/1000;

        if(diferencia < iTiempoDetencion){ // no se ejecuta el proceso establecido
            res = 0;
        }

        return res;
    }

    /**
     * Valida si ya paso X cantidad de tiempo para ejecutar el jobSheduler
     */
    public static int validarTiempoEnvioJobGps(Context context){
        int res = 1;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tiempoActual;
        long diferencia;
        long tiempoUltimoEnvioGps;
        int iPeriodo;

        // If reading the period throws, 120000 is stored as the period, so later calls read that
        // value.
        try{
            iPeriodo = classSharedPreferences.getPeriodoGpsAndroid();
        }catch (Exception e){
            iPeriodo = 120000;
            classSharedPreferences.setPeriodoGpsAndroid(iPeriodo);
        }

        tiempoActual = new Date().getTime();
        tiempoUltimoEnvioGps = classSharedPreferences.getUltimoEnvioGpsAndroid();

        // The elapsed time is in seconds and is compared directly with iPeriodo. A stored last
        // send of 0 makes the difference the whole epoch in seconds, so the result is 1.
        diferencia = (tiempoActual - tiempoUltimoEnvioGps)/1000;

        if(diferencia < iPeriodo){ // no se ejecuta el proceso establecido
            res = 0;
        }

        return res;
    }

    public static int validarTiempoWorker(Context context){
        int res = 1;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tiempoActual;
        long diferencia;
        long tiempoUltimaEjecucion;
        int iPeriodo = 86400000;

        tiempoActual = new Date().getTime();
        tiempoUltimaEjecucion = classSharedPreferences.getUltimaEjecucionWorker();

        // The elapsed time is in seconds, compared with iPeriodo as written.
        diferencia = (tiempoActual - tiempoUltimaEjecucion)/1000;

        if(diferencia < iPeriodo){ // no se ejecuta el proceso establecido
            res = 0;
        }

        return res;
    }

    /**
     * Valida si ya paso X cantidad de tiempo para enviar la posicion GPS
     */
    public static int validarTiempoEnvioGps(Context context){
        int res = 0;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        long tiempoActual;
        long diferencia;
        long tiempoUltimoEnvioGps;
        int iPeriodo;

        try{
            iPeriodo = classSharedPreferences.getPeriodoGpsAndroid();
            Log.i("LocalizacionService", "periodo"+iPeriodo);
        }catch (Exception e){
            iPeriodo = 120000;
            classSharedPreferences.setPeriodoGpsAndroid(iPeriodo);
        }

        tiempoActual = new Date().getTime();
        tiempoUltimoEnvioGps = classSharedPreferences.getUltimoEnvioGpsAndroid();

        // This is the same seconds comparison as the job check. The result is set explicitly on
        // both branches.
        diferencia = (tiempoActual - tiempoUltimoEnvioGps)/1000;
        Log.i("LocalizacionService", "diferenciaTiempo: "+diferencia);
        if(diferencia < iPeriodo){ // no se ejecuta el proceso establecido
            res = 0;
        }else
            res = 1;

        return res;
    }


    /**
     * Valida si ya paso X cantidad de tiempo para ejecutar el servicio
     */
    public static int validarTiempoEnvio(Context context){
        int res = 1;
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
        int iPeriodo;
        long tiempoActual;
        long tiempoPreviousApi;
        long diferencia;

        try{
            // The period is stored as text. A missing or non-numeric value makes parseInt throw,
            // and 120000 is then written back as text.
            iPeriodo = Integer.parseInt(classSharedPreferences.getRemotePeriodoServicio());
        }catch (Exception e){
            iPeriodo = 120000;
            classSharedPreferences.setRemotePeriodoServicio(Integer.toString(iPeriodo));
        }

        tiempoActual = new Date().getTime();
        String tmpServicioUltimoEnvio = classSharedPreferences.getServicioUltimoEnvio();

        // A null or empty stored value counts as 0, so the elapsed time is the full epoch and the
        // service runs (returns 1). A non-numeric value throws NumberFormatException to the
        // caller.
        if(tmpServicioUltimoEnvio != null && !tmpServicioUltimoEnvio.isEmpty())
            tiempoPreviousApi = Long.parseLong(tmpServicioUltimoEnvio);
        else
            tiempoPreviousApi = 0;

        Date dateServicioUltimoEnvio = new Date(tiempoPreviousApi);
        // Unlike the GPS checks, this difference is in milliseconds and is compared with iPeriodo
        // as is.
        diferencia = (tiempoActual - tiempoPreviousApi);

        if(diferencia < iPeriodo){ // no se ejecuta el proceso establecido
            res = 0;
        }

        return res;
    }

    // iOpcion 2 muestra el dialogo; cualquier otra opcion cierra pDialog
    public ProgressDialog manejoDialogoProgreso(int iOpcion, Activity act, ProgressDialog pDialog){
        try {
            switch (iOpcion){
                case 2:
                    // The field is replaced on every show, so a dialog shown earlier is no longer
                    // held here. Callers must keep the returned instance to close it later.
                    progressDialog = null;
                    if(act != null){
                        progressDialog = new ProgressDialog(act);
                        // no se cancele la ejecucion
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        // hace la animacion de las esquinas redondeadas
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        progressDialog.show();
                        // The custom layout is set after show(), replacing the default dialog
                        // content once the window exists.
                        progressDialog.setContentView(R.layout.progress_dialog);
                        return progressDialog;
                    } else
                        return null;
                default:
                    // Closing uses the passed-in dialog, not the field. With null, this does
                    // nothing and null is returned.
                    if(pDialog != null){
                        pDialog.dismiss();
                    }
                    break;
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return null;
    }

    public static Drawable consultarIconoMacroAdicional(int iPosicionMacro, HashMap<String, String> hmMacros, Context context){
        String sValor = "";
        Drawable iIcono;
        // The value at the given position is compared with the values stored under keys "11" to
        // "16". If the position is missing, the default icon is kept.
        sValor = hmMacros.get(Integer.toString(iPosicionMacro));
        iIcono = context.getResources().getDrawable(R.mipmap.ic_file_multiple_black_24dp);
        if(sValor != null){
            // The checks are not exclusive. If several keys hold the same value, the later check
            // wins, so "16" overrides "11". A missing key gives null, and equals(null) is false.
            if(sValor.equals(hmMacros.get("11")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_food_fork_drink_black_24dp);
            if(sValor.equals(hmMacros.get("12")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_gas_station_black_24dp);
            if(sValor.equals(hmMacros.get("13")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_wrench_black_24dp);
            if(sValor.equals(hmMacros.get("14")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_alert_circle_black_24dp);
            if(sValor.equals(hmMacros.get("15")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_human_handsup_black_24dp);
            if(sValor.equals(hmMacros.get("16")))
                iIcono = context.getResources().getDrawable(R.mipmap.ic_seat_individual_suite_black_24dp);
        }
        return iIcono;
    }

    public static int consultarIntIconoMacroAdicional(int iPosicionMacro, HashMap<String, String> hmMacros, Context context){
        String sValor = "";
        int iIcono = R.mipmap.ic_file_multiple_black_24dp;
        sValor = hmMacros.get(Integer.toString(iPosicionMacro));

        if(sValor != null){
            // This uses the same matching rules as the Drawable version, with later keys
            // overriding earlier ones, but it returns the resource id.
            if(sValor.equals(hmMacros.get("11")))
                iIcono = R.mipmap.ic_food_fork_drink_black_24dp;
            if(sValor.equals(hmMacros.get("12")))
                iIcono = R.mipmap.ic_gas_station_black_24dp;
            if(sValor.equals(hmMacros.get("13")))
                iIcono = R.mipmap.ic_wrench_black_24dp;
            if(sValor.equals(hmMacros.get("14")))
                iIcono = R.mipmap.ic_alert_circle_black_24dp;
            if(sValor.equals(hmMacros.get("15")))
                iIcono = R.mipmap.ic_human_handsup_black_24dp;
            if(sValor.equals(hmMacros.get("16")))
                iIcono = R.mipmap.ic_seat_individual_suite_black_24dp;
        }
        return iIcono;
    }

    /********************************
     * Redimensiona un Bitmap a un tamaño especificado
     ********************************/
    public static Bitmap redimensionarImagenMaximo(Bitmap mBitmap, float newWidth, float newHeigth){
        //Redimensionamos
        try{
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();

            Matrix matrix = new Matrix();
            // The target sizes are absolute pixels, turned into scale factors without keeping the
            // aspect ratio. For example, 200x100 to 100x100 gives factors 0.5 and 1.0.
            matrix.postScale(newWidth/width,newHeigth/height);
            return Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
        }catch (Exception e){}
        // Any failure, including a null bitmap or a zero size, returns the input bitmap unchanged.
        return mBitmap;
    }

    public static void sincronizarImagenConductor(Bitmap bmpImagenConductor, Context context, String headerRequest){
        ClassSharedPreferences classSharedPrefe = new ClassSharedPreferences(context);
        String rutaImagenConductor;
        rutaImagenConductor = classSharedPrefe.getPathFotoConductor();

        // If a saved path exists, that file is overwritten in place. Otherwise a new file is
        // created and its path saved, so later calls reuse it.
        if(rutaImagenConductor!= null &&!rutaImagenConductor.isEmpty()){
            FileOutputStream out = null;
            try {
                File foto =  new File(rutaImagenConductor);
                out = new FileOutputStream(foto);
                // PNG is a lossless format, the compression factor (90) is ignored
                bmpImagenConductor.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            // si no hay una imagen guardada para el conductor la crea
            File newFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            try {
                // createTempFile adds a unique middle part to the name, so each call on this
                // branch makes a new file rather than replacing an old one.
                File foto =  File.createTempFile("conductorVim", ".jpg", newFolder);
                FileOutputStream out = new FileOutputStream(foto);
                // PNG is a lossless format, the compression factor (90) is ignored
                bmpImagenConductor.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                // The path is saved only after the write succeeds. If the write throws, the next
                // call creates another new file.
                classSharedPrefe.setPathFotoConductor(foto.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void actualizarImagenConductor(Bitmap photo, Context mContext, String rutaCompletaFoto, String headerRequest){
        FileOutputStream outt = null;
        File file = new File(Environment.getExternalStorageDirectory(), Constantes.MEDIA_DIRECTORY + headerRequest);
        boolean exists = file.exists();
        // The image is written only if the media directory exists or mkdirs succeeds. The target
        // file itself comes from rutaCompletaFoto, not from this directory.
        if (!exists) {
            exists = file.mkdirs();
        }
        // Creamos el archivo donde se guardará la imagen
        if (exists){
            Long consecutive = System.currentTimeMillis() / 1000;
            File fileImage = new File(rutaCompletaFoto);
            try {
                outt = new FileOutputStream(fileImage);
                // PNG is a lossless format, the compression factor (90) is
                // ignored
                photo.compress(Bitmap.CompressFormat.PNG, 90, outt);
                outt.flush();
                outt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Se utiliza descargarFoto para descargar la imagen de la foto del conductor.
     * */
    public static void downloadDocumentos(Context mContext, String idUnicoDocumentos){
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(mContext);
        ConductorBO cConductor = classSharedPreferences.getConductor();

        String direccionServidor = "api/Conductor/DescargarFotoConductord";
        // The server name and the local name share the same "id/cedula.jpg" tail. For example, id
        // "abc" and cedula "123" request "?imagen=abc/123.jpg" and save to .../abc/123.jpg.
        String imagenServidor = idUnicoDocumentos + "/" + cConductor.getCedula() + ".jpg";
        direccionServidor = direccionServidor+"/?imagen="+imagenServidor;

        String imagenPersistente = Environment.getExternalStorageDirectory() + File.separator + Constantes.MEDIA_DIRECTORY + File.separator + idUnicoDocumentos + "/" + cConductor.getCedula() + ".jpg";
        ComunicacionVolleyImagenes mVolley = new ComunicacionVolleyImagenes();
        // The result arrives asynchronously and is announced through the
        // "BROADCAST_DOWNLOAD_DOCUMENTOS" action, so callers must listen for it rather than read
        // the file right away.
        mVolley.descargarFoto(direccionServidor, imagenPersistente, mContext, "BROADCAST_DOWNLOAD_DOCUMENTOS", "/"+idUnicoDocumentos);
    }

}
