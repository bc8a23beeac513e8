package com.norrimex.logivim.Utilidades;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrimex.logivim.BaseDatos.BO.CiudadColtanquesBO;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.Business.CiudadesColtanquesBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolley;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilidades {

    /**
     * Returns one of several fixed Spanish status strings rather than a boolean; callers must
     * compare against those exact texts.
     */
    public static String verificadorContenedores(String mensaje, Context cont) {

        try {
            char arreglo[] = mensaje.toCharArray();

            int d1 = 0;// Denota el primer digito
            int d2 = 0;// Denota el segundo digito numeral de la cadena
            int d3 = 0;// Denota el tercer digito numeral de la cadena
            int d4 = 0;// Denota el cuarto digito numeral de la cadena
            int d5 = 0;// Denota el quinto digito numeral de la cadena
            int d6 = 0;// Denota el sexto digito numeral de la cadena
            int d7 = 0;// Denota el septimo digito numeral de la cadena
            int d8 = 0;// Denota el octavo digito numeral de la cadena
            int d9 = 0;// Denota el noveno digito numeral de la cadena
            int d10 = 0;// Denota el decimo digito numeral de la cadena


            // Only the first ten characters are weighted; any characters after position 11 are
            // ignored.
            for (int i = 0; i < arreglo.length; i++) {

                String cadena = String.valueOf(arreglo[i]);
                int numeral;
                switch (i) {
                    case 0:

                        // The first four positions must be letters that the conversion maps to a
                        // nonzero value; a zero result means the character is not accepted and the
                        // check stops at once.
                        numeral = tranformacionLetrasContenedores(cadena);
                        if (numeral != 0) {

                            //1*2^0
                            d1 = (int) (numeral * (Math.pow(2, 0)));
                        } else {
                            return "Error de identificación";
                        }

                        break;
                    case 1:
                        numeral = tranformacionLetrasContenedores(cadena);
                        if (numeral != 0) {
                            //2*2^1
                            d2 = (int) (numeral * (Math.pow(2, 1)));
                        } else {
                            return "Error de identificación";
                        }

                        break;
                    case 2:
                        numeral = tranformacionLetrasContenedores(cadena);
                        if (numeral != 0) {
                            //3*2^2
                            d3 = (int) (numeral * (Math.pow(2, 2)));
                        } else {
                            return "Error de identificación";
                        }

                        break;
                    case 3:
                        numeral = tranformacionLetrasContenedores(cadena);
                        if (numeral != 0) {
                            //4*2^3
                            d4 = (int) (numeral * (Math.pow(2, 3)));
                        } else {
                            return "Error de identificación";
                        }

                        break;
                    case 4:
                        try {
                            //5*2^4
                            d5 = Integer.parseInt(cadena) * (int) (Math.pow(2, 4));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }
                        break;
                    case 5:
                        try {
                            //6*2^5
                            d6 = Integer.parseInt(cadena) * (int) (Math.pow(2, 5));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }
                        break;
                    case 6:
                        try {
                            //7*2^6
                            d7 = Integer.parseInt(cadena) * (int) (Math.pow(2, 6));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }
                        break;
                    case 7:
                        try {
                            //8*2^7
                            d8 = Integer.parseInt(cadena) * (int) (Math.pow(2, 7));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }
                        break;
                    case 8:
                        try {
                            //9*2^8
                            d9 = Integer.parseInt(cadena) * (int) (Math.pow(2, 8));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }
                        break;
                    case 9:
                        try {
                            //10*2^9
                            d10 = Integer.parseInt(cadena) * (int) (Math.pow(2, 9));
                        } catch (Exception error) {
                            return "Error de identificación";
                        }

                        break;
                }


            }

            // Each position i contributes value(char) * 2^i, and the total is reduced mod 11
            // below. Example: digits 0..9 all equal to 1 give 1+2+4+...+512 = 1023, and 1023 mod
            // 11 = 0.
            int sum = d1 + d2 + d3 + d4 + d5 + d6 + d7 + d8 + d9 + d10;

            int div;

            // residuo de la suma dividida entre 11
            String divstr = Double.toString(sum / 11.0);

            String arr[] = divstr.split("\\.");
            div = Integer.parseInt(arr[0]);

            div = sum - (div * 11);

            int verificar = 0;
            // A remainder of 10 cannot be a single digit, so it maps to 0; a check digit of 0
            // therefore accepts both remainders 0 and 10.
            if (div == 10) {
                verificar = 0;
            } else {
                verificar = div;
            }


            String digitoVerificador = Integer.toString(verificar);

            // The check digit is read from position 11; inputs shorter than 11 characters throw
            // here and fall to the outer catch, returning "error" instead of an identification
            // message.
            String digitoIdenti = String.valueOf(arreglo[10]);

            if (digitoVerificador.equals(digitoIdenti)) {

                return "Identificación valida";
            } else {

                return "Verificacion incorrecta valide la información";
            }


        } catch (Exception error) {
            error.printStackTrace();
            return "error";
        }
    }

    /**
     * Scans the text, with whitespace removed, for four letters followed directly by seven digits
     * and returns the first such 11-character match; any other character restarts the search.
     */
    public static String reconocimientoIdentificacionTrailer(Context context, String mensaje) {

        boolean bandNuevoTrailer = false;
        boolean bandDigitos = false;
        int estado = 1; // 1: letras, 2: digitos, 3: identificacion completa
        int indiceLetras = 1;
        int indiceDigitos = 1;
        List<String> listaCaracteres = new ArrayList<>();
        try {

            String eximirEspacios = mensaje.replaceAll("\\s", "");
            // Fewer than 11 non-space characters cannot contain four letters plus seven digits.
            if (eximirEspacios.length() < 11) {
                return "Identificación no encontrada";
            }

            char cadenaAnalizar[] = eximirEspacios.toCharArray();

            for (int i = 0; i < cadenaAnalizar.length; i++) {

                String letra = String.valueOf(cadenaAnalizar[i]);
                if (estado == 1) {
                    if (Character.isLetter(cadenaAnalizar[i])) {

                        listaCaracteres.add(letra);

                        //se toman 4 caracteres de tipo letra.
                        indiceLetras++;
                        // indiceLetras starts at 1, so after the fourth letter it reaches 5 and
                        // the scan moves to the digit state on the next character.
                        if (indiceLetras > 4) {
                            bandDigitos = false;
                            estado = 2;
                            continue;
                        }

                    } else {
                        //En el evento que encuentre otro tipo de caracter se reinicia la busqueda.
                        listaCaracteres = new ArrayList<>();
                        bandNuevoTrailer = false;
                        indiceLetras = 1;
                    }
                }

                if (estado == 2) {
                    if (Character.isDigit(cadenaAnalizar[i])) {
                        listaCaracteres.add(letra);
                        bandDigitos = true;

                        //se toman 7 caracteres de tipo digito.
                        indiceDigitos++;
                        // indiceDigitos starts at 1, so the seventh digit makes it 8 and completes
                        // the match; later characters are still looped over but no state handles
                        // estado 3, so the first match is kept.
                        if (indiceDigitos > 7) {
                            estado = 3;
                            bandNuevoTrailer = true;
                        }

                    } else {

                        // While no digit has been seen yet, a fifth letter slides the window so
                        // that the last four letters are kept. Example: "ABCDE1234567" yields
                        // "BCDE1234567".
                        if (!bandDigitos) {
                            if (Character.isLetter(cadenaAnalizar[i])) {
                                //se conservan las ultimas 4 letras
                                listaCaracteres.remove(0);
                                listaCaracteres.add(letra);
                                continue;
                            }
                        }
                        // A letter after digits have started, or any other character, discards
                        // everything, including the current character, and the search begins again
                        // with letters.
                        listaCaracteres = new ArrayList<>();
                        bandNuevoTrailer = false;
                        estado = 1;
                        indiceLetras = 1;
                        indiceDigitos = 1;
                    }
                }
            }

            if (bandNuevoTrailer) {
                StringBuilder trailer = new StringBuilder();
                for (String caracter : listaCaracteres) {
                    trailer.append(caracter);
                }
                return trailer.toString();

            } else {
                return "Identificación no encontrada";
            }

        } catch (Exception error) {
            error.printStackTrace();
            return "Identificación no encontrada";
        }

    }

    /**
     * True when the last sent macro is newer than the configured number of days; it also stores an
     * active flag of 1 (true) or 2 (false) as a side effect.
     */
    public static boolean validarEnvioMacrosConductor(Context cont) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(cont);
        long periodoConsultaCargas = 8;

        boolean resultado;

        try {
            // If reading the stored period fails, the default of 8 days is kept.
            periodoConsultaCargas = classSharedPreferences.getPeriodoConsultaCargas();

        } catch (Exception error) {
        }

        long fechaActual = new Date().getTime();

        // 1 dia = 86400 seg [* 1000 para ms]
        int milisegundos = 1000; //ms
        // The 86400000 product fits in an int, and multiplying by the long period then widens the
        // result. Example: the default of 8 days gives 691200000 ms.
        long diasSegundos = ((24 * 3600) * milisegundos) * periodoConsultaCargas; //diaHr*ms * cantidad dias

        long tiempoFechaLimite = fechaActual - diasSegundos;

        long fechaGuardada = classSharedPreferences.getFechaUltimaMacroEnviada();


        // A stored timestamp that falls exactly on the limit counts as inactive.
        if (tiempoFechaLimite < fechaGuardada) {
            resultado = true;
            classSharedPreferences.setBandConductorActivo(1);
        } else {
            classSharedPreferences.setBandConductorActivo(2);
            resultado = false;
        }

        return resultado;
    }

    /**
     * Genera un sonido de alerta cuando aparezcan cargas disponibles para el conductor.
     */
    public static void alertarNuevaCarga(Context cont) {

        ClassSharedPreferences cs = new ClassSharedPreferences(cont);
        ConductorBO conductor = cs.getConductor();
        String mensajeConductor = conductor.nombre;

        String mensajeNotificacion = " ";

        ((AplicationClass) cont).sonidoCargaColtanques(mensajeConductor, mensajeNotificacion);
    }

    /**
     * Parses each city, persists it, and returns the list. A malformed entry stops parsing, so the
     * result holds only the cities before it, which are already saved.
     */
    public static List<CiudadColtanquesBO> obtenerCiudadesColtanques(JSONArray jsonArray, Context context) {

        List<CiudadColtanquesBO> listaCiudadesCol = new ArrayList<>();
        try {
            int size = jsonArray.length();

            long codCiudad;
            String nombreCiudad;
            int idDepartamento;
            String nombreDepartamento;
            int idRegional;
            String nombreRegional;
            int estado;

            CiudadesColtanquesBusiness ciudadesColtanquesBusiness = new CiudadesColtanquesBusiness(context);

            for (int i = 0; i < size; i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                codCiudad = object.getLong(Constantes.CIUDADES_COLTANUES_COD_CIUDAD);
                nombreCiudad = object.getString(Constantes.CIUDADES_COLTANUES_NOMBRE_CIUDAD);
                idDepartamento = object.getInt(Constantes.CIUDADES_COLTANUES_ID_DEPARTAMENTO);
                nombreDepartamento = object.getString(Constantes.CIUDADES_COLTANUES_NOMBRE_DEPARTAMENTO);
                idRegional = object.getInt(Constantes.CIUDADES_COLTANUES_ID_REGIONAL);
                nombreRegional = object.getString(Constantes.CIUDADES_COLTANUES_NOMBRE_REGIONAL);
                estado = object.getInt(Constantes.CIUDADES_COLTANUES_ESTADO);

                CiudadColtanquesBO ciudadColtanquesBO = new CiudadColtanquesBO();

                ciudadColtanquesBO.codigoCiudad = codCiudad;
                ciudadColtanquesBO.nombreCiudad = nombreCiudad;
                ciudadColtanquesBO.idDepartamento = idDepartamento;
                ciudadColtanquesBO.nombreDepartamento = nombreDepartamento;
                ciudadColtanquesBO.idRegional = idRegional;
                ciudadColtanquesBO.nombreRegional = nombreRegional;
                ciudadColtanquesBO.estado = estado;

                ciudadesColtanquesBusiness.crearActualizarVehiculo(ciudadColtanquesBO);

                listaCiudadesCol.add(ciudadColtanquesBO);

            }
        } catch (Exception error) {
            error.printStackTrace();
        }


        return listaCiudadesCol;
    }

    /**
     * Se maneja variables de band para tratar el conductor.
     */
    public static JSONObject procesarBanderasConductor(JSONObject jsonConductor, Context cont, String tipoOperacion) {
        JSONObject jsonObject = null;

        try {
            ClassSharedPreferences cs = new ClassSharedPreferences(cont);
            //guarda el json del conductor
            cs.setJsonConductor(jsonConductor.toString());

            jsonObject = new JSONObject();
            // 1000 remains when the driver sends a flag value other than 0 or 1.
            jsonObject.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, 1000);

            try {
                int bandUltimaMilla = jsonConductor.getInt(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON);

                if (bandUltimaMilla == 1) {
                    cs.setBandUltimaMilla(1);
                    jsonObject.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, 1);
                }

                if (bandUltimaMilla == 0) {
                    cs.setBandUltimaMilla(0);
                    jsonObject.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, 0);
                }

            } catch (Exception error) {
                cs.setBandUltimaMilla(0);
                jsonObject.put(Constantes.BAND_ULTIMA_MILLA_VARIABLES_CRITICAS_JSON, 0);
                error.printStackTrace();
            }

            try {
                jsonConductor.getInt("bandPosicionamiento");
            } catch (Exception error) {
                error.printStackTrace();
            }

            try {
                jsonConductor.getInt("bandActulizacionCritica");
            } catch (Exception error) {
                error.printStackTrace();
            }

            try {
                jsonConductor.getInt("tipoMenu");
            } catch (Exception error) {
                error.printStackTrace();
            }

        } catch (Exception error) {
            error.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Administrador de fotos.
     */
    public static void addAdministradorFotos(String placa, long idTerceroConductor, JSONObject ARGjsonImagen, Context ARGcont) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(ARGcont);
        String listaImagenesGuardadas = classSharedPreferences.getAdministradorFotosJson();

        if (listaImagenesGuardadas == null) {

            JSONArray jsonArrayImagenes = new JSONArray();
            jsonArrayImagenes.put(ARGjsonImagen);

            JSONObject jsonObjectImagenes = new JSONObject();
            try {
                jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_PLACA_JSON, placa);
                jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_ID_CONDUCTOR_JSON, idTerceroConductor);
                jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_LISTA_JSON, jsonArrayImagenes);

                classSharedPreferences.setAdministradorFotosJson(jsonObjectImagenes.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            if (!listaImagenesGuardadas.equals("")) {
                // The stored text is parsed with Gson first and then re-read as org.json;
                // malformed stored text makes Gson throw an exception that is not caught here,
                // since it is not a JSONException.
                JsonObject jsonObject = new Gson().fromJson(listaImagenesGuardadas, JsonObject.class);

                try {

                    JSONObject jsonObjectImagenes = new JSONObject(jsonObject.toString());
                    // A stored record without the list key throws JSONException, and the image is
                    // dropped without being saved.
                    JSONArray jsonArrayImagenes = jsonObjectImagenes.getJSONArray(Constantes.ADMIN_FOTOS_LISTA_JSON);
                    jsonArrayImagenes.put(ARGjsonImagen);

                    jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_LISTA_JSON, jsonArrayImagenes);

                    classSharedPreferences.setAdministradorFotosJson(jsonObjectImagenes.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                JSONArray jsonArrayImagenes = new JSONArray();
                jsonArrayImagenes.put(ARGjsonImagen);

                JSONObject jsonObjectImagenes = new JSONObject();
                try {
                    jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_PLACA_JSON, placa);
                    jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_ID_CONDUCTOR_JSON, idTerceroConductor);
                    jsonObjectImagenes.put(Constantes.ADMIN_FOTOS_LISTA_JSON, jsonArrayImagenes);

                    classSharedPreferences.setAdministradorFotosJson(jsonObjectImagenes.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Agrega un error al administrador de errores con los datos del conductor y la ubicacion.
     */
    public static void addAdministradorErrorCatch(String path, Context cont, JSONObject arrayError) {

        try {
            Log.d("AdministradorErrorCatch", "Inicio");
            if (path == null) {
                path = "Error en el mensaje";
            }
            Log.d("AdministradorErrorCatch", "Error: " + path);


            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(cont);
            ConductorBO conductorBO = classSharedPreferences.getConductor();

            long idConductor = conductorBO.getIdBaseDatos();
            String placa = conductorBO.getPlacaVehiculoAsignado();
            String fechaEvento = Long.toString(new Date().getTime() / 1000);
            String latitud = classSharedPreferences.getLatitudLocalizacion();
            String longitud = classSharedPreferences.getLongitudLocalizacion();

            // Stored latitude and longitude must be numeric strings; null or text fails here and
            // skips the whole entry.
            double latituD = Double.parseDouble(latitud);
            double longitud2D = Double.parseDouble(longitud);

            // "0" is kept as the version when the package cannot be found.
            String versionApp = "0";
            try {
                versionApp = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            JSONObject jsonObjectError = new JSONObject();
            try {
                jsonObjectError.put(Constantes.ADMIN_ERRORES_TIPO_JSON, 4);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_ERRORES_JSON, path);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_FECHA_EVENTO_JSON, fechaEvento);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_DATOS_JSON, arrayError);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_VERSION_APP_JSON, versionApp);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_LATITUD_JSON, latituD);
                jsonObjectError.put(Constantes.ADMIN_ERRORES_LONGITUD_JSON, longitud2D);

                addAdministradorError(placa, idConductor, jsonObjectError, cont);

            } catch (JSONException e) {
                Log.d("AdministradorErrorCatch", "JSONException: ");
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.d("AdministradorErrorCatch", "Exception: " + e.getMessage());
        }

    }



    /**
     * Same append-or-create pattern as the photo store. The device maker and model are written
     * only when the record is first created.
     */
    public static void addAdministradorError(String placa, long idConductor, JSONObject ARGjsonError, Context ARGcont) {
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(ARGcont);
        String listaErroresGuardados = classSharedPreferences.getAdministradorErroresJson();

        String marca = Build.MANUFACTURER;
        String modelo = Build.MODEL;

        if (listaErroresGuardados == null) {

            JSONArray jsonArrayErrores = new JSONArray();
            jsonArrayErrores.put(ARGjsonError);

            JSONObject jsonObjectErrores = new JSONObject();
            try {
                jsonObjectErrores.put(Constantes.ADMIN_ERRORES_PLACA_JSON, placa);
                jsonObjectErrores.put(Constantes.ADMIN_ERRORES_ID_CONDUCTOR_JSON, idConductor);
                jsonObjectErrores.put(Constantes.ADMIN_ERRORES_MARCA_TELEFONO_JSON, marca);
                jsonObjectErrores.put(Constantes.ADMIN_ERRORES_MODELO_TELEFONO_JSON, modelo);
                jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LISTA_ERRORES_JSON, jsonArrayErrores);

                classSharedPreferences.setAdministradorErroresJson(jsonObjectErrores.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            if (!listaErroresGuardados.equals("")) {
                JsonObject jsonObject = new Gson().fromJson(listaErroresGuardados, JsonObject.class);

                try {

                    JSONObject jsonObjectErrores = new JSONObject(jsonObject.toString());
                    // A stored record without the list key throws JSONException, and the error
                    // entry is not saved.
                    JSONArray jsonArrayErrores = jsonObjectErrores.getJSONArray(Constantes.ADMIN_ERRORES_LISTA_ERRORES_JSON);
                    jsonArrayErrores.put(ARGjsonError);

                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LISTA_ERRORES_JSON, jsonArrayErrores);

                    classSharedPreferences.setAdministradorErroresJson(jsonObjectErrores.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                JSONArray jsonArrayErrores = new JSONArray();
                jsonArrayErrores.put(ARGjsonError);

                JSONObject jsonObjectErrores = new JSONObject();
                try {
                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_PLACA_JSON, placa);
                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_ID_CONDUCTOR_JSON, idConductor);
                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_MARCA_TELEFONO_JSON, marca);
                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_MODELO_TELEFONO_JSON, modelo);
                    jsonObjectErrores.put(Constantes.ADMIN_ERRORES_LISTA_ERRORES_JSON, jsonArrayErrores);

                    classSharedPreferences.setAdministradorErroresJson(jsonObjectErrores.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sends the last stored location with speed, accuracy and heading fixed at "0", GPS state 0,
     * and the event time in seconds, marking the sender as the origin.
     */
    public static void sendPosicionWorker(String TAG, Context context) {
        int estadoGPS = 0; //No se encuentra activo el GPS
        ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);

        //se obtiene la posi y se hace el envio.
        ConductorBO conductorBO = classSharedPreferences.getConductor();
        String placa = conductorBO.getPlacaVehiculoAsignado();
        String conductor = Long.toString(conductorBO.getIdBaseDatos());

        String latitud = classSharedPreferences.getLatitudLocalizacion();
        String longitud = classSharedPreferences.getLongitudLocalizacion();
        String velocidad = "0";
        String exactitud = "0";
        String grados = "0";
        long fechaEvento = new Date().getTime();
        fechaEvento = fechaEvento / 1000;
        String hipervinculo = "0";
        String empresa = classSharedPreferences.getCodigoCliente();
        String tipoServicio = "0";
        String remesa = "0";
        String macro = "0";
        String novedad = "0";
        //estado en servicio
        String estado = "1";
        int versionC = 0;
        String adicional = "sendPosicionWorker"; //indica el origen del envio
        try {
            // versionCode stays 0 if the package lookup fails.
            versionC = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionCode = Integer.toString(versionC);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Constantes.UBICACION_PLACA, placa);
        params.put(Constantes.UBICACION_CONDUCTOR, conductor);
        params.put(Constantes.UBICACION_LATITUD, latitud);
        params.put(Constantes.UBICACION_LONGITUD, longitud);
        params.put(Constantes.UBICACION_VELOCIDAD, velocidad);
        params.put(Constantes.UBICACION_EXACTITUD, exactitud);
        params.put(Constantes.UBICACION_GRADOS, grados);
        params.put(Constantes.UBICACION_FECHA_EVENTO, Long.toString(fechaEvento));
        params.put(Constantes.UBICACION_DIRECCION, hipervinculo);
        params.put(Constantes.UBICACION_EMPRESA, empresa);
        params.put(Constantes.UBICACION_DESPACHO, tipoServicio);
        params.put(Constantes.UBICACION_REMESA, remesa);
        params.put(Constantes.UBICACION_MACRO, macro);
        params.put(Constantes.UBICACION_OBSERVACIONES, novedad);
        params.put(Constantes.UBICACION_ESTADO, estado);
        params.put(Constantes.UBICACION_VERSION, versionCode);
        params.put(Constantes.UBICACION_ESTADO_GPS, Integer.toString(estadoGPS));
        params.put(Constantes.UBICACION_ADICIONAL, adicional);

        ComunicacionVolley comunicacionVolley = new ComunicacionVolley();
        comunicacionVolley.enviarDatosServidorLogiVIM("insertarPosicionAndroid", params, context, TAG);

    }

}
