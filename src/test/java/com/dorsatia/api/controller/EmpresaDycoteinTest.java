/*
 * Exercises company registration, update and the separate certificate and logo uploads end to end.
 * It checks responses, database rows, files under target/test-data/<ruc> and the claims of the new
 * user's token. Each test draws its own RUC, keeping its files and rows apart.
 */
package com.dorsatia.api.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorsatia.api.IntegracionTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class EmpresaDycoteinTest extends IntegracionTest {

    /**
     * Directory where the tests look for company files, one subfolder per RUC.
     */
    private static final Path BASE = Path.of("target/test-data");

    @Test
    void registraEmpresaConArchivosFilasYUsuario() throws Exception {
        String ruc = rucNuevo();
        String token = registrarEmpresa(ruc);

        // Registration leaves the certificate as <ruc>.p12, the two subdirectories, and the logo
        // as <ruc>.png at 168 pixels high from the 40x20 upload.
        assertThat(BASE.resolve(ruc).resolve(ruc + ".p12")).exists();
        assertThat(BASE.resolve(ruc).resolve("autorizados")).isDirectory();
        assertThat(BASE.resolve(ruc).resolve("firmados")).isDirectory();
        assertThat(ImageIO.read(BASE.resolve(ruc).resolve(ruc + ".png").toFile()).getHeight()).isEqualTo(168);
        Map<String, Object> empresa = jdbc.queryForMap("select * from t_empresa where ruc = ?", ruc);
        // The stored signing key must differ from the text that was sent, so it was transformed
        // before saving.
        assertThat(empresa.get("clave_firma")).isNotNull().isNotEqualTo("clave123");
        assertThat(jdbc.queryForObject("select count(*) from t_punto_emision p join t_establecimiento e on p.id_establecimiento = e.id"
                + " where e.id_empresa = ? and p.punto_emision = '001' and e.establecimiento = '001'", Long.class, empresa.get("id")))
                .isEqualTo(1);
        // Decodes the JWT payload, its Base64url middle segment, to compare the idCliente claim
        // with the generated codigo_empresa.
        JsonNode claims = mapper.readTree(Base64.getUrlDecoder().decode(token.split("\\.")[1]));
        assertThat(claims.path("idCliente").asText()).isEqualTo(empresa.get("codigo_empresa"));
    }

    @Test
    void registroRechazaLosErroresComprobados() throws Exception {
        String ruc = rucNuevo();
        // A wrong certificate key gives 400 and must leave no certificate file behind.
        mvc.perform(registro(ruc, logoPng(), "claveFirma", "mala"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("La firma digital o la clave asociada no son válidas."));
        assertThat(BASE.resolve(ruc).resolve(ruc + ".p12")).doesNotExist();

        // Swaps the tenth digit, the check digit, for another value (9, or 0 when it already is 9)
        // so the modulo-10 check fails.
        mvc.perform(registro(ruc.substring(0, 9) + (ruc.charAt(9) == '9' ? '0' : '9') + "001", logoPng()))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("RUC de persona natural inválido (dígito verificador incorrecto)."));

        // A username the sign-in program already holds makes registration fail with 500, and the
        // count below shows no company row remains.
        mvc.perform(registro(ruc, logoPng(), "username", "admin"))
                .andExpect(status().isInternalServerError());
        assertThat(jdbc.queryForObject("select count(*) from t_empresa where ruc = ?", Long.class, ruc)).isZero();

        // After one success, a repeat with the same RUC but a new email and username isolates the
        // duplicate-RUC check.
        registrarEmpresa(ruc);
        mvc.perform(registro(ruc, logoPng(), "email", "otro" + ruc + "@empresa.com", "username", "otro" + ruc))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Ya existe una empresa con el RUC proporcionado"));

        mvc.perform(registro(rucNuevo(), logoPng(), "razonSocial", ""))
                .andExpect(status().isBadRequest());

        // Bytes that are not an image give 400; only the fixed start of the message is checked.
        mvc.perform(registro(rucNuevo(), new MockMultipartFile("logo", "logo.png", "image/png", "no es imagen".getBytes())))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.startsWith("El archivo no es una imagen válida")));
    }

    @Test
    void actualizaLaEmpresaDelToken() throws Exception {
        String ruc = rucNuevo();
        String token = registrarEmpresa(ruc);

        mvc.perform(multipart("/empresa/actualizar").file(logoPng())
                        .param("nombreComercial", "Nuevo nombre").param("razonSocial", "Nueva razón")
                        .param("direccionMatriz", "Nueva dirección").param("telefono", "0987654321")
                        .header("Authorization", "Bearer " + token))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("Empresa actualizada correctamente"));

        Map<String, Object> empresa = jdbc.queryForMap("select * from t_empresa where ruc = ?", ruc);
        assertThat(empresa).containsEntry("nombre_comercial", "Nuevo nombre").containsEntry("razon_social", "Nueva razón")
                .containsEntry("direccion_matriz", "Nueva dirección").containsEntry("telefono", "0987654321");
        assertThat(empresa.get("fecha_modificacion")).isNotNull();

        // The admin token names no company, so updating the token's company gives 404.
        mvc.perform(multipart("/empresa/actualizar").param("nombreComercial", "X")
                        .header("Authorization", "Bearer " + token("admin", "admin")))
                .andExpect(status().isNotFound());
    }

    @Test
    void almacenaFirmaYLogoDeUnRuc() throws Exception {
        String ruc = rucNuevo();
        String bearer = "Bearer " + token("admin", "admin");

        // These uploads take the RUC as a parameter and store files for a RUC with no registered
        // company.
        mvc.perform(multipart("/firma/almacenarArchivo").file(archivo("archivoFirma", P12))
                        .param("ruc", ruc).param("claveFirma", "clave123").header("Authorization", bearer))
                .andExpect(status().isOk());
        mvc.perform(multipart("/firma/almacenarLogo").file(logoPng()).param("ruc", ruc).header("Authorization", bearer))
                .andExpect(status().isOk());

        assertThat(BASE.resolve(ruc).resolve(ruc + ".p12")).exists();
        // This endpoint stores the logo 335 pixels wide, while registration was checked at 168
        // pixels high.
        assertThat(ImageIO.read(BASE.resolve(ruc).resolve(ruc + ".png").toFile()).getWidth()).isEqualTo(335);
    }
}
