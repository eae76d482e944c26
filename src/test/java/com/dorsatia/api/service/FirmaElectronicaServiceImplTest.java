package com.dorsatia.api.service;

import static com.dorsatia.api.IntegracionTest.keytool;
import static org.assertj.core.api.Assertions.assertThat;

import com.dorsatia.api.DTO.Facturacion.EmpresaDTO;
import com.dorsatia.api.service.impl.FirmaElectronicaServiceImpl;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The signature check: a .p12 counts only if it opens with the key and its certificate is in date. */
class FirmaElectronicaServiceImplTest {

    @TempDir
    Path carpeta;

    private static boolean valida(Path p12, String clave) {
        EmpresaDTO empresa = new EmpresaDTO();
        empresa.setClaveFirma(clave);
        return new FirmaElectronicaServiceImpl().validarFirma(p12.toString(), empresa);
    }

    @Test
    void aceptaSoloConLaClaveYUnCertificadoVigente() throws Exception {
        Path vigente = keytool(carpeta.resolve("vigente.p12"), "-validity", "365");
        Path vencido = keytool(carpeta.resolve("vencido.p12"), "-startdate", "2020/01/01 00:00:00", "-validity", "30");
        Path noP12 = Files.writeString(carpeta.resolve("texto.p12"), "no es un p12");

        assertThat(valida(vigente, "clave123")).isTrue();
        assertThat(valida(vigente, "otra")).isFalse();
        assertThat(valida(vencido, "clave123")).isFalse();
        assertThat(valida(noP12, "clave123")).isFalse();
    }
}
