/*
 * Shared base for the integration tests: one Spring context with MockMvc, a JdbcTemplate on the
 * test database and the application's ObjectMapper. It also launches two external programs, at
 * most once per JVM, that are reached over localhost. Subclasses register companies through the
 * real endpoint, sign in at the sign-in program for bearer tokens, and build invoice JSON. Each
 * test draws a fresh random RUC from rucNuevo so its rows and files stay apart from other tests.
 */
package com.dorsatia.api;

import static java.util.Map.entry;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

/**
 * Runs the service against PostgreSQL (database dorsatia_test) and the two programs of stubs/,
 * started here on the ports of application-test.properties.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class IntegracionTest {

    /**
     * Passed to every launched program as its second command-line argument.
     */
    protected static final Path OUTBOX = Path.of("target/test-outbox");
    /**
     * Certificate file created by keytool in iniciarStubs and uploaded as archivoFirma by every
     * registration request.
     */
    protected static final Path P12 = Path.of("target/test-firma.p12");
    /**
     * Handles of the launched programs. They are static so they outlive a single test class in one
     * JVM, and null until started; sri becomes null again after detenerSri.
     */
    private static Process signIn;
    private static Process sri;

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected ObjectMapper mapper;

    /**
     * JUnit runs this before each subclass. Being synchronized, together with the null checks,
     * starts each program at most once, while sri alone is started again if a test stopped it.
     */
    @BeforeAll
    protected static synchronized void iniciarStubs() throws Exception {
        if (signIn == null) {
            signIn = iniciar("SignInStub", 18180);
            // One JVM shutdown hook, registered with the first start, ends both programs when the
            // test run exits.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                signIn.destroy();
                detenerSri();
            }));
            // The certificate is made in the same once-only branch and is valid for 3650 days.
            keytool(P12, "-validity", "3650");
        }
        if (sri == null) {
            sri = iniciar("SriApiStub", 18190);
        }
    }

    static Process iniciar(String stub, int puerto) throws Exception {
        // Runs the program's single source file with the current JDK's java launcher, passing port
        // and outbox. Its stdout and stderr go together to target/<name>.log.
        Process proceso = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/" + stub + ".java", String.valueOf(puerto), OUTBOX.toString())
                .redirectErrorStream(true).redirectOutput(new File("target/" + stub + ".log")).start();
        // Tries to connect every 100 ms, up to 300 times (about 30 s). The first successful
        // connection means the program is listening, and try-with-resources closes the probe
        // socket at once.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("localhost", puerto)) {
                return proceso;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException(stub + " no arrancó");
    }

    /**
     * Destroys the SRI program and blocks until it has exited. Resetting the field lets the next
     * iniciarStubs start a fresh one, and an interrupt during the wait is put back on the thread.
     */
    protected static synchronized void detenerSri() {
        if (sri != null) {
            sri.destroy();
            try {
                sri.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sri = null;
        }
    }

    /** Makes a PKCS12 file with keytool, key "clave123", validity given by the extra arguments. */
    public static Path keytool(Path destino, String... validez) throws Exception {
        // An earlier file is deleted first, because keytool refuses to generate a key pair under
        // an alias the keystore already holds.
        Files.createDirectories(destino.getParent());
        Files.deleteIfExists(destino);
        List<String> comando = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "firma",
                "-keyalg", "RSA", "-keysize", "2048", "-storetype", "PKCS12", "-keystore", destino.toString(),
                "-storepass", "clave123", "-dname", "CN=Prueba, C=EC"));
        // Extra arguments go last, for example -validity 3650 from iniciarStubs.
        comando.addAll(List.of(validez));
        // A non-zero keytool exit status fails the caller with an exception.
        if (new ProcessBuilder(comando).redirectErrorStream(true).start().waitFor() != 0) {
            throw new IllegalStateException("keytool falló");
        }
        return destino;
    }

    /** Signs in at the sign-in stand-in and returns the access token. */
    protected static String token(String usuario, String clave) throws Exception {
        // Password grant against the realm's token endpoint on port 18180, where iniciarStubs
        // starts the sign-in program. User and password are inserted as given, so they must need
        // no URL encoding.
        HttpResponse<String> respuesta = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create("http://localhost:18180/realms/dorsatia/protocol/openid-connect/token"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("grant_type=password&username=" + usuario + "&password=" + clave))
                .build(), HttpResponse.BodyHandlers.ofString());
        JsonNode cuerpo = new ObjectMapper().readTree(respuesta.body());
        // For a body without access_token, such as a refused sign-in, asText(null) returns null
        // rather than the text "null".
        return cuerpo.path("access_token").asText(null);
    }

    /** A RUC of a natural person that passes IdentificationValidator, different on each call. */
    protected static String rucNuevo() {
        // Nine base digits: 17, one digit from 0 to 5, then six zero-padded random digits.
        String base = String.format("17%d%06d", ThreadLocalRandom.current().nextInt(6), ThreadLocalRandom.current().nextInt(1_000_000));
        int suma = 0;
        // Modulo-10 check: digits at even index are doubled, and a product above 9 loses 9. For
        // base 170000001 the sum is 2+7+0+0+0+0+0+0+2 = 11, so the check digit is 9 and the RUC is
        // 1700000019001.
        for (int i = 0; i < 9; i++) {
            int producto = (base.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
            suma += producto > 9 ? producto - 9 : producto;
        }
        // The outer % 10 turns a sum that is a multiple of 10 into check digit 0 rather than 10.
        // The suffix 001 completes 13 digits.
        return base + (10 - suma % 10) % 10 + "001";
    }

    protected static MockMultipartFile archivo(String nombre, Path ruta) throws Exception {
        // The part keeps the file's own name as its original filename and has no content type.
        return new MockMultipartFile(nombre, ruta.getFileName().toString(), null, Files.readAllBytes(ruta));
    }

    protected static MockMultipartFile logoPng() throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // An all-black 40x20 PNG encoded in memory. Its 2:1 shape matters, because
        // EmpresaDycoteinTest expects the stored logo to be 335 wide or 168 high, consistent with
        // 335 / 2 = 167.5.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", salida);
        return new MockMultipartFile("logo", "logo.png", "image/png", salida.toByteArray());
    }

    /**
     * The registration request (POST /empresa/crear) of a company whose user is "u" + ruc with
     * password "secreto1"; cambios are pairs of field and value that replace the defaults.
     */
    protected MockMultipartHttpServletRequestBuilder registro(String ruc, MockMultipartFile logo, String... cambios) throws Exception {
        // Defaults derived from the RUC keep email, names and username distinct per company, so
        // only the RUC must change between registrations. LinkedHashMap keeps this parameter order
        // and lets cambios overwrite entries.
        Map<String, String> campos = new LinkedHashMap<>(Map.ofEntries(
                entry("claveFirma", "clave123"), entry("contribuyenteEspecial", "NO"),
                entry("direccionMatriz", "Av. Amazonas 123"), entry("email", "e" + ruc + "@empresa.com"),
                entry("nombreComercial", "Comercial " + ruc), entry("obligadoContabilidad", "false"),
                entry("razonSocial", "Razón " + ruc), entry("ruc", ruc),
                entry("telefono", "0991234567"), entry("tipoEmprendedor", "RÉGIMEN GENERAL"),
                entry("username", "u" + ruc), entry("password", "secreto1"),
                entry("idTipoIdentificacion", "04"), entry("establecimiento", "001"),
                entry("direccionEstablecimiento", "Quito"), entry("descripcionEstablecimiento", "Matriz"),
                entry("puntoEmision", "001"), entry("nombrePuntoEmision", "Caja 1"),
                entry("puntoEmisionPrincipal", "true")));
        // cambios is read in pairs, field then value, and an odd count throws
        // ArrayIndexOutOfBoundsException. A field not among the defaults is added, as secuencia is
        // in FacturacionControllerTest.
        for (int i = 0; i < cambios.length; i += 2) {
            campos.put(cambios[i], cambios[i + 1]);
        }
        // Parts are always the shared certificate under archivoFirma plus the given logo, whose
        // part name comes from its MockMultipartFile.
        MockMultipartHttpServletRequestBuilder peticion = multipart("/empresa/crear")
                .file(archivo("archivoFirma", P12)).file(logo);
        campos.forEach(peticion::param);
        // The registration call itself is authorized with an admin token fetched fresh from the
        // sign-in program.
        peticion.header("Authorization", "Bearer " + token("admin", "admin"));
        return peticion;
    }

    /** Registers a company through POST /empresa/crear and returns its user's token. */
    protected String registrarEmpresa(String ruc, String... cambios) throws Exception {
        // Fails the calling test unless the endpoint answers 200 with the success message. It then
        // signs in as the new company's user, whose token EmpresaDycoteinTest shows carries the
        // company code.
        mvc.perform(registro(ruc, logoPng(), cambios)).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("Empresa registrada correctamente"));
        return token("u" + ruc, "secreto1");
    }

    /** Two items: 2 x 10.00 at IVA 15% (code 4) and 1 x 5.50 less 0.50 at 0% (code 0). */
    protected static String facturaJson() {
        // The amounts agree. Item 1 has base 2 x 10.00 = 20.00 and tax 3.00 (15 %); item 2 has
        // base 5.50 - 0.50 = 5.00 and tax 0. The total is 20.00 + 3.00 + 5.00 = 28.00, as
        // FacturacionControllerTest expects, and the date uses the form FechaValida accepts.
        return """
                {"establecimiento":"001","puntoEmision":"001","fechaEmision":"17/12/2026","codigoFormaPago":"01",
                 "cliente":{"codigoTipoIdentificacion":"05","identificacion":"1710034065","razonSocial":"Juan Pérez",
                            "direccion":"Quito","email":"juan@cliente.com"},
                 "items":[
                  {"codigo":"P1","descripcion":"Con IVA","cantidad":2,"precioUnitario":10.00,"descuento":0,
                   "tasasImpuesto":[{"codigoTipoImpuesto":"2","codigoTarifaImpuesto":"4","baseImponible":20.00,"valor":3.00}]},
                  {"codigo":"P2","descripcion":"Tarifa 0","cantidad":1,"precioUnitario":5.50,"descuento":0.50,
                   "tasasImpuesto":[{"codigoTipoImpuesto":"2","codigoTarifaImpuesto":"0","baseImponible":5.00,"valor":0}]}]}
                """;
    }
}
