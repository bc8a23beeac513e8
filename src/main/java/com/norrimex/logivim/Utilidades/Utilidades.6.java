package com.norrimex.logivim.Utilidades;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Log;
import com.norrimex.logivim.BaseDatos.BO.CalificacionParametrosVIM;
import com.norrimex.logivim.BaseDatos.BO.CalificacionVIM;
import com.norrimex.logivim.BaseDatos.BO.ClienteFinalVIM;
import com.norrimex.logivim.BaseDatos.BO.ConductorBO;
import com.norrimex.logivim.BaseDatos.BO.ConstantesVIM;
import com.norrimex.logivim.BaseDatos.BO.DespachoBO;
import com.norrimex.logivim.BaseDatos.BO.DocumentosBO;
import com.norrimex.logivim.BaseDatos.BO.JornadaHs;
import com.norrimex.logivim.BaseDatos.BO.MensajeBO;
import com.norrimex.logivim.BaseDatos.BO.RelacionMacroCirculoBO;
import com.norrimex.logivim.BaseDatos.BO.RemesaBO;
import com.norrimex.logivim.BaseDatos.Business.ConstantesVimBusiness;
import com.norrimex.logivim.BaseDatos.Business.JornadaHsBusiness;
import com.norrimex.logivim.Comunicacion.ComunicacionVolleyImagenes;
import com.norrimex.logivim.Servicio.GpsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utilidades {

    //PUBLIC
    public static void downloadFotoConductor(final Context context) {
        ClassSharedPreferences pref = new ClassSharedPreferences(context);
        ConductorBO conductorBO = pref.getConductor();
        ComunicacionVolleyImagenes comunicacionVolleyImagenes = new ComunicacionVolleyImagenes();
        String urlImagen = "api/Conductor/DescargarFotoConductord/?imagen=Conductor/"+ conductorBO.getCedula() +".jpg";
        comunicacionVolleyImagenes.descargarFoto(urlImagen,Environment.getExternalStorageDirectory() + File.separator + Constantes.MEDIA_DIRECTORY+File.separator +"Conductor/"+ conductorBO.getCedula() +".jpg", context,"BROADCAST_DOWNLOAD_FOTO","/Conductor");
    }

    /**
     * Maps the server array into DocumentosBO objects with local id 0. Every field is required.
     * The first bad item ends parsing, and the items before it are returned, so the result can be
     * a shorter list instead of an error.
     */
    public static List<DocumentosBO> obtenerListaCargasServidor(JSONArray datos,Context context) {
        List<DocumentosBO> listaDocumentosBO = new ArrayList<>();
        try {
            int cantidadItems = datos.length();
            for (int i = 0; i < cantidadItems; i++) {
                JSONObject jsonobject = datos.getJSONObject(i);
                long idDocumentos = jsonobject.getLong(Constantes.DOCUMENTOS_ID);
                long idConductor = jsonobject.getLong(Constantes.DOCUMENTOS_ID_CONDUCTOR);
                String placa = jsonobject.getString(Constantes.DOCUMENTOS_PLACA);
                int tipoDocumento = jsonobject.getInt(Constantes.DOCUMENTOS_TIPO_DOCUMENTO);
                String carpeta = jsonobject.getString(Constantes.DOCUMENTOS_CARPETA);
                String foto = jsonobject.getString(Constantes.DOCUMENTOS_FOTO);
                int estado = jsonobject.getInt(Constantes.DOCUMENTOS_ESTADO);
                DocumentosBO documentosBO = new DocumentosBO(0, idDocumentos, idConductor, placa, tipoDocumento, carpeta, foto, estado);



                listaDocumentosBO.add(documentosBO);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        
        
        return listaDocumentosBO;
    }

    /**
     * Unlike the documents parser, each field here is optional. A missing or non-integer field
     * becomes 0, so a malformed item still yields an entry. Only a non-object element ends the
     * loop early.
     */
    public static List<RelacionMacroCirculoBO> obtenerListaRelacionMacroServidor(JSONArray datos,Context context) {
        List<RelacionMacroCirculoBO> listaRelacionMacroCirculoBOPBOS = new ArrayList<>();
        try {
            int cantidadItems = datos.length();
            for (int i = 0; i < cantidadItems; i++) {
                JSONObject jsonobject = datos.getJSONObject(i);
                int id = 0;
                int idMacro = 0;
                int idCirculoServicio = 0;
                int estado = 0;
                int orden = 0;

                try {
                    id = jsonobject.getInt(Constantes.RELACION_ID);
                } catch (Exception ex) {

                }

                try {
                    idMacro = jsonobject.getInt(Constantes.RELACION_ID_MACRO);
                } catch (Exception ex) {

                }

                try {
                    idCirculoServicio = jsonobject.getInt(Constantes.RELACION_ID_CIRCULO_SERVICIO);
                } catch (Exception ex) {

                }

                try {
                    estado = jsonobject.getInt(Constantes.RELACION_ESTADO);
                } catch (Exception ex) {

                }

                try {
                    orden = jsonobject.getInt(Constantes.RELACION_ORDEN);
                } catch (Exception ex) {

                }

                RelacionMacroCirculoBO relacionMacroCirculoBO = new RelacionMacroCirculoBO(0, id,idMacro, idCirculoServicio, estado, orden);

                listaRelacionMacroCirculoBOPBOS.add(relacionMacroCirculoBO);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaRelacionMacroCirculoBOPBOS;
    }

    /**
     * Builds JornadaHs records from the server array and, as a side effect, creates or updates
     * each one in the local database. Items are walked from last to first, so the returned list is
     * in reverse server order. The GPS period of the last item processed, which is the first
     * server item, is the one left in preferences. A missing or mistyped field stops the loop, but
     * records saved before the failure stay saved and are also returned.
     */
    public static List<JornadaHs> obtenerJornadaHs(JSONArray datos,Context context) {
        List<JornadaHs> listaJornadaHs = new ArrayList<>();
        try {
            //Instancia de clase de base de datos
            JornadaHsBusiness jornadaHsBusiness = new JornadaHsBusiness(context);

            int cantidadItems = datos.length();
            //Se recorre la lista del servidor en orden inverso
            for (int i = (cantidadItems - 1); i >= 0; i--) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
                classSharedPreferences.getConductor();

                JSONObject jsonobject = datos.getJSONObject(i);
                long idJornadaHs = jsonobject.getLong(Constantes.JORNADAS_HS_ID);
                String nombre = jsonobject.getString(Constantes.JORNADAS_HS_NOMBRE);
                String horaInicio = jsonobject.getString(Constantes.JORNADAS_HS_HORA_INICIO);
                int tiempoConduccionTotal = jsonobject.getInt(Constantes.JORNADAS_HS_CONDUCCION_TOTAL);
                int tiempoConduccionSeguido = jsonobject.getInt(Constantes.JORNADAS_HS_CONDUCCION_SEGUIDO);
                int tiempoDescanso = jsonobject.getInt(Constantes.JORNADAS_HS_DESCANSO);
                int cantidadPausasActivas = jsonobject.getInt(Constantes.JORNADAS_HS_CANTIDAD_PA);
                int duracionPausaActiva = jsonobject.getInt(Constantes.JORNADAS_HS_DURACION_PA);
                int estado = jsonobject.getInt(Constantes.JORNADAS_HS_ESTADO);
                int periodoGPS = jsonobject.getInt(Constantes.JORNADAS_HS_PERIODO_GPS);

                JornadaHs jornadaHs = new JornadaHs();
                // id 0 marks a new local row, and the server identifier goes into idWeb.
                jornadaHs.id = 0;
                jornadaHs.idWeb = idJornadaHs;
                jornadaHs.nombre = nombre;
                jornadaHs.horaInicio = horaInicio;
                jornadaHs.tiempoConduccionTotal = tiempoConduccionTotal;
                jornadaHs.tiempoConduccionSeguido = tiempoConduccionSeguido;
                jornadaHs.tiempoDescanso = tiempoDescanso;
                jornadaHs.cantidadPausasActivas = cantidadPausasActivas;
                jornadaHs.duracionPausaActiva = duracionPausaActiva;
                jornadaHs.estado = estado;
                jornadaHs.periodoGPS = periodoGPS;

                //Crea o actualiza la jornada en base de datos
                jornadaHsBusiness.crearActualizarJornada(jornadaHs);

                //Guardo el periodo GPS en los sharedPreferences
                classSharedPreferences.setPeriodoGpsAndroid(periodoGPS);

                listaJornadaHs.add(jornadaHs);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return  listaJornadaHs;
    }

    /**
     * Fills a CalificacionVIM from the server object. Nearly every field is read with getString,
     * which fails on a missing key, and the outer catch swallows the failure silently. The caller
     * then gets a partly filled object with no signal. Fields are set in source order, so
     * everything after the first missing key is left at its default.
     */
    public static CalificacionVIM obtenerCalificacionLogivim(JSONObject datos,Context context) {
        CalificacionVIM calificacionVim = new CalificacionVIM();
        try {

            //Info General
            calificacionVim.id = datos.getString("id");

            calificacionVim.idParametroCalificacion = datos.getString("idParametroCalificacion");
            calificacionVim.calificacionPorcentaje = datos.getString("calificacion");

            calificacionVim.porcEsperaCargue = datos.getString("porcEsperaCargue");
            calificacionVim.tiempoEsperaCargue = datos.getString("tiempoEsperaCargue");
            calificacionVim.porcCargue = datos.getString("porcCargue");
            calificacionVim.tiempoCargue = datos.getString("tiempoCargue");
            calificacionVim.porcTotalCargue = datos.getString("porcTotalCargue");
            calificacionVim.tiempoTotalCargue = datos.getString("tiempoTotalCargue");
            calificacionVim.porcEsperaDescargue = datos.getString("porcEsperaDescargue");
            calificacionVim.tiempoEsperaDescargue = datos.getString("tiempoEsperaDescargue");
            calificacionVim.porcDescargue = datos.getString("porcDescargue");
            calificacionVim.tiempoDescargue = datos.getString("tiempoDescargue");
            calificacionVim.porcTotalDescargue = datos.getString("porcTotalDescargue");
            calificacionVim.tiempoTotalDescargue = datos.getString("tiempoTotalDescargue");


            //Ubicacion
            calificacionVim.porcUbicacionCargue = datos.getString("porcUbicacionCargue");
            calificacionVim.porcMunicipioCargue = datos.getString("porcMunicipioCargue");
            calificacionVim.distanciaCargue = datos.getString("distanciaCargue");


            calificacionVim.porcUbicacionDescargue = datos.getString("porcUbicacionDescargue");
            calificacionVim.porcMunicipioDescargue = datos.getString("porcMunicipioDescargue");
            calificacionVim.distanciaDescargue = datos.getString("distanciaDescargue");
            calificacionVim.observacion = datos.getString("observacion");
            calificacionVim.estado = datos.getString("estado");
            calificacionVim.calificacionEscrita = datos.getString("calificacionEscrita");
            calificacionVim.bono = datos.getString("bono");

            calificacionVim.porcUbicacionLlegueCargar = datos.getString("porcUbicacionLlegueCargar");
            calificacionVim.porcMunicipioLlegueCargue = datos.getString("porcMunicipioLlegueCargue");
            calificacionVim.distanciaLlegueCargar = datos.getString("distanciaLlegueCargar");
            calificacionVim.porcUbicacionSaliCargar = datos.getString("porcUbicacionSaliCargar");
            calificacionVim.porcMunicipioSaliCargue = datos.getString("porcMunicipioSaliCargue");
            calificacionVim.distanciaSaliCargue = datos.getString("distanciaSaliCargue");
            calificacionVim.porcUbicacionLlegueDescargar = datos.getString("porcUbicacionLlegueDescargar");
            calificacionVim.porcMunicipioLlegueDescargar = datos.getString("porcMunicipioLlegueDescargar");
            calificacionVim.distanciaLlegueDescargar = datos.getString("distanciaLlegueDescargar");
            calificacionVim.porcUbicacionSaliDescargar = datos.getString("porcUbicacionSaliDescargar");
            calificacionVim.porcMunicipioSaliDescargar = datos.getString("porcMunicipioSaliDescargar");
            calificacionVim.distanciaSaliDescargar = datos.getString("distanciaSaliDescargar");


            calificacionVim.fechaCreacion = datos.getString("fechaCreacion");
            calificacionVim.fechaModificacion = datos.getString("fechaModificacion");


            //BaseDatos relacionadas
            //Despacho
            calificacionVim.idDespacho = datos.getString("idDespacho");
            JSONObject jsonObjectDespacho = datos.getJSONObject("despachos");
            DespachoBO despachoBO = new DespachoBO();
            despachoBO.setManifiesto(jsonObjectDespacho.getString("manifiesto"));
            despachoBO.setFechaAsignacion(jsonObjectDespacho.getString("fechaCreacion"));
            calificacionVim.despachoBO = despachoBO;

            //Remesa
            JSONObject jsonObjectRemesa = datos.getJSONObject("remesa");
            RemesaBO remesaBO = new RemesaBO();
            remesaBO.setNumeroRemesa(jsonObjectRemesa.getString("numeroRemesa"));


            // Missing or non-numeric appointment coordinates become 0,0 instead of aborting the
            // whole rating parse.
            try {
                remesaBO.setLatitudCitaCargue(jsonObjectRemesa.getDouble("latitudCitaCargue"));
                // If latitude parses but longitude fails, the catch resets both values, so the
                // pair always stays consistent.
                remesaBO.setLongitudCitaCargue(jsonObjectRemesa.getDouble("longitudCitaCargue"));
            }catch(Exception ex) {
                remesaBO.setLatitudCitaCargue(0);
                remesaBO.setLongitudCitaCargue(0);
            }

            remesaBO.setDireccionCitaCargue(jsonObjectRemesa.getString("direccionCitaCargue"));

            try {
                remesaBO.setLatitudCitaDescargue(jsonObjectRemesa.getDouble("latitudCitaDescargue"));
                remesaBO.setLongitudCitaDescargue(jsonObjectRemesa.getDouble("longitudCitaDescargue"));
            }catch(Exception ex) {
                remesaBO.setLatitudCitaDescargue(0);
                remesaBO.setLongitudCitaDescargue(0);
            }

            remesaBO.setDireccionCitaDescargue(jsonObjectRemesa.getString("direccionCitaDescargue"));
            remesaBO.fechaFinalizacion = jsonObjectRemesa.getString("fechaFinalizacion");
            ClienteFinalVIM clienteFinalVIM = new ClienteFinalVIM();
            // Without a "cliente_final" object, or when it lacks a name, the client name defaults
            // to "Propio". getJSONObject throws rather than returning null, so the catch is the
            // path that actually sets the default.
            try {
                JSONObject jsonObjectClienteFinal = jsonObjectRemesa.getJSONObject("cliente_final");
                if (jsonObjectClienteFinal==null) {
                    clienteFinalVIM.nombre = "Propio";
                } else {
                    String nombre = jsonObjectClienteFinal.getString("nombre");
                    clienteFinalVIM.nombre = nombre;
                }

            }catch(Exception ex) {
                clienteFinalVIM.nombre = "Propio";
            }
            remesaBO.clienteFinalVIM = clienteFinalVIM;
            calificacionVim.remesaBO = remesaBO;

            //CalificacionParametrosVIM
            JSONObject jsonObjectParametro = datos.getJSONObject("parametro_calificacion");
            CalificacionParametrosVIM calificacionParametrosVIM = new CalificacionParametrosVIM();
            calificacionParametrosVIM.id = jsonObjectParametro.getString("id");
            calificacionParametrosVIM.nombre = jsonObjectParametro.getString("nombre");
            calificacionParametrosVIM.porcEsperaCargue = jsonObjectParametro.getString("porcEsperaCargue");
            calificacionParametrosVIM.minEsperaCargue = jsonObjectParametro.getString("minEsperaCargue");
            calificacionParametrosVIM.maxEsperaCargue = jsonObjectParametro.getString("maxEsperaCargue");
            calificacionParametrosVIM.porcCargue = jsonObjectParametro.getString("porcCargue");
            calificacionParametrosVIM.minCargue = jsonObjectParametro.getString("minCargue");
            calificacionParametrosVIM.maxCargue = jsonObjectParametro.getString("maxCargue");
            calificacionParametrosVIM.porcTotalCargue = jsonObjectParametro.getString("porcTotalCargue");
            calificacionParametrosVIM.minTotalCargue = jsonObjectParametro.getString("minTotalCargue");
            calificacionParametrosVIM.maxTotalCargue = jsonObjectParametro.getString("maxTotalCargue");

            calificacionParametrosVIM.porcEsperaDescargue = jsonObjectParametro.getString("porcEsperaDescargue");
            calificacionParametrosVIM.minEsperaDescargue = jsonObjectParametro.getString("minEsperaDescargue");
            calificacionParametrosVIM.maxEsperaDescargue = jsonObjectParametro.getString("maxEsperaDescargue");
            calificacionParametrosVIM.porcDescargue = jsonObjectParametro.getString("porcDescargue");
            calificacionParametrosVIM.minDescargue = jsonObjectParametro.getString("minDescargue");
            calificacionParametrosVIM.maxDescargue = jsonObjectParametro.getString("maxDescargue");
            calificacionParametrosVIM.porcTotalDescargue = jsonObjectParametro.getString("porcTotalDescargue");
            calificacionParametrosVIM.minTotalDescargue = jsonObjectParametro.getString("minTotalDescargue");
            calificacionParametrosVIM.maxTotalDescargue = jsonObjectParametro.getString("maxTotalDescargue");

            calificacionParametrosVIM.porcUbicacionCargue = jsonObjectParametro.getString("porcUbicacionCargue");
            calificacionParametrosVIM.porcMunicipioCargue = jsonObjectParametro.getString("porcMunicipioCargue");
            calificacionParametrosVIM.distanciaCargue = jsonObjectParametro.getString("distanciaCargue");

            calificacionParametrosVIM.porcUbicacionDescargue = jsonObjectParametro.getString("porcUbicacionDescargue");
            calificacionParametrosVIM.porcMunicipioDescargue = jsonObjectParametro.getString("porcMunicipioDescargue");
            calificacionParametrosVIM.distanciaDescargue = jsonObjectParametro.getString("distanciaDescargue");
            calificacionParametrosVIM.estado = jsonObjectParametro.getString("estado");

            calificacionParametrosVIM.porcUbicacionLlegueCargar = jsonObjectParametro.getString("porcUbicacionLlegueCargar");
            calificacionParametrosVIM.porcUbicacionSaliCargar = jsonObjectParametro.getString("porcUbicacionSaliCargar");
            calificacionParametrosVIM.porcUbicacionLlegueDescargar = jsonObjectParametro.getString("porcUbicacionLlegueDescargar");
            calificacionParametrosVIM.porcUbicacionSaliDescargar = jsonObjectParametro.getString("porcUbicacionSaliDescargar");
            calificacionParametrosVIM.porcMunicipioLlegueCargue = jsonObjectParametro.getString("porcMunicipioLlegueCargue");
            calificacionParametrosVIM.porcMunicipioSaliCargue = jsonObjectParametro.getString("porcMunicipioSaliCargue");
            calificacionParametrosVIM.porcMunicipioLlegueDescargar = jsonObjectParametro.getString("porcMunicipioLlegueDescargar");
            calificacionParametrosVIM.porcMunicipioSaliDescargar = jsonObjectParametro.getString("porcMunicipioSaliDescargar");

            calificacionParametrosVIM.excelente = jsonObjectParametro.getString("excelente");
            calificacionParametrosVIM.bueno= jsonObjectParametro.getString("bueno");
            calificacionParametrosVIM.regular = jsonObjectParametro.getString("regular");
            calificacionParametrosVIM.capacitar = jsonObjectParametro.getString("capacitar");
            calificacionParametrosVIM.bonoExcelente = jsonObjectParametro.getString("bonoExcelente");
            calificacionParametrosVIM.bonoBueno= jsonObjectParametro.getString("bonoBueno");
            calificacionParametrosVIM.bonoRegular = jsonObjectParametro.getString("bonoRegular");
            calificacionParametrosVIM.bonoCapacitar = jsonObjectParametro.getString("bonoCapacitar");

            calificacionParametrosVIM.fechaCreacion = jsonObjectParametro.getString("fechaCreacion");
            calificacionParametrosVIM.fechaModificacion = jsonObjectParametro.getString("fechaModificacion");

            calificacionParametrosVIM.aceptable = jsonObjectParametro.getString("aceptable");
            calificacionParametrosVIM.bonoAceptable = jsonObjectParametro.getString("bonoAceptable");

            calificacionVim.calificacionParametrosVIM = calificacionParametrosVIM;

        } catch(Exception ex) {

        }
        return calificacionVim;
    }

    /**
     * Turns server chat entries into MensajeBO objects tied to the stored driver's idBaseDatos.
     * The array is walked from last to first, so the returned list reverses the server order. If
     * no driver is stored, reading idBaseDatos throws, and the method returns whatever was built
     * so far.
     */
    public static List<MensajeBO> obtenerListaChatColtanques(JSONArray datos, Context context) {
        List<MensajeBO> listaMensajesDiferenteLeidos = new ArrayList<>();
        try {
            int cantidadItems = datos.length();
            //Se recorre la lista del servidor en orden inverso
            for (int i = (cantidadItems - 1); i >= 0; i--) {
                ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
                ConductorBO conductorBO = classSharedPreferences.getConductor();

                JSONObject jsonobject = datos.getJSONObject(i);
                String mensaje = jsonobject.getString(Constantes.CHAT_MENSAJE);
                String usuario = jsonobject.getString(Constantes.CHAT_USUARIO_SISTEMA);

                // Only the message text and the system user come from the server. The two 1 values
                // and the empty strings are fixed for every incoming message.
                MensajeBO mensajeBO = new MensajeBO(0,conductorBO.idBaseDatos,1,1,"",mensaje,usuario,"","","");
                listaMensajesDiferenteLeidos.add(mensajeBO);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaMensajesDiferenteLeidos;
    }

    //RUTAS
    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSEnabled;
    }

    /**
     * Stores the device's current position in shared preferences as decimal strings. It tries the
     * tracker's Location object first and falls back to the tracker's raw getters. Stored values
     * are left untouched when no usable coordinate is found, and every failure is logged instead
     * of thrown.
     */
    public static void actualizarUbicacionActual(Context context) {
            try {
                GpsTracker gpsTracker = new GpsTracker(context);
                if (gpsTracker.canGetLocation()) {
                    double latitud = 0;
                    double longitud = 0;
                    ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
                    try {
                        Location location = gpsTracker.getLocation();
                        latitud = location.getLatitude();
                        longitud = location.getLongitude();
                        classSharedPreferences.setLatitudLocalizacion(Double.toString(latitud));
                        classSharedPreferences.setLongitudLocalizacion(Double.toString(longitud));
                        Log.d("POSICIONAMIENTO", "Location Ubicacion:" + Double.toString(latitud));
                    } catch (Exception ex1) {
                        // Resetting latitude to 0 is what sends control into the fallback below,
                        // because 0 is the value treated as "no fix".
                        latitud = 0;
                    }

                    //Sin ubicacion valida se usan las coordenadas del tracker
                    if (latitud == 0) {
                        latitud = gpsTracker.getLatitude();
                        longitud = gpsTracker.getLongitude();
                        // Only a positive latitude is stored, so any fix south of the equator is
                        // discarded here and never saved.
                        if (latitud>0) {
                            classSharedPreferences.setLatitudLocalizacion(Double.toString(latitud));
                            classSharedPreferences.setLongitudLocalizacion(Double.toString(longitud));
                            Log.d("POSICIONAMIENTO", "Ubicacion:" + Double.toString(latitud));
                        } else {
                            Log.d("POSICIONAMIENTO", "Ubicacion: SIN COORDENADA");
                        }

                    }
                } else {
                    Log.d("POSICIONAMIENTO", "Can't get location:");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("POSICIONAMIENTO", "Exception:" + ex.getMessage());
            }
    }

    /**
     * Distance in meters between two latitude/longitude points, computed by Android's
     * Location.distanceTo on the WGS84 ellipsoid. The result is a float widened to double. The
     * provider names are labels only and do not affect the result.
     */
    public static  double distanciaCoordenadas(double lat1, double lng1, double lat2, double lng2) {
        Location locationA = new Location("localizacion 1");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lng1);

        Location locationB = new Location("localizacion 2");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lng2);

        double distance = locationA.distanceTo(locationB);

        return distance;
    }

    /**
     * Gate on the gap since the "left loading" send. Returns false only when a constant for method
     * "4000" exists for this client and fewer minutes than its value have passed since that stored
     * time. With no constant, or on any exception (unparseable value, lookup failure), it returns
     * true, so the check fails open. Example: a value of "30" means 30 * 60000 = 1,800,000 ms must
     * have passed.
     */
    public static boolean validacionTiempoEntreCargueDescargue(Context context) {
        boolean resultado = false;
        try {
            ClassSharedPreferences classSharedPreferences = new ClassSharedPreferences(context);
            String codigoCliente = classSharedPreferences.getCodigoCliente();
            ConstantesVimBusiness constantesVimBusiness = new ConstantesVimBusiness(context);
            //Busqueda del tiempo minimo permitido desde la salida del cargue (en minutos)
            String metodo = "4000";
            List<ConstantesVIM> ListaConstantesVim = constantesVimBusiness.consultarConstantes(metodo, codigoCliente,"1");
            if (ListaConstantesVim.size() >0) {
                String tiempo = ListaConstantesVim.get(0).otro;
                long tiempoActivo = Long.parseLong(tiempo);
                // Minutes to milliseconds, in long arithmetic so large minute values do not
                // overflow int. Example: 45 minutes gives 2,700,000 ms.
                long tiempoEnMillis = tiempoActivo * 60000;

                Date fechaActualTiempo = new Date();
                long fechaSalidaCargue = classSharedPreferences.getFechaEnvioSaliCargar();
                // Elapsed milliseconds since the stored send time. If that time is later than the
                // device clock this goes negative, is below any non-negative limit, and the method
                // returns false.
                long tiempoHastaProximoEnvio = fechaActualTiempo.getTime() - fechaSalidaCargue;

                if (tiempoHastaProximoEnvio < tiempoEnMillis) {
                    return false;
                }
            }
            resultado = true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
        return resultado;
    }
}
