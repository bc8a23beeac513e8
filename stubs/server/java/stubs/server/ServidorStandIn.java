/*
 * Stand-in for the servers LogiVIM talks to: the company directory (api/Empresa/Consultar), the
 * company servers (api/Conductor, ...), the LogiVIM web service, the third-party and Coltanques
 * services. One small HTTP server on loopback serves them all: requests are routed by the end of
 * their path, so any base path the app builds reaches the same handler.
 *
 * Its data lives in memory, seeded from stubs/server/datos.json (or the file named by the system
 * property logivim.datos), and every reply is built from that data and from what was sent
 * before. "{servidor}" in the data stands for this server's own address (http://host:port), so the
 * company entries and the remote settings it hands out lead the app back here.
 *
 * Run: java -cp <classes>:<gson.jar> stubs.server.ServidorStandIn <port> [remote-config file]
 * Tests: ServidorStandIn.iniciar(0), puerto(), base(), datos(), peticiones(), detener().
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorStandIn {

    /** Answers one request, given its path and its fields, with the reply's JSON body. */
    interface Manejador {
        JsonObject atender(String ruta, JsonObject peticion);
    }

    public static final String PROPIEDAD_DATOS = "logivim.datos";
    public static final String ARCHIVO_DATOS = "stubs/server/datos.json";
    public static final String MARCA_SERVIDOR = "{servidor}";
    /** A reply holding these keys is sent as raw bytes (Base64 in CLAVE_CUERPO) of that content type. */
    static final String CLAVE_CUERPO = "cuerpoCrudo";
    static final String CLAVE_TIPO = "tipoContenido";

    private final HttpServer servidor;
    final JsonObject datos;
    private final JsonArray peticiones = new JsonArray();
    /** Path ending (after a "/") -> handler. */
    private final Map<String, Manejador> manejadores = new LinkedHashMap<>();

    private ServidorStandIn(HttpServer servidor, JsonObject datos) {
        this.servidor = servidor;
        this.datos = datos;
        manejadores.put("api/Empresa/Consultar", this::consultarEmpresas);
        manejadores.put("api/Conductor/LoginConductor", this::loginConductor);
        manejadores.put("api/Conductor/LoginEmpresa", this::loginEmpresa);
        manejadores.put("api/Conductor/LogoutConductor", this::logoutConductor);
        manejadores.put("cargarConstantesApi", this::cargarConstantes);
        manejadores.put("sincronizadorVim", this::sincronizador);
        manejadores.put("cargarDatosEmpresaApi", this::datosEmpresa);
        manejadores.put("consultarConductor", this::consultarConductor);
        manejadores.put("api/Conductor/CrearConductor", this::crearConductor);
        manejadores.put("api/Conductor/SubirFotoConductor", this::subirFotoConductor);
        manejadores.put("api/Conductor/DescargarFotoConductord", this::descargarFoto);
        manejadores.put("downloadImageConductor/", this::descargarFotoConductor);
        manejadores.put("cargarConstantesBasicas", this::cargarConstantes);
        manejadores.put("actualizarConductor", this::actualizarConductor);
        manejadores.put("validarAccesoApp", this::validarAccesoApp);
        manejadores.put("validarEstadoDespacho", this::validarEstadoDespacho);
        // Each area adds its endpoints from its own file.
        ServidorViajes.registrar(this);
        ServidorEntregas.registrar(this);
        ServidorInspecciones.registrar(this);
        ServidorGastos.registrar(this);
        ServidorComunicacion.registrar(this);
        ServidorMantenimiento.registrar(this);
        ServidorServicios.registrar(this);
        servidor.createContext("/", this::atender);
    }

    /** Serves the path ending with the handler (used by the areas' files). */
    void registrar(String finRuta, Manejador manejador) {
        manejadores.put(finRuta, manejador);
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ServidorStandIn servidorStandIn = iniciar(puerto);
        System.out.println("ServidorStandIn escuchando en " + servidorStandIn.base());
        if (args.length > 1) {
            servidorStandIn.escribirRemoteConfig(new File(args[1]));
            System.out.println("Configuracion remota escrita en " + args[1]);
        }
    }

    /** Starts on the port (0 = any free port) with the default data file. */
    public static ServidorStandIn iniciar(int puerto) throws IOException {
        return iniciar(puerto, new File(System.getProperty(PROPIEDAD_DATOS, ARCHIVO_DATOS)));
    }

    public static ServidorStandIn iniciar(int puerto, File archivoDatos) throws IOException {
        JsonObject datos;
        try (Reader lector = new InputStreamReader(new FileInputStream(archivoDatos), StandardCharsets.UTF_8)) {
            datos = JsonParser.parseReader(lector).getAsJsonObject();
        }
        // Each area may seed its own collections, or add elements to the main file's, in a
        // datos-<area>.json beside the main file.
        File[] adicionales = archivoDatos.getAbsoluteFile().getParentFile()
                .listFiles((carpeta, nombre) -> nombre.startsWith("datos-") && nombre.endsWith(".json"));
        if (adicionales != null) {
            for (File adicional : adicionales) {
                try (Reader lector = new InputStreamReader(new FileInputStream(adicional), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> coleccion : JsonParser.parseReader(lector).getAsJsonObject().entrySet()) {
                        // A collection that the main file has too gets these elements added to it.
                        JsonElement existente = datos.get(coleccion.getKey());
                        if (existente != null && existente.isJsonArray() && coleccion.getValue().isJsonArray()) {
                            existente.getAsJsonArray().addAll(coleccion.getValue().getAsJsonArray());
                        } else {
                            datos.add(coleccion.getKey(), coleccion.getValue());
                        }
                    }
                }
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        ServidorStandIn servidorStandIn = new ServidorStandIn(http, datos);
        http.start();
        return servidorStandIn;
    }

    public int puerto() {
        return servidor.getAddress().getPort();
    }

    /** This server's address, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public String base() {
        String host = servidor.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + puerto();
    }

    public void detener() {
        servidor.stop(0);
    }

    /** A copy of the current data. */
    public synchronized JsonObject datos() {
        return datos.deepCopy();
    }

    /** A copy of the requests received so far: metodo, ruta and cuerpo (the fields sent). */
    public synchronized JsonArray peticiones() {
        return peticiones.deepCopy();
    }

    /**
     * Writes the remote settings (key=value lines, as the Remote Config stand-in reads them) with
     * the addresses pointing at this server.
     */
    public synchronized void escribirRemoteConfig(File archivo) throws IOException {
        StringBuilder contenido = new StringBuilder("# Configuracion remota para " + base() + "\n");
        for (Map.Entry<String, JsonElement> valor : datos.getAsJsonObject("configuracionRemota").entrySet()) {
            contenido.append(valor.getKey()).append('=').append(conBase(valor.getValue().getAsString())).append('\n');
        }
        Files.write(archivo.toPath(), contenido.toString().getBytes(StandardCharsets.UTF_8));
    }

    //#region HTTP

    private void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        int codigo = 200;
        JsonObject respuesta;
        try {
            JsonObject peticion = leerPeticion(intercambio);
            Manejador manejador = buscarManejador(ruta);
            synchronized (this) {
                JsonObject registro = new JsonObject();
                registro.addProperty("metodo", intercambio.getRequestMethod());
                registro.addProperty("ruta", ruta);
                registro.add("cuerpo", peticion.deepCopy());
                peticiones.add(registro);
                if (manejador == null) {
                    codigo = 404;
                    respuesta = error("Ruta no servida: " + ruta);
                } else {
                    respuesta = manejador.atender(ruta, peticion);
                }
            }
        } catch (Exception e) {
            codigo = 500;
            respuesta = error(String.valueOf(e));
        }
        byte[] cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
        String tipo = "application/json; charset=utf-8";
        if (respuesta.has(CLAVE_CUERPO)) {
            cuerpo = Base64.getDecoder().decode(texto(respuesta, CLAVE_CUERPO));
            tipo = texto(respuesta, CLAVE_TIPO);
        }
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    /** The fields sent: a JSON body, a multipart body or a form body, plus the query parameters. */
    private static JsonObject leerPeticion(HttpExchange intercambio) throws IOException {
        byte[] bytes = intercambio.getRequestBody().readAllBytes();
        String tipo = intercambio.getRequestHeaders().getFirst("Content-Type");
        String cuerpo = new String(bytes, StandardCharsets.UTF_8).trim();
        JsonObject peticion = new JsonObject();
        if (tipo != null && tipo.startsWith("multipart/form-data") && tipo.contains("boundary=")) {
            leerMultipart(peticion, bytes, tipo.substring(tipo.indexOf("boundary=") + 9));
        } else if (cuerpo.startsWith("{")) {
            peticion = JsonParser.parseString(cuerpo).getAsJsonObject();
        } else {
            agregarCampos(peticion, cuerpo);
        }
        agregarCampos(peticion, intercambio.getRequestURI().getRawQuery());
        return peticion;
    }

    /**
     * A multipart body: text parts become fields; file parts go to "archivos" as campo, nombre,
     * tipo and datos (the bytes in Base64).
     */
    private static void leerMultipart(JsonObject peticion, byte[] cuerpo, String limite) {
        // ISO-8859-1 maps each byte to one char, so the file bytes survive the split.
        String texto = new String(cuerpo, StandardCharsets.ISO_8859_1);
        JsonArray archivos = new JsonArray();
        for (String parte : texto.split(Pattern.quote("--" + limite))) {
            int finCabecera = parte.indexOf("\r\n\r\n");
            if (finCabecera < 0) {
                continue;
            }
            String cabecera = parte.substring(0, finCabecera);
            String contenido = parte.substring(finCabecera + 4);
            if (contenido.endsWith("\r\n")) {
                contenido = contenido.substring(0, contenido.length() - 2);
            }
            byte[] datosParte = contenido.getBytes(StandardCharsets.ISO_8859_1);
            String campo = atributo(cabecera, "name");
            String nombre = atributo(cabecera, "filename");
            if (campo == null) {
                continue;
            }
            if (nombre == null) {
                peticion.addProperty(campo, new String(datosParte, StandardCharsets.UTF_8));
            } else {
                Matcher tipo = Pattern.compile("Content-Type: *([^\r\n]+)").matcher(cabecera);
                JsonObject archivo = new JsonObject();
                archivo.addProperty("campo", campo);
                archivo.addProperty("nombre", nombre);
                archivo.addProperty("tipo", tipo.find() ? tipo.group(1).trim() : "application/octet-stream");
                archivo.addProperty("datos", Base64.getEncoder().encodeToString(datosParte));
                archivos.add(archivo);
            }
        }
        peticion.add("archivos", archivos);
    }

    private static String atributo(String cabecera, String clave) {
        Matcher valor = Pattern.compile("[; ]" + clave + "=\"([^\"]*)\"").matcher(cabecera);
        return valor.find() ? valor.group(1) : null;
    }

    private static void agregarCampos(JsonObject peticion, String campos) {
        if (campos == null || campos.isEmpty()) {
            return;
        }
        for (String par : campos.split("&")) {
            int igual = par.indexOf('=');
            String clave = URLDecoder.decode(igual < 0 ? par : par.substring(0, igual), StandardCharsets.UTF_8);
            String valor = igual < 0 ? "" : URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8);
            if (!clave.isEmpty() && !peticion.has(clave)) {
                peticion.addProperty(clave, valor);
            }
        }
    }

    /** A path ending (after a "/") reaches its handler; an ending "x/" reaches it followed by one value (x/<value>). */
    private Manejador buscarManejador(String ruta) {
        String rutaLimpia = ruta.endsWith("/") ? ruta.substring(0, ruta.length() - 1) : ruta;
        for (Map.Entry<String, Manejador> manejador : manejadores.entrySet()) {
            String fin = manejador.getKey();
            if (rutaLimpia.endsWith("/" + fin) || fin.endsWith("/") && rutaLimpia.matches(".*/" + Pattern.quote(fin) + "[^/]+")) {
                return manejador.getValue();
            }
        }
        return null;
    }

    //#endregion

    //#region Manejadores

    /** The company directory: every company for cedula "0", else the companies of that person. */
    private JsonObject consultarEmpresas(String ruta, JsonObject peticion) {
        String cedula = texto(peticion, "cedula");
        JsonArray listaEmpresas = new JsonArray();
        for (JsonObject empresa : lista("empresas")) {
            if (cedula.isEmpty() || cedula.equals("0") || tienePersona(empresa, cedula)) {
                JsonObject copia = empresa.deepCopy();
                copia.addProperty("webService", conBase(texto(empresa, "webService")));
                copia.addProperty("observaciones", conBase(texto(empresa, "observaciones")));
                listaEmpresas.add(copia);
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("listaEmpresas", listaEmpresas);
        return respuesta;
    }

    /**
     * Driver login: cedula, md5 password and company code (codigoIngreso), or with
     * bandLoginAndroid 1 the driver's own access code (codigoIngreso) alone.
     */
    private JsonObject loginConductor(String ruta, JsonObject peticion) {
        String codigoIngreso = texto(peticion, "codigoIngreso");
        boolean porCodigo = "1".equals(texto(peticion, "bandLoginAndroid"));
        JsonObject empresa = porCodigo ? empresaDeRuta(ruta) : buscar("empresas", "codigo", codigoIngreso);
        JsonObject conductor = null;
        for (JsonObject candidato : lista("conductores")) {
            boolean coincide;
            if (porCodigo) {
                coincide = !codigoIngreso.isEmpty() && codigoIngreso.equals(texto(candidato, "codigoIngreso"))
                        && (empresa == null || mismaEmpresa(candidato, empresa));
            } else {
                coincide = empresa != null && mismaEmpresa(candidato, empresa)
                        && texto(candidato, "cedula").equals(texto(peticion, "cedula"))
                        && texto(candidato, "password").equals(texto(peticion, "password"));
            }
            if (coincide) {
                conductor = candidato;
                break;
            }
        }
        if (conductor == null) {
            return error("Datos incorrectos");
        }
        iniciarSesion(conductor, peticion);
        return respuestaConductor(conductor);
    }

    /** The reply of a driver's login or sign-up: the driver with its documents, macros, inspection lists. */
    private JsonObject respuestaConductor(JsonObject conductor) {
        JsonObject itemsInspeccion = datos.getAsJsonObject("itemsInspeccion");
        JsonObject usuario = usuario(conductor);
        JsonArray documentos = new JsonArray();
        if (datos.has("documentosConductor")) {
            for (JsonObject documento : lista("documentosConductor")) {
                if (texto(documento, "idConductor").equals(texto(conductor, "id"))) {
                    documentos.add(documento.deepCopy());
                }
            }
        }
        usuario.add("listaDocumentosConductor", documentos);
        JsonObject respuesta = ok();
        respuesta.add("conductor", usuario);
        respuesta.add("tablaMacros", datos.getAsJsonArray("macros").deepCopy());
        respuesta.add("listaInspeccionVehiculo", itemsInspeccion.getAsJsonArray("vehiculo").deepCopy());
        respuesta.add("listaInspeccionTrailer", itemsInspeccion.getAsJsonArray("trailer").deepCopy());
        return respuesta;
    }

    /** Company staff login: cedula and md5 password; the reply carries the profiles. */
    private JsonObject loginEmpresa(String ruta, JsonObject peticion) {
        JsonObject empresa = empresaDeRuta(ruta);
        JsonObject persona = null;
        for (JsonObject candidato : lista("personalEmpresa")) {
            if (texto(candidato, "cedula").equals(texto(peticion, "cedula"))
                    && texto(candidato, "password").equals(texto(peticion, "password"))
                    && (empresa == null || mismaEmpresa(candidato, empresa))) {
                persona = candidato;
                break;
            }
        }
        if (persona == null) {
            return error("Datos incorrectos");
        }
        iniciarSesion(persona, peticion);
        JsonObject itemsInspeccion = datos.getAsJsonObject("itemsInspeccion");
        JsonObject respuesta = ok();
        respuesta.add("conductor", usuario(persona));
        respuesta.add("perfilesEmpresa", datos.getAsJsonArray("perfilesEmpresa").deepCopy());
        respuesta.add("listaInspeccionVial", itemsInspeccion.getAsJsonArray("vial").deepCopy());
        respuesta.add("listaInspeccionPreviaje", itemsInspeccion.getAsJsonArray("previaje").deepCopy());
        return respuesta;
    }

    /** Ends the session of a driver or staff member (id); refused from another device. */
    private JsonObject logoutConductor(String ruta, JsonObject peticion) {
        JsonObject persona = buscarPersona(texto(peticion, "id"));
        if (persona == null) {
            return error("Usuario no encontrado");
        }
        String dispositivo = texto(peticion, "idDispositivoAndroid");
        String dispositivoSesion = texto(persona, "idDispositivoAndroid");
        if (!dispositivo.isEmpty() && !dispositivoSesion.isEmpty() && !dispositivo.equals(dispositivoSesion)) {
            return error("Otro dispositivo se ingreso con su cuenta");
        }
        persona.addProperty("sesionActiva", false);
        registrarEvento("logout", persona, peticion);
        return ok();
    }

    /**
     * Constants of the driver's company (idConductor, or id) with the driver's flags; with no
     * driver ("0"), those of the company in the path, else all.
     */
    private JsonObject cargarConstantes(String ruta, JsonObject peticion) {
        String id = texto(peticion, "idConductor");
        if (id.isEmpty()) {
            id = texto(peticion, "id");
        }
        JsonObject persona = null;
        JsonObject empresa = empresaDeRuta(ruta);
        if (!id.isEmpty() && !id.equals("0")) {
            persona = buscarPersona(id);
            if (persona == null) {
                return error("Conductor no encontrado");
            }
            empresa = buscar("empresas", "id", texto(persona, "idEmpresa"));
            if (peticion.has("versionCode")) {
                persona.addProperty("versionCode", texto(peticion, "versionCode"));
                persona.addProperty("versionName", texto(peticion, "versionName"));
            }
        }
        JsonArray constantes = new JsonArray();
        for (JsonObject constante : lista("constantesVim")) {
            if (empresa == null || texto(constante, "codigoEmpresa").equals(texto(empresa, "codigo"))) {
                constantes.add(constante.deepCopy());
            }
        }
        JsonObject respuesta = ok();
        respuesta.add("constantesVim", constantes);
        if (persona != null) {
            respuesta.add("conductor", usuario(persona));
        }
        return respuesta;
    }

    /**
     * The driver's synchronisation (idConductor): its operation type (tipoOperacion, 0 when it has
     * none) and the synchronisation routes stored for it.
     */
    private JsonObject sincronizador(String ruta, JsonObject peticion) {
        JsonObject persona = buscarPersona(texto(peticion, "idConductor"));
        if (persona == null) {
            return error("Conductor no encontrado");
        }
        JsonArray rutas = new JsonArray();
        if (datos.has("sincronizadorAndroid")) {
            for (JsonObject rutaSincronizador : lista("sincronizadorAndroid")) {
                if (texto(rutaSincronizador, "idConductor").equals(texto(persona, "id"))) {
                    rutas.add(rutaSincronizador.deepCopy());
                }
            }
        }
        JsonObject respuesta = ok();
        respuesta.addProperty("tipoOperacion", persona.has("tipoOperacion") ? texto(persona, "tipoOperacion") : "0");
        respuesta.add("sincronizadorAndroid", rutas);
        return respuesta;
    }

    /**
     * Contact data of the company whose path the request came by; with no company in the path
     * the contact fields are null, so the app keeps the general LogiVIM contact.
     */
    private JsonObject datosEmpresa(String ruta, JsonObject peticion) {
        JsonObject empresa = empresaDeRuta(ruta);
        JsonObject contacto = empresa == null || !datos.has("contactosEmpresa") ? null
                : buscar("contactosEmpresa", "codigoEmpresa", texto(empresa, "codigo"));
        JsonObject datosEmpresa = new JsonObject();
        datosEmpresa.addProperty("id", empresa == null ? "0" : texto(empresa, "id"));
        datosEmpresa.add("contacto1", contacto == null ? null : contacto.get("contacto1"));
        datosEmpresa.add("telefono1", contacto == null ? null : contacto.get("telefono1"));
        JsonObject respuesta = ok();
        respuesta.add("datosEmpresa", datosEmpresa);
        return respuesta;
    }

    /** Whether the cedula is an own-fleet driver (bandConductor 1): a driver of a company other than the third parties'. */
    private JsonObject consultarConductor(String ruta, JsonObject peticion) {
        String terceros = texto(datos.getAsJsonObject("configuracionRemota"), "url_terceros_logivim");
        boolean propio = false;
        for (JsonObject conductor : lista("conductores")) {
            JsonObject empresa = buscar("empresas", "id", texto(conductor, "idEmpresa"));
            if (texto(conductor, "cedula").equals(texto(peticion, "cedula"))
                    && empresa != null && !texto(empresa, "webService").equals(terceros)) {
                propio = true;
            }
        }
        JsonObject respuesta = ok();
        respuesta.addProperty("bandConductor", propio ? 1 : 0);
        return respuesta;
    }

    /** Third-party driver sign-up at the company of the path; refused when the cedula is already a driver. */
    private JsonObject crearConductor(String ruta, JsonObject peticion) {
        JsonObject empresa = empresaDeRuta(ruta);
        if (empresa == null) {
            return error("Empresa no encontrada");
        }
        if (texto(peticion, "cedula").isEmpty() || buscar("conductores", "cedula", texto(peticion, "cedula")) != null) {
            return error("El conductor ya se encuentra registrado");
        }
        long id = 0;
        for (JsonObject persona : lista("conductores")) {
            id = Math.max(id, Long.parseLong(texto(persona, "id")));
        }
        JsonObject conductor = new JsonObject();
        conductor.addProperty("id", id + 1);
        conductor.addProperty("idEmpresa", empresa.get("id").getAsLong());
        for (String campo : new String[]{"cedula", "password", "nombre", "apellido", "telefono", "correo", "codigoIngreso"}) {
            conductor.addProperty(campo, texto(peticion, campo));
        }
        conductor.addProperty("placaVehiculoAsignado", ServidorViajes.SIN_PLACA);
        datos.getAsJsonArray("conductores").add(conductor);
        iniciarSesion(conductor, peticion);
        return respuestaConductor(conductor);
    }

    /**
     * The driver's new photo: a multipart file whose field is the driver's id and whose name is
     * the file name. Stored as Conductor/<name>; the reply is that stored name.
     */
    private JsonObject subirFotoConductor(String ruta, JsonObject peticion) {
        JsonArray archivos = peticion.getAsJsonArray("archivos");
        JsonObject archivo = archivos == null || archivos.size() == 0 ? null : archivos.get(0).getAsJsonObject();
        JsonObject conductor = archivo == null ? null : buscarPersona(texto(archivo, "campo"));
        if (conductor == null) {
            return error("Foto sin conductor");
        }
        String nombre = "Conductor/" + texto(archivo, "nombre");
        guardarFoto(nombre, archivo);
        conductor.addProperty("foto", nombre);
        return crudo(nombre.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    /** A stored photo (imagen = its path, e.g. Conductor/<cedula>.jpg). */
    private JsonObject descargarFoto(String ruta, JsonObject peticion) {
        JsonObject foto = datos.has("fotos") ? buscar("fotos", "ruta", texto(peticion, "imagen")) : null;
        if (foto == null) {
            return error("Imagen no encontrada");
        }
        return crudo(Base64.getDecoder().decode(texto(foto, "datos")), texto(foto, "tipo"));
    }

    /** The photo of the driver whose cedula ends the path: the one it uploaded, else Conductor/<cedula>.jpg. */
    private JsonObject descargarFotoConductor(String ruta, JsonObject peticion) {
        String cedula = ruta.substring(ruta.lastIndexOf('/') + 1);
        JsonObject conductor = buscar("conductores", "cedula", cedula);
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        peticion.addProperty("imagen", texto(conductor, "foto").isEmpty() ? "Conductor/" + cedula + ".jpg" : texto(conductor, "foto"));
        return descargarFoto(ruta, peticion);
    }

    /** A driver's update (idConductor): tipoActualizacion 1 sets its last-mile flag (bandUltimaMilla). */
    private JsonObject actualizarConductor(String ruta, JsonObject peticion) {
        JsonObject conductor = buscar("conductores", "id", texto(peticion, "idConductor"));
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        if (!texto(peticion, "tipoActualizacion").equals("1")) {
            return error("Actualizacion no reconocida");
        }
        conductor.addProperty("bandUltimaMilla", texto(peticion, "bandUltimaMilla").equals("1") ? 1 : 0);
        return ok();
    }

    /** Whether the driver (cedula) may use the app: bandActivo 2 is blocked, with its observacionBloqueo. */
    private JsonObject validarAccesoApp(String ruta, JsonObject peticion) {
        JsonObject conductor = buscar("conductores", "cedula", texto(peticion, "cedula"));
        if (conductor == null) {
            return error("Conductor no encontrado");
        }
        JsonObject respuesta = ok();
        respuesta.addProperty("bandActivo", conductor.has("bandActivo") ? texto(conductor, "bandActivo") : "1");
        respuesta.addProperty("observacionBloqueo", texto(conductor, "observacionBloqueo"));
        return respuesta;
    }

    /** Whether the driver's dispatch (idConductor, idDespacho) is no longer active (bandCancelacion 1), with the reason. */
    private JsonObject validarEstadoDespacho(String ruta, JsonObject peticion) {
        JsonObject despacho = buscar("despachos", "id", texto(peticion, "idDespacho"));
        if (despacho == null || !texto(despacho, "idConductor").equals(texto(peticion, "idConductor"))) {
            return error("Despacho no encontrado");
        }
        boolean cancelado = !texto(despacho, "estado").equals(Integer.toString(ServidorViajes.DESPACHO_ACTIVO));
        JsonObject respuesta = ok();
        respuesta.addProperty("bandCancelacion", cancelado ? "1" : "0");
        respuesta.addProperty("obsCancelacion", !cancelado ? "" : ("El despacho " + texto(despacho, "manifiesto") + " fue finalizado "
                + texto(despacho, "fechaFinalizacion")).trim());
        return respuesta;
    }

    //#endregion

    //#region Datos

    /** Keeps a received file (campo, nombre, tipo, datos) under the path, replacing the one there. */
    void guardarFoto(String rutaFoto, JsonObject archivo) {
        if (!datos.has("fotos")) {
            datos.add("fotos", new JsonArray());
        }
        JsonObject foto = buscar("fotos", "ruta", rutaFoto);
        if (foto == null) {
            foto = new JsonObject();
            foto.addProperty("ruta", rutaFoto);
            datos.getAsJsonArray("fotos").add(foto);
        }
        foto.addProperty("tipo", texto(archivo, "tipo"));
        foto.addProperty("datos", texto(archivo, "datos"));
    }

    void iniciarSesion(JsonObject persona, JsonObject peticion) {
        persona.addProperty("idDispositivoAndroid", texto(peticion, "idDispositivoAndroid"));
        persona.addProperty("tokenNotificacion", texto(peticion, "tokenNotificacion"));
        persona.addProperty("bandLoginAndroid", "1".equals(texto(peticion, "bandLoginAndroid")) ? 1 : 0);
        persona.addProperty("sesionActiva", true);
        registrarEvento("login", persona, peticion);
    }

    void registrarEvento(String tipo, JsonObject persona, JsonObject peticion) {
        JsonObject evento = new JsonObject();
        evento.addProperty("tipo", tipo);
        evento.addProperty("idConductor", texto(persona, "id"));
        evento.addProperty("idDispositivoAndroid", texto(peticion, "idDispositivoAndroid"));
        evento.addProperty("latitud", texto(peticion, "latitud"));
        evento.addProperty("longitud", texto(peticion, "longitud"));
        evento.addProperty("fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        datos.getAsJsonArray("eventosSesion").add(evento);
    }

    /** A driver or staff member as replies carry it: the default fields, then the record's. */
    JsonObject usuario(JsonObject persona) {
        JsonObject usuario = datos.getAsJsonObject("usuarioPorDefecto").deepCopy();
        for (Map.Entry<String, JsonElement> campo : persona.entrySet()) {
            usuario.add(campo.getKey(), campo.getValue().deepCopy());
        }
        return usuario;
    }

    JsonObject buscarPersona(String id) {
        JsonObject persona = buscar("conductores", "id", id);
        return persona != null ? persona : buscar("personalEmpresa", "id", id);
    }

    boolean tienePersona(JsonObject empresa, String cedula) {
        for (String coleccion : new String[]{"conductores", "personalEmpresa"}) {
            for (JsonObject persona : lista(coleccion)) {
                if (texto(persona, "cedula").equals(cedula) && mismaEmpresa(persona, empresa)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean mismaEmpresa(JsonObject persona, JsonObject empresa) {
        return texto(persona, "idEmpresa").equals(texto(empresa, "id"));
    }

    /** The company whose webService path starts the request path, if any (of companies sharing it, the first listed). */
    JsonObject empresaDeRuta(String ruta) {
        for (JsonObject empresa : lista("empresas")) {
            String prefijo = texto(empresa, "webService").replace(MARCA_SERVIDOR, "");
            if (prefijo.startsWith("/") && ruta.startsWith(prefijo)) {
                return empresa;
            }
        }
        return null;
    }

    JsonObject buscar(String coleccion, String clave, String valor) {
        for (JsonObject elemento : lista(coleccion)) {
            if (texto(elemento, clave).equals(valor)) {
                return elemento;
            }
        }
        return null;
    }

    List<JsonObject> lista(String coleccion) {
        List<JsonObject> elementos = new ArrayList<>();
        for (JsonElement elemento : datos.getAsJsonArray(coleccion)) {
            elementos.add(elemento.getAsJsonObject());
        }
        return elementos;
    }

    String conBase(String valor) {
        return valor.replace(MARCA_SERVIDOR, base());
    }

    /** A field as text; "" when missing or null. */
    static String texto(JsonObject objeto, String clave) {
        JsonElement valor = objeto.get(clave);
        if (valor == null || valor.isJsonNull()) {
            return "";
        }
        return valor.isJsonPrimitive() ? valor.getAsString() : valor.toString();
    }

    static JsonObject ok() {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("respuesta", "ok");
        return respuesta;
    }

    /** A reply sent as these raw bytes, of this content type. */
    static JsonObject crudo(byte[] cuerpo, String tipo) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty(CLAVE_CUERPO, Base64.getEncoder().encodeToString(cuerpo));
        respuesta.addProperty(CLAVE_TIPO, tipo);
        return respuesta;
    }

    /** A refused request: respuesta "error", with the reason as mensajeError and message. */
    static JsonObject error(String mensaje) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("respuesta", "error");
        respuesta.addProperty("mensajeError", mensaje);
        respuesta.addProperty("message", mensaje);
        return respuesta;
    }

    //#endregion
}
