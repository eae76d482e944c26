package com.dorsatia.api.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorsatia.api.IntegracionTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Both batches run by hand: invoices left PENDIENTE are authorized, then mailed once. */
class ProcesosProgramadosTest extends IntegracionTest {

    private List<Path> correos(String clave) throws Exception {
        Files.createDirectories(OUTBOX);
        try (Stream<Path> archivos = Files.list(OUTBOX)) {
            return archivos.filter(p -> p.getFileName().toString().startsWith(clave)).toList();
        }
    }

    @Test
    void reintentaPendientesYEnviaCadaCorreoUnaVez() throws Exception {
        jdbc.update("delete from t_factura_historico");
        String bearer = "Bearer " + registrarEmpresa(rucNuevo());
        detenerSri();
        for (int i = 0; i < 2; i++) {
            mvc.perform(post("/factura/crear").contentType(MediaType.APPLICATION_JSON).content(facturaJson())
                            .header("Authorization", bearer))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.data.estado").value("PENDIENTE"));
        }
        List<String> claves = jdbc.queryForList("select clave_acceso from t_factura_historico where estado = 'PENDIENTE'", String.class);
        assertThat(claves).hasSize(2);
        iniciarStubs();

        mvc.perform(get("/factura/test/2").header("Authorization", bearer))
                .andExpect(status().isOk()).andExpect(content().string("Reenvio facturas"));
        assertThat(jdbc.queryForList("select estado from t_factura_historico", String.class)).containsOnly("AUTORIZADO");

        mvc.perform(get("/factura/test/1").header("Authorization", bearer))
                .andExpect(status().isOk()).andExpect(content().string("Envio correos"));
        for (String clave : claves) {
            assertThat(correos(clave)).hasSize(1);
            assertThat(Files.readString(correos(clave).get(0))).startsWith("To: juan@cliente.com");
        }
        assertThat(jdbc.queryForList("select descripcion_envio_correo from t_factura_historico where fecha_envio_correo is not null",
                String.class)).containsExactly("CORREO_ENVIADO", "CORREO_ENVIADO");

        mvc.perform(get("/factura/test/1").header("Authorization", bearer)).andExpect(status().isOk());
        for (String clave : claves) {
            assertThat(correos(clave)).hasSize(1);
        }
    }
}
